/*
 * Builds list rows for channels, each showing the channel's image and name plus, depending on the
 * public isNew flag, either its formatted update time or its subscriber count tinted red.
 * CreatView reuses recycled row views through a ViewHolder kept in the view's tag, binds the
 * channel at the given position, and attaches a click handler that opens ChannelDetailActivity
 * with the channel's id and name. isNew is read on every bind, so changing it affects only rows
 * bound afterward.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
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
import com.obrotia.redlips.data.bean.channelbean.allchannelbean.AllChannelBean;
import com.obrotia.redlips.utils.StringUtil;

import java.util.List;

public class AllChannelAdapter extends MeAdapter<AllChannelBean> {
    /**
     * True selects the update-time display; false selects the subscriber-count display.
     */
    public boolean isNew = true;
    private Context context;
    private static SpannableString msp;
    public AllChannelAdapter(List<AllChannelBean> list,
                          Context context) {
        super(list, context);
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        // With no recycled row, the layout is inflated and its child views are looked up once and
        // cached in the tag, so later binds skip findViewById.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_channel_book_login_item, parent, false);
            vh.icon = (ImageView) convertView
                    .findViewById(R.id.adapter_channel_book_icon);
            vh.detail = (TextView) convertView
                    .findViewById(R.id.textView_book_login_num);
            vh.name = (TextView) convertView
                    .findViewById(R.id.textView_book_login_title);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listener below can capture this row's channel.
        final AllChannelBean channel = list.get(position);
        ImageLoader.getInstance().displayImage(channel.getFace_url(), vh.icon, defaultOptions);
        vh.name.setText(channel.getName());
        if (isNew){
            vh.detail.setText(StringUtil.getDateString(channel.getUpdate_time()));
            vh.detail.setTextColor(context.getResources().getColor(R.color.xhc_all_channel_time));
        }else{
            SpannableString s = new SpannableString(channel.getUsers_count() + "订阅");
            // The span covers only the count's characters: for a count of "128" it colors indices
            // 0 to 3, leaving the trailing label in the view's default color.
            s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red)),0,channel.getUsers_count().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            vh.detail.setText(s);
        }
        // The listener is replaced on every bind, so a recycled row opens the channel it currently
        // shows rather than an earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(context, ChannelDetailActivity.class);
                intent.putExtra("channel_id", channel.getId());
                intent.putExtra("name",channel.getName());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView detail;
    }
    public void setSpannableText(String str,int start,int end)
    {
        // Stores the result in the static msp, which all instances share.
        msp = new SpannableString(str);  //str is the text which you want to set span
        msp.setSpan(new ForegroundColorSpan(Color.RED), start, end,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }
}
