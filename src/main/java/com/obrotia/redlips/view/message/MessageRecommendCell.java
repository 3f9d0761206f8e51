/*
 * Row view for a recommendation or notice message. The layout is inflated and the views are found
 * once, in init. bindData then fills title, content, date, optional cover image and optional
 * description from a MessageListBean. Type 8 moves the bean title into the notify line and uses a
 * plainer title style. A tap on the row passes the bean's jump URL to JumpUtil.
 */
package com.obrotia.redlips.view.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.MessageListBean;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.LtTextView;

public class MessageRecommendCell extends RelativeLayout {

    private Context context;
    private TextView date;
    private TextView recommend;
    private TextView title;
    private TextView intro;
    private ImageView icon;
    private TextView notify;
    private DisplayImageOptions options;

    public MessageRecommendCell(Context context) {
        super(context);
        init(context);
    }

    public MessageRecommendCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageRecommendCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.message_recommend_item, this);

        // Covers are cached in memory and on disk, with loading_img shown while loading, on
        // failure and for an empty URL.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.loading_img)
                .showImageOnFail(R.drawable.loading_img)
                .showImageForEmptyUri(R.drawable.loading_img).build();
        bindView(view);
    }

    private void bindView(View view) {
        date = (TextView) view.findViewById(R.id.message_date);
        recommend = (TextView) view.findViewById(R.id.message_recommend);
        title = (TextView) view.findViewById(R.id.message_title);
        intro = (TextView) view.findViewById(R.id.message_intro);
        notify = (TextView) view.findViewById(R.id.message_notify);
        icon = (ImageView) view.findViewById(R.id.message_icon);
    }

    public void bindData(final MessageListBean bean, int type) {
        // For type 8 the bean title goes to the notify line instead of the recommend line. The
        // content title is drawn in LT_NORMAL at 13dip. Any other type puts the bean title in the
        // recommend line and hides notify.
        if (type == 8) {
            notify.setVisibility(View.VISIBLE);
            notify.setText(bean.getTitle());
            recommend.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            title.setTypeface(LtTextView.LT_NORMAL);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        } else {
            recommend.setText(bean.getTitle());
            notify.setVisibility(View.GONE);
        }
        title.setText(bean.getContent());
        date.setText(StringUtil.getDate(bean.getDate_add()));
        // Icon visibility is decided here again regardless of type. A type-8 message with a cover
        // URL still ends up with the icon shown, even though the branch above hid it.
        icon.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(bean.getCover_url())) {
            ImageLoader.getInstance().displayImage(bean.getCover_url(), icon,
                    options);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        // The description line takes up no space when the bean has no description, and reappears
        // when a later bind supplies one.
        if (!TextUtils.isEmpty(bean.getDesc())) {
            intro.setText(bean.getDesc());
            intro.setVisibility(View.VISIBLE);
        } else {
            intro.setVisibility(View.GONE);
        }
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The jump URL is read from the bean captured by this bind, so each rebind
                // replaces the listener with one for the new bean.
                JumpUtil.JumpPlatfrom(context, bean.getJump_url());
            }
        });
    }

}
