/*
 * Builds square cells for a list of application entries; every cell's side is mWidth, computed
 * once in the constructor from the screen width. getView fills each cell with the entry's icon,
 * loaded through Glide and played as a GIF when the icon URL ends in "gif", and with the entry's
 * name. A tap passes the entry's url to JumpUtil.JumpPlatfrom, and nothing happens if that url is
 * empty. Cells are recycled through a ViewHolder kept in the view tag.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.data.bean.homebean.HomeMemberBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.StringUtil;

import java.util.List;

public class MemberApplicationAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, so getCount and getItem read the caller's current list; the caller must
     * call notifyDataSetChanged after changing it.
     */
    private List<HomeMemberBean.ApplicationsBean> mDatas;
    private int mWidth;

    public MemberApplicationAdapter(Context mContext, List<HomeMemberBean.ApplicationsBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        // The screen width, minus dip2px(50f) and dip2px(2f), is split four ways with integer
        // division; for example a width of 1080 with conversions of 150 and 6 gives (1080 - 150 -
        // 6) / 4 = 231.
        mWidth = (Util.getScreenWidth(mContext) - DisplayUtil.getInstance(mContext).dip2px(50f) - DisplayUtil.getInstance(mContext).dip2px(2f))/4;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public HomeMemberBean.ApplicationsBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = null;
        if (convertView == null) {
            // Inflating with a null parent drops the layout root's own params, which is why
            // explicit mWidth by mWidth AbsListView params are set right after; the parent must
            // therefore be an AbsListView.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_member_application, null, false);
            viewHolder = new ViewHolder();
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(mWidth, mWidth);
            view.setLayoutParams(lp);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.img);
            viewHolder.textView = (TextView) view.findViewById(R.id.text);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        final HomeMemberBean.ApplicationsBean bean = getItem(position);
        // icon must be non-null here, and the suffix check is case-sensitive, so ".GIF" takes the
        // plain load path.
        if (bean.icon.endsWith("gif")){
            Glide.with(mContext).load(bean.icon).asGif().into(viewHolder.imageView);
        }else {
            Glide.with(mContext).load(bean.icon).into(viewHolder.imageView);
        }
        viewHolder.textView.setText(bean.name);

        // The listener is set on every bind, not only on inflate, so a recycled cell acts on the
        // bean it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isStringEmpty(bean.url)){
                    JumpUtil.JumpPlatfrom(mContext, bean.url);
                }
            }
        });
        return view;
    }

    private class ViewHolder {
        private ImageView imageView;
        private TextView textView;
    }
}
