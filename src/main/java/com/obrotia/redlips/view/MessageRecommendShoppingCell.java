/*
 * Shows one recommended-shopping message as a clickable cell. Construction inflates the layout and
 * keeps its date, title, info and icon views. setRecommend stores a MessageDetailBean and fills
 * those views from it. A click on the cell passes the bean's h5url to JumpUtil.JumpPlatfrom, so
 * setRecommend must have run before the cell can be tapped.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.MessageDetailBean;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.StringUtil;

public class MessageRecommendShoppingCell extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private LinearLayout rootView;
    private TextView date;
    private MessageDetailBean bean;
    private TextView title;
    private TextView info;
    private ImageView icon;
    private DisplayImageOptions options;

    public MessageRecommendShoppingCell(Context context) {
        super(context);
        init(context);
    }

    public MessageRecommendShoppingCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageRecommendShoppingCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        this.context = context;
        // Inflating with this as the root attaches the layout's children to the cell and returns
        // the cell itself, so bindView searches inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.message_recommend_shopitem, this);
        // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
        // pixel instead of four for ARGB_8888; the same loading_img drawable is shown while
        // loading, on failure and for an empty URI.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.loading_img)
                .showImageOnFail(R.drawable.loading_img)
                .showImageForEmptyUri(R.drawable.loading_img)
                .build();
        bindView(view);
    }

    private void bindView(View view) {

        date = (TextView) view.findViewById(R.id.message_date1);
        title = (TextView) view.findViewById(R.id.message_recommend1);
        info = (TextView) view.findViewById(R.id.message_title1);
        icon = (ImageView) view.findViewById(R.id.message_icon1);
        setOnClickListener(this);
    }

    public void setRecommend(MessageDetailBean recommend) {
        this.bean = recommend;
        resetView();
    }

    private void resetView() {

        date.setText(StringUtil.getDate(bean.date_add));
        // The title is wrapped in full-width brackets, so a title X shows as 【X】.
        title.setText("【" + bean.title + "】");
        info.setText(bean.content);
        ImageLoader.getInstance().displayImage(bean.cover_url, icon, options);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Only the cell itself registers this listener, in bindView, so this check passes for
        // every click routed here.
        if (v == this) {
            gotoH5Activity();
        }
    }

    private void gotoH5Activity() {

        // The target comes from the bean stored by the last setRecommend call, read at click time.
        JumpUtil.JumpPlatfrom(context,bean.h5url);
    }
}
