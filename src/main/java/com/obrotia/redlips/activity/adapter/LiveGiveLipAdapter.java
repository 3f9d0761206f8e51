/*
 * Drives a fixed set of rows that already exist inside a LinearLayout, each showing a gift
 * message: sender name, a count written as "x" plus the number, a sender icon and a small icon.
 * addView binds a row by index for the first time and stores a ViewHolder in the row's tag.
 * updateView reads that tag back to rebind the row, with a slide-out and then a slide-in
 * animation. hideView slides a row out and hides it. Every image load uses one option set that is
 * built once.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.GiveLipMsg;

public class LiveGiveLipAdapter {
    private Context context;
    private LinearLayout parent;
    private DisplayImageOptions displayImageOptions;

    /**
     * Finds the row's child views again on each call and replaces the tag, so calling it twice on
     * the same index simply rebinds the row. An index at or beyond the child count is ignored. The
     * row is then made visible and slides in from the right.
     */
    public void addView(GiveLipMsg msgBean, int index) {
        if (index < parent.getChildCount()) {
            View view = parent.getChildAt(index);
            ViewHolder holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.livepay_icon);
            holder.sicon = (ImageView) view.findViewById(R.id.livepay_sicon);
            holder.name = (TextView) view.findViewById(R.id.livepay_name);
            holder.msg = (TextView) view.findViewById(R.id.livepay_payedMoney);
            view.setTag(holder);
            holder.name.setText(msgBean.getLu_name());
            holder.msg.setText("x" + msgBean.getLr_count());
            ImageLoader.getInstance().displayImage(msgBean.getLu_icon(), holder.icon, displayImageOptions);
            ImageLoader.getInstance().displayImage(msgBean.getLr_s_icon(), holder.sicon, displayImageOptions);
            view.setVisibility(View.VISIBLE);
            Animation translate = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
            view.startAnimation(translate);
        }
    }

    /**
     * The push_left_out animation always starts. When the row has a holder, the second
     * startAnimation replaces it with push_right_in right after the rebind. A row that addView has
     * never tagged gets only the slide-out and keeps its old content.
     */
    public void updateView(GiveLipMsg msgBean, int index) {
        if (index < parent.getChildCount()) {
            Animation translate = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
            View view = parent.getChildAt(index);
            view.startAnimation(translate);
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder != null) {
                holder.name.setText(msgBean.getLu_name());
                holder.msg.setText("x" + msgBean.getLr_count());
                ImageLoader.getInstance().displayImage(msgBean.getLu_icon(), holder.icon, displayImageOptions);
                ImageLoader.getInstance().displayImage(msgBean.getLr_s_icon(), holder.sicon, displayImageOptions);
                view.setVisibility(View.VISIBLE);
                translate = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
                view.startAnimation(translate);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the row's space, so the other rows stay at their indexes in
     * the layout.
     */
    public void hideView(int index) {
        if (index < parent.getChildCount()) {
            Animation translate = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
            View view = parent.getChildAt(index);
            view.startAnimation(translate);
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Cached child views of one row, stored as the row's tag by addView and read back by
     * updateView.
     */
    class ViewHolder {
        private ImageView icon;
        private ImageView sicon;
        private TextView msg;
        private TextView name;
    }

    /**
     * Builds the image options at construction so the field is already set when the first row is
     * bound.
     */
    public LiveGiveLipAdapter(Context context, LinearLayout linearLayout) {
        this.context = context;
        this.parent = linearLayout;
        getDisplayImageOptions();
    }

    /**
     * Builds the options on the first call and returns the same instance afterwards. Images are
     * cached in memory but not on disk and decoded as RGB_565. default_head is shown while
     * loading, on failure and for an empty URI, and each image fades in over 800 ms.
     */
    public DisplayImageOptions getDisplayImageOptions() {
        if (displayImageOptions == null) {
            displayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .showImageOnLoading(R.drawable.default_head)        // 加载图片时的图片
                    .showImageOnFail(R.drawable.default_head)
                    .displayer(new FadeInBitmapDisplayer(800, true, true, true))
                    .showImageForEmptyUri(R.drawable.default_head)
                    .build();
        }
        return displayImageOptions;
    }
}
