/*
 * Binds hot-activity recommendations to rows with a thumbnail, a title, the starter's nickname, an
 * interaction count and a HOT/NEW badge. Rows reuse their views through a ViewHolder in the view's
 * tag. setScript writes coloured text into the static spanText, and each write is read by the
 * setText right after it. The badge depends on both the row position and the bean's recommend
 * flag.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.bean.activitybean.activityrecommendbean.ActivityRecommendBean;
import com.obrotia.redlips.view.video.EnhancedImageView;

import java.util.List;

/**
 * 热门活动推荐适配器
 */

public class ActivityRecommendAdapter extends MeAdapter<ActivityRecommendBean> {
    /**
     * Kept here to look up badge colour resources in CreatView.
     */
    private Context context;
    /**
     * Static, so all instances of this adapter write to and read from the same field.
     */
    private static SpannableString spanText;
    public ActivityRecommendAdapter(List<ActivityRecommendBean> list, Context context) {
        super(list, context);
        this.context=context;
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {

       ViewHolder viewHolder;
       if (convertView == null) {
           viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_activity_recommend_item, parent, false);
           viewHolder.imageView_activity_recommend = (EnhancedImageView) convertView.findViewById(R.id.imageView_activity_recommend);
           viewHolder.textView_activity_title = (TextView) convertView.findViewById(R.id.textView_activity_title);
           viewHolder.textView_activity_name= (TextView) convertView.findViewById(R.id.textView_activity_name);
           viewHolder.textView_activity_join = (TextView) convertView.findViewById(R.id.textView_activity_join);
           viewHolder.hot_type = (TextView) convertView.findViewById(R.id.HOT);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getFirst_video() must not be null, or building the thumbnail URL fails.
        String imgUrl = list.get(position).getFirst_video().getFull_path()+"?imageView2/1/w/150/h/150/format/jpg";
        ImageLoader.getInstance().displayImage(imgUrl, viewHolder.imageView_activity_recommend,defaultOptions);

        String cntString=list.get(position).getCnt()+"次 互动";
        // Colours the count plus one character. Example: cnt "8" gives "8次 互动" with "8次" coloured.
        setScript(cntString,0,list.get(position).getCnt().length()+1);
        viewHolder.textView_activity_join.setText(spanText);
        String nameString=list.get(position).getNick()+" 发起";
        setScript(nameString,0,list.get(position).getNick().length());
        viewHolder.textView_activity_name.setText(spanText);
        viewHolder.textView_activity_title.setText(list.get(position).getTitle());

        ActivityRecommendBean bean = list.get(position);
        // Any value other than "0", compared case-insensitively, counts as recommended.
        boolean is_recoomend = !bean.getIs_recommend().equalsIgnoreCase("0");
        // Positions 0 to 5 always show a badge: HOT with the red colour if recommended, otherwise
        // NEW with the other colour resource.
        if(position<=5) {
            viewHolder.hot_type.setVisibility(View.VISIBLE);
            viewHolder.hot_type.setText(is_recoomend ? "HOT" : "NEW");
            viewHolder.hot_type.setBackgroundColor(context.getResources().getColor(is_recoomend ? R.color.xhc_red : R.color.xhc_activity_recommend_blue));
        }else {
            // From position 6 on, only recommended rows show a badge, always HOT in red. INVISIBLE
            // keeps the badge's space so rows line up. The text and colour are reset on every bind
            // because recycled views keep old values.
            viewHolder.hot_type.setVisibility(is_recoomend?View.VISIBLE:View.INVISIBLE);
            viewHolder.hot_type.setText("HOT");
            viewHolder.hot_type.setBackgroundColor(context.getResources().getColor(R.color.xhc_red));
        }
        return convertView;
    }
    /**
     * The result goes to the static spanText read by the caller.
     */
    private void setScript(String str, int start,int end) {
        spanText = new SpannableString(str);
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#261A1A")), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    public static class ViewHolder {
        EnhancedImageView imageView_activity_recommend;
        TextView textView_activity_title;
        TextView textView_activity_name;
        TextView textView_activity_join;
        TextView hot_type;
    }
}
