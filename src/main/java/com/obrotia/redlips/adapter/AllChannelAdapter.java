/*
 * Binds channels to rows with an icon, a name and a detail line, and opens ChannelDetailActivity
 * when a row is tapped. When isNew is true, the detail line shows the channel's update time in the
 * time colour; otherwise it shows the subscriber count with the number in red. Rows reuse their
 * views through a ViewHolder stored in the view's tag.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ChannelDetailActivity;
import com.obrotia.redlips.bean.channelbean.allchannelbean.AllChannelBean;
import com.obrotia.redlips.utils.StringUtil;

import java.util.List;

public class AllChannelAdapter extends MeAdapter<AllChannelBean> {

    public AllChannelAdapter(List<AllChannelBean> list, Context context) {
        super(list, context);
        this.context = context;
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_channel_book_login_item, parent, false);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.adapter_channel_book_icon);
            viewHolder.detail = (TextView) convertView.findViewById(R.id.textView_book_login_num);
            viewHolder.name = (TextView) convertView.findViewById(R.id.textView_book_login_title);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final AllChannelBean channel = list.get(position);
        ImageLoader.getInstance().displayImage(channel.getFace_url(),viewHolder.icon,defaultOptions);
        viewHolder.name.setText(channel.getName());
        // isNew starts as true, so rows show update times unless the owner clears it before
        // binding.
        if(isNew){
            viewHolder.detail.setText(StringUtil.getDateString(channel.getUpdate_time()));
            viewHolder.detail.setTextColor(context.getResources().getColor(R.color.xhc_all_channel_time));
        }else {
            SpannableString s = new SpannableString(channel.getUsers_count()+"订阅");
            // Flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE. The span covers only the count.
            // Example: "320" gives "320订阅" with the first three characters red.
            s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red)), 0, channel.getUsers_count().length(), 18);
            viewHolder.detail.setText(s);
        }

        // A new listener is set on every bind, so a recycled row opens the channel it shows now,
        // not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);

                Intent intent = new Intent(context, ChannelDetailActivity.class);
                // ChannelDetailActivity gets the channel id and name through these two extras.
                intent.putExtra("channel_id",channel.getId());
                intent.putExtra("name",channel.getName());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    public void setSpannableText(String str,int s,int e){
        msp = new SpannableString(str);
        msp.setSpan(new ForegroundColorSpan(Color.RED), s, e, 18);
    }


    private Context context;
    public boolean isNew = true;

    public static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView detail;
    }

    private static SpannableString msp;
}
