/*
 * Renders chat remarks in a list. Each row shows the sender name followed directly by the remark
 * text in one SpannableString, with only the name part colored according to the remark type. A row
 * whose name or remark is null keeps its place but hides its background. Types "0" and "-1" also
 * show a heart drawn at random from seven drawables on each bind, so a row's heart can change when
 * the row scrolls back into view. Row views are recycled through a tagged ViewHolder.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.LiveRemarkBean;

import java.util.List;
import java.util.Random;

public class LiveVideoTalkAdapter extends MeAdapter<LiveRemarkBean> {

    public int firstVisibleItems;
    private static int[] imgs = {R.drawable.heart1, R.drawable.heart2, R.drawable.heart3, R.drawable.heart4, R.drawable.heart5, R.drawable.heart6, R.drawable.heart7};
    private ListView listView;

    public LiveVideoTalkAdapter(List<LiveRemarkBean> list, Context context, ListView listView) {
        super(list, context);
        this.listView = listView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        LiveRemarkBean bean = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_livevideo_talklistitem, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.txt);
            holder.heartImage = (ImageView) convertView.findViewById(R.id.heartRemark);
            holder.background = (RelativeLayout) convertView.findViewById(R.id.background);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both visibilities are reset on every bind because a recycled row may still have a hidden
        // background or a visible heart from an earlier remark.
        holder.background.setVisibility(View.VISIBLE);
        holder.heartImage.setVisibility(View.GONE);
        if (bean.name != null && bean.remark != null) {
            // The name and remark are joined with no separator. Example: a 4-character name and
            // remark "hi" give a 6-character string, and each span below covers only indexes 0 to
            // 4, the name.
            SpannableString ss = new SpannableString(bean.name + bean.remark);
            // the sender's name is colored by remark type; types "0" and "-1" also show a random heart
            if ("1".equals(bean.type)) {
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), 0, bean.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Across all branches, types "1" and "0" color the name orange, and "2", "3", "4" and
            // "-1" color it xhc_red. Any other type leaves the name in the default text color.
            if ("3".equals(bean.type)) {
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red)), 0, bean.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if ("2".equals(bean.type) || "4".equals(bean.type)) {
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red)), 0, bean.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if ("0".equals(bean.type)) {
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), 0, bean.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.heartImage.setVisibility(View.VISIBLE);
                // A new Random is made for each bind, and nextInt(7) picks an index from 0 to 6
                // into imgs.
                ImageLoader.getInstance().displayImage("drawable://" + imgs[new Random().nextInt(imgs.length)], holder.heartImage);
            }

            if ("-1".equals(bean.type)) {
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red)), 0, bean.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.heartImage.setVisibility(View.VISIBLE);
                holder.heartImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("drawable://" + imgs[new Random().nextInt(imgs.length)], holder.heartImage);
            }
            holder.textView.setText(ss);
        } else {
            // INVISIBLE keeps the row's height in the list while showing nothing.
            holder.background.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView textView;
        public ImageView heartImage;
        public RelativeLayout background;
    }
}
