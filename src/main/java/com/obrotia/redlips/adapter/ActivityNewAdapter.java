/*
 * Binds a list of ActivityNewBean to rows that show an interaction count, a "liked" or "just
 * posted" nickname line, a title, a time and a thumbnail. Rows reuse their views through a
 * ViewHolder stored in the view's tag. Coloured text is built by setScript into the static
 * spanText, and each call is read back at once by the next setText.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.bean.activitybean.activitynewbean.ActivityNewBean;
import com.obrotia.redlips.utils.StringUtil;

import java.util.List;

/**
 * activity  new适配器
 *
 */

public class ActivityNewAdapter extends MeAdapter<ActivityNewBean> {
    public ActivityNewAdapter(List<ActivityNewBean> list, Context context) {
        super(list, context);
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_activity_new_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView_activity_new_num= (TextView) convertView.findViewById(R.id.textView_activity_new_num);
            viewHolder.textView_activity_new_response= (TextView) convertView.findViewById(R.id.textView_activity_new_response);
            viewHolder.textView_activity_new_theme = (TextView) convertView.findViewById(R.id.textView_activity_new_theme);
            viewHolder.textView_activity_new_time = (TextView) convertView.findViewById(R.id.textView_activity_new_time);
            viewHolder.imageView_activity_new = (ImageView)convertView.findViewById(R.id.imageView_activity_new);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ActivityNewBean newBean=list.get(position);

        String part_in=newBean.getCnt();
        // The span runs to length+1, covering the count digits and the character after them.
        // Example: cnt "12" gives "12次 互动" with the first three characters coloured.
        setScript(part_in+"次 互动",0,part_in.length()+1);
        viewHolder.textView_activity_new_num.setText(spanText);
        // A liked nickname wins over a last-poster nickname. If both are null, the response line
        // is removed and the time line is hidden, but it keeps its space.
        if(list.get(position).getZanNick()!=null){
            viewHolder.textView_activity_new_response.setVisibility(View.VISIBLE);
            viewHolder.textView_activity_new_time.setVisibility(View.VISIBLE);
            String zan=newBean.getZanNick();
            // Here the span covers only the nickname, not the text after it.
            setScript(zan+" 被赞了",0,zan.length());
            viewHolder.textView_activity_new_response.setText(spanText);
            viewHolder.textView_activity_new_response.setVisibility(View.VISIBLE);
        }else if(newBean.getLastNick()!=null){
            viewHolder.textView_activity_new_response.setVisibility(View.VISIBLE);
            viewHolder.textView_activity_new_time.setVisibility(View.VISIBLE);
            String response=newBean.getLastNick();
            setScript(response+" 刚发布了",0,response.length());
            viewHolder.textView_activity_new_response.setText(spanText);
        }else {
            viewHolder.textView_activity_new_response.setVisibility(View.GONE);
            viewHolder.textView_activity_new_time.setVisibility(View.INVISIBLE);
        }
        viewHolder.textView_activity_new_theme.setText(list.get(position).getTitle());
        // Long.valueOf throws NumberFormatException if either time string is not a decimal number.
        long lastzanTime=Long.valueOf(list.get(position).getLast_zan_time());
        long updateTime=Long.valueOf(list.get(position).getUpdate_time());
        // Shows the later of the two times. If they are equal, the update time is used.
        if(updateTime>=lastzanTime){
            viewHolder.textView_activity_new_time.setText(StringUtil.getDateString(updateTime));
        }else {
            viewHolder.textView_activity_new_time.setText(StringUtil.getDateString(lastzanTime));
        }

        // A fixed query suffix is added to the video path before it is passed to ImageLoader as
        // the thumbnail URL.
        ImageLoader.getInstance().displayImage(list.get(position).getVideofull_path()+"?imageView2/1/w/150/h/150/format/jpg",viewHolder.imageView_activity_new,defaultOptions);
        return convertView;
    }
    /**
     * Writes the static spanText, which the caller reads right after. Each call and its read must
     * stay paired on the same thread.
     */
    public static void setScript(String str, int start,int end) {
        spanText = new SpannableString(str);
        // SPAN_INCLUSIVE_INCLUSIVE means text inserted at either end of the span also takes the
        // colour.
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#261A1A")), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    public static class ViewHolder {
        TextView textView_activity_new_num;
        TextView textView_activity_new_response;
        TextView textView_activity_new_theme;
        TextView textView_activity_new_time;
        ImageView imageView_activity_new;
    }

    /**
     * Static, so every instance of this adapter shares it.
     */
    private static SpannableString spanText;
}
