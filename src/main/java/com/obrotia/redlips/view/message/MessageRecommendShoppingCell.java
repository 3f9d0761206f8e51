/*
 * Row view for a shopping recommendation message: date, title, content text and a cover image.
 * bindData sets the texts and loads the cover. It also posts a resize so the image height follows
 * its measured width in a 5:3 ratio. A tap on the row passes the bean's jump URL to JumpUtil.
 */
package com.obrotia.redlips.view.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.MessageListBean;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.StringUtil;

public class MessageRecommendShoppingCell  extends RelativeLayout {

    private Context context;
    private TextView date;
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

    public MessageRecommendShoppingCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.message_recommend_shopitem, this);

        // Covers are cached in memory and on disk. The loading_img drawable fills in while
        // loading, on failure and for an empty URL.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.loading_img)
                .showImageOnFail(R.drawable.loading_img)
                .showImageForEmptyUri(R.drawable.loading_img).build();
        bindView(view);
    }

    // 绑定view
    private void bindView(View view) {
        date=(TextView)view.findViewById(R.id.message_date1);
        title=(TextView)view.findViewById(R.id.message_recommend1);
        info=(TextView)view.findViewById(R.id.message_title1);
        icon=(ImageView)view.findViewById(R.id.message_icon1);

    }

    public void bindData(final MessageListBean bean) {
        date.setText(StringUtil.getDate(bean.getDate_add()));
        title.setText(bean.getTitle());
        info.setText(bean.getContent());

        // Posting defers the resize until the icon has been laid out. Read directly in bindData,
        // getWidth could still be 0 on a first bind.
        icon.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = icon.getLayoutParams();
                params.width = icon.getWidth();
                // Integer math truncates the height: a 500px wide icon gets 300px, a 333px one
                // gets 199px (999 / 5).
                params.height = params.width * 3 / 5;
                icon.setLayoutParams(params);
            }
        });
        // The load starts right away without waiting for the posted resize, so the image may first
        // draw at the old height.
        ImageLoader.getInstance().displayImage(bean.getCover_url(), icon, options);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.JumpPlatfrom(context, bean.getJump_url());
            }
        });
    }

}
