/*
 * Row view for a system message. It shows an optional notify line from the bean title, the content
 * text, the date and an optional description. bindData fixes the content text to LT_NORMAL at
 * 13dip on every bind. A tap on the row passes the bean's jump URL to JumpUtil.
 */
package com.obrotia.redlips.view.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.MessageListBean;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.LtTextView;

public class MessageSystemCell extends RelativeLayout {
    private Context context;
    private TextView date;
    private TextView title;
    private TextView intro;
    private TextView notify;

    public MessageSystemCell(Context context) {
        super(context);
        init(context);
    }

    public MessageSystemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageSystemCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.message_system_item, this);
        bindView(view);

    }

    private void bindView(View view) {
        date = (TextView) view.findViewById(R.id.message_date);
        title = (TextView) view.findViewById(R.id.message_title);
        intro = (TextView) view.findViewById(R.id.message_intro);
        notify = (TextView) view.findViewById(R.id.message_notify);
    }

    public void bindData(final MessageListBean bean) {
        // Only null hides the notify line. An empty title still shows it, with no text.
        if (bean.getTitle() != null) {
            notify.setVisibility(View.VISIBLE);
            notify.setText(bean.getTitle());
        } else {
            notify.setVisibility(GONE);
        }
        // The style is set on every bind, not just once in init, so the title always uses this
        // typeface and size.
        title.setTypeface(LtTextView.LT_NORMAL);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        title.setText(bean.getContent());
        date.setText(StringUtil.getDate(bean.getDate_add()));
        // TextUtils.isEmpty treats both null and "" as absent, so the description line is hidden
        // for either.
        if (!TextUtils.isEmpty(bean.getDesc())) {
            intro.setText(bean.getDesc());
            intro.setVisibility(VISIBLE);
        } else {
            intro.setVisibility(GONE);
        }
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each bind sets a new listener that captures the current bean, so a reused row
                // jumps to the latest message's URL.
                JumpUtil.JumpPlatfrom(context, bean.getJump_url());
            }
        });
    }

}
