/*
 * Draws a bar of four tappable tabs from an inflated layout. A tap reports the tab's 1-based
 * number to an optional listener and highlights that tab. Highlighting sets the chosen tab's name
 * to red and swaps each icon's background drawable. currentType records the highlighted tab so
 * that repeated selections repaint nothing. init highlights tab 1 during construction without
 * notifying anyone.
 */
package com.obrotia.redlips.activity.picker.camerawriteview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;

public class VideoFunctionView extends RelativeLayout implements View.OnClickListener {
    /**
     * Optional; a tap with no listener still changes the highlight.
     */
    private videoFunctionListener listener;
    private View view;
    private RelativeLayout one, two, three, four;
    private ImageView image1, image2, image3, image4;
    private TextView name1, name2, name3, name4;
    private View footer1, footer2, footer3, footer4;
    /**
     * Starts at -1 so the first changeColor(1) in init always paints.
     */
    private int currentType = -1;
    private Context mContext;

    public VideoFunctionView(Context context) {
        super(context);
        init(context);
    }

    public VideoFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface videoFunctionListener {
        void videoFunctionIndex(int index);
    }

    public void setVideoFunctionListener(videoFunctionListener listener) {
        this.listener = listener;
    }

    /**
     * Called by every constructor. Passing this as the root attaches the inflated layout inside
     * this view, so the lookups below search that tree.
     */
    private void init(Context context) {
        mContext = context;
        view = RelativeLayout.inflate(context, R.layout.view_video_function, this);
        image1 = (ImageView) view.findViewById(R.id.video_image1);
        image2 = (ImageView) view.findViewById(R.id.video_image2);
        image3 = (ImageView) view.findViewById(R.id.video_image3);
        image4 = (ImageView) view.findViewById(R.id.video_image4);
        name1 = (TextView) view.findViewById(R.id.video_name1);
        name2 = (TextView) view.findViewById(R.id.video_name2);
        name3 = (TextView) view.findViewById(R.id.video_name3);
        name4 = (TextView) view.findViewById(R.id.video_name4);
        footer1 = view.findViewById(R.id.view_footer1);
        footer2 = view.findViewById(R.id.view_footer2);
        footer3 = view.findViewById(R.id.view_footer3);
        footer4 = view.findViewById(R.id.view_footer4);
        one = (RelativeLayout) view.findViewById(R.id.layout_1);
        two = (RelativeLayout) view.findViewById(R.id.layout_2);
        three = (RelativeLayout) view.findViewById(R.id.layout_3);
        four = (RelativeLayout) view.findViewById(R.id.layout_4);
        // All four tabs share this handler, and onClick tells them apart by view id.
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        // Tab 1 is highlighted by default without a listener callback.
        changeColor(1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_1:
                if (listener != null) {
                    listener.videoFunctionIndex(1);
                }
                changeColor(1);
                break;
            case R.id.layout_2:
                if (listener != null) {
                    listener.videoFunctionIndex(2);
                }
                changeColor(2);
                break;
            case R.id.layout_3:
                if (listener != null) {
                    listener.videoFunctionIndex(3);
                }
                changeColor(3);
                break;
            case R.id.layout_4:
                if (listener != null) {
                    listener.videoFunctionIndex(4);
                }
                changeColor(4);
                break;
            default:
                break;
        }
    }

    /**
     * Public so a host can move the highlight without a tap. The selected tab gets the xhc_red
     * name and the single-digit icon drawable, while the others get black_95 and the doubled-digit
     * drawables. Any index outside 1 to 4 changes nothing, including currentType.
     */
    public void changeColor(int index) {
        if (index == 1) {
            // Skips the repaint when this tab is already highlighted.
            if (currentType != 1) {
                currentType = 1;
                name1.setTextColor(mContext.getResources().getColor(R.color.xhc_red));
                name2.setTextColor(mContext.getResources().getColor(R.color.black_95));
                name3.setTextColor(mContext.getResources().getColor(R.color.black_95));
                name4.setTextColor(mContext.getResources().getColor(R.color.black_95));

                image1.setBackgroundResource(R.drawable.iv_funtion_1);
                image2.setBackgroundResource(R.drawable.iv_funtion_22);
                image3.setBackgroundResource(R.drawable.iv_funtion_33);
                image4.setBackgroundResource(R.drawable.iv_funtion_44);
            }

        } else if (index == 2) {
            if (currentType != 2) {
                currentType = 2;
                name1.setTextColor(mContext.getResources().getColor(R.color.black_95));
                name2.setTextColor(mContext.getResources().getColor(R.color.xhc_red));
                name3.setTextColor(mContext.getResources().getColor(R.color.black_95));
                name4.setTextColor(mContext.getResources().getColor(R.color.black_95));

                image1.setBackgroundResource(R.drawable.iv_funtion_11);
                image2.setBackgroundResource(R.drawable.iv_funtion_2);
                image3.setBackgroundResource(R.drawable.iv_funtion_33);
                image4.setBackgroundResource(R.drawable.iv_funtion_44);
            }
        } else if (index == 3) {
            if (currentType != 3) {
                currentType = 3;
                name1.setTextColor(mContext.getResources().getColor(R.color.black_95));
                name2.setTextColor(mContext.getResources().getColor(R.color.black_95));
                name3.setTextColor(mContext.getResources().getColor(R.color.xhc_red));
                name4.setTextColor(mContext.getResources().getColor(R.color.black_95));

                image1.setBackgroundResource(R.drawable.iv_funtion_11);
                image2.setBackgroundResource(R.drawable.iv_funtion_22);
                image3.setBackgroundResource(R.drawable.iv_funtion_3);
                image4.setBackgroundResource(R.drawable.iv_funtion_44);
            }
        } else if (index == 4) {
            if (currentType != 4) {
                currentType = 4;
                name1.setTextColor(mContext.getResources().getColor(R.color.black_95));
                name2.setTextColor(mContext.getResources().getColor(R.color.black_95));
                name3.setTextColor(mContext.getResources().getColor(R.color.black_95));
                name4.setTextColor(mContext.getResources().getColor(R.color.xhc_red));

                image1.setBackgroundResource(R.drawable.iv_funtion_11);
                image2.setBackgroundResource(R.drawable.iv_funtion_22);
                image3.setBackgroundResource(R.drawable.iv_funtion_33);
                image4.setBackgroundResource(R.drawable.iv_funtion_4);
            }
        }
    }
}
