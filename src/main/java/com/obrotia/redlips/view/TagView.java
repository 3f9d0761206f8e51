/*
 * Lays out video tags as clickable single-line text chips inside a frame, placing each chip by
 * absolute x/y and wrapping to a new row when it would pass a width limit of about half the
 * screen. setTags drives the work: null or empty input hides the view, otherwise reloadData
 * rebuilds every chip and sets this view's height to cover the rows used. Tapping a chip opens the
 * channel detail screen for that tag.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ChannelDetailActivity;
import com.obrotia.redlips.data.VideoTagBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;

import java.util.List;

public class TagView extends FrameLayout {
    /**
     * These sizes are passed through Util.dipToPX once in init, and the results are kept in the
     * instance fields below.
     */
    private static final int TAG_SIZE = 12;
    private static final int TAG_HEIGHT = 20;
    private static final int TAG_DIVIDER = 2;
    private static final int TAG_VERTICAL_DIVIER = 2;
    private Context context;
    private List<VideoTagBean> tags;
    private int tagDivideWidth;
    private int tagVerticalDivider;
    private int tagHeight;
    private int tagSize;
    private int maxWidth;
    private boolean needPrefix;
    /**
     * Takes a value already in pixels and replaces the default gap; reloadData reads it, so it
     * only affects chips built by a later setTags call.
     */
    public void setTagDivideWidth(int width) {
        this.tagDivideWidth = width;
    }
    public void setTags(List<VideoTagBean> tags) {
        // Hides the view and returns early, leaving any earlier chips and the stored list in
        // place.
        if (tags == null || tags.size() <= 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        this.tags = tags;
        reloadData();
    }
    public void setNeedPrefix(boolean needPrefix) {
        this.needPrefix = needPrefix;
    }
    public TagView(Context context) {
        super(context);
        init(context);
    }
    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    private void init(Context context) {
        this.context = context;
        tagDivideWidth = Util.dipToPX(context, TAG_DIVIDER);
        tagVerticalDivider = Util.dipToPX(context, TAG_VERTICAL_DIVIER);
        tagSize = Util.dipToPX(context, TAG_SIZE);
        tagHeight = Util.dipToPX(context, TAG_HEIGHT);
    }
    private void reloadData() {
        removeAllViews();  
        // Half the screen width minus twice 3 dp and twice 16 dp, recomputed on each reload; it
        // caps each chip's width and sets where rows wrap.
        maxWidth = Util.getScreenWidth(context)  / 2 - Util.dipToPX(context, 3) * 2 - Util.dipToPX(context, 16) * 2;
        float x = 0, y = 0;
        int h = tagHeight;
        for(int i = 0; i < tags.size(); i++){
        	final VideoTagBean tag = tags.get(i);
        	String tagName = tag.getName();
        	// Blank names and the literal text "null" add no chip and do not move x.
        	if(tagName == null || tagName.isEmpty() || tagName.equalsIgnoreCase("null")){
        		continue;
        	}
            LtTextView textView = new LtTextView(context);
            // Integer estimate that multiplies before dividing: a length of 4 with tagSize 24 px
            // gives (4 + 4) * 24 / 2 = 96 px.
            int width = ((StringUtil.getLength(tag.getName()) + 4) * tagSize/2);
            if (width > maxWidth){
                width = maxWidth;
            }
            LayoutParams lp= new LayoutParams(width, tagHeight);
            textView.setLayoutParams(lp);
            textView.setBackgroundResource(R.drawable.xhc_tag_bg);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setGravity(Gravity.CENTER);
            textView.setText(tag.getName());
            textView.setX(x);
            textView.setY(y);
            textView.setPadding(10, 0, 10, 0);
            textView.setMaxLines(1);
            textView.setSingleLine(true);
            textView.setHeight(h);
            textView.setTextColor(getResources().getColor(R.color.xhc_B0B0B0));
            textView.requestLayout();
            // Wrap to the next row when the tag doesn't fit in the current one
            if(x + width> maxWidth && x != 0){
                // Each new row sits one chip height plus the vertical gap lower. The x != 0 test
                // keeps a chip wider than the row on the current row, so no empty row is left
                // behind.
                y = y + tagVerticalDivider + tagHeight;
                x = 0;
                textView.setY(y);
                textView.setX(x);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            gotoChannelDetail(tag);
                        }
                    });
            addView(textView);
            // Adding the gap here means the next chip's wrap test already counts the space before
            // it.
            x += width + tagDivideWidth;
        }
        // This dereferences getLayoutParams(), so the view needs layout params before setTags.
        // With tagHeight 40 and a gap of 4, two rows give y = 44 and a height of 40 + 44 + 4 = 88.
        if(tags == null || tags.size() == 0){
        	getLayoutParams().height = 0;
        }else{
    		// Every tag was skipped, so the view stays visible but collapses to zero height.
    		if(getChildCount() == 0){
    			getLayoutParams().height = 0;
    		}else{
    	        getLayoutParams().height = (int)(tagHeight + y + tagVerticalDivider);
    		}
        }
        requestLayout();
    }
    /**
     * Opens ChannelDetailActivity with the tag's id and name, passing empty strings for count and
     * nick.
     */
    private void gotoChannelDetail(VideoTagBean tag){
        Intent intent = new Intent();
        intent.setClass(context, ChannelDetailActivity.class);
        intent.putExtra("channel_id", tag.getId());
        intent.putExtra("count", "");
        intent.putExtra("nick", "");
        intent.putExtra("name", tag.getName());
        context.startActivity(intent);
    }

}
