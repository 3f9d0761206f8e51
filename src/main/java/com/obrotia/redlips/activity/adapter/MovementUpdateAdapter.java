/*
 * Shows MovementBean.MessageListBean entries with a cover image, a publish date, a title and
 * content, much like MovementAdapter, but rows are inflated from item_movement_update. CreatView
 * is MeAdapter's binding hook and reads the list and context that the base class provides. On each
 * call it formats the entry's date from date_add in milliseconds, reuses or inflates the row and
 * fills its four views. Reuse relies on an UpdateViewHolder kept in the row tag.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.bean.MovementBean;
import com.obrotia.redlips.utils.StringUtil;

import java.util.List;

/**
 * 活动更新
 */
public class MovementUpdateAdapter extends MeAdapter<MovementBean.MessageListBean> {
    public MovementUpdateAdapter(List<MovementBean.MessageListBean> list, Context context) {
        super(list, context);
    }

    @Override
    public View CreatView(final int position, View convertView, ViewGroup parent) {
        //绑定数据
        MovementBean.MessageListBean updateData = list.get(position);
        //得到并处理时间
        String changeTime2 = StringUtil.getYearMonthDay(updateData.getDate_add()*1000L);
        //cover_url
        String cover_url = updateData.getCover_url();

        final UpdateViewHolder holder;
        if (convertView == null) {
            holder = new UpdateViewHolder();

            // The layout is inflated without a parent, so the XML root's layout params are dropped
            // and the list's defaults apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_movement_update, null);
            holder.itemIcon = (ImageView) convertView.findViewById(R.id.itemIcon);
            holder.tvPublishTime = (TextView) convertView.findViewById(R.id.tvPublishTime);
            holder.itemTitle = (TextView) convertView.findViewById(R.id.itemTitle);
            holder.itemContent = (TextView) convertView.findViewById(R.id.itemContent);

            convertView.setTag(holder);
        } else {
            // The cast assumes convertView was produced by this method and carries an
            // UpdateViewHolder tag.
            holder = (UpdateViewHolder) convertView.getTag();
        }

        //设置数据
        holder.tvPublishTime.setText(StringUtil.getCorrectString(changeTime2));
        // The cover load is issued on every bind, so an image left over from a reused row is
        // replaced.
        ImageLoader.getInstance().displayImage(cover_url, holder.itemIcon, BaseApplication.getInstance().getDisplayDefaultImageView());
        holder.itemTitle.setText(StringUtil.getCorrectString(updateData.getTitle()));
        holder.itemContent.setText(StringUtil.getCorrectString(updateData.getContent()));

        return convertView;
    }

    //已经推荐
    class RecommendViewHolder {
        public TextView tvPublishTime;
        public ImageView itemIcon;
        public TextView itemTitle;
        public TextView itemContent;
    }

    //更新
    class UpdateViewHolder {
        public TextView tvPublishTime;
        public ImageView itemIcon;
        public TextView itemTitle;
        public TextView itemContent;
    }
}
