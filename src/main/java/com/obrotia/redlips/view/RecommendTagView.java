/*
 * Lays out a titled group of tappable tag labels by hand inside a FrameLayout. setRecommendTag
 * clears the children, adds a title TextView, then places one TextView per tag at absolute x/y
 * positions and starts a new row when a tag would pass the line width. init converts the sizes to
 * pixels and derives that width from the screen before any tags are set. Tapping a tag opens
 * KeyWordsActivity with the tag name wrapped in # marks.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.KeyWordsActivity;
import com.obrotia.redlips.data.SearchVideoRecommendTagsBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;

public class RecommendTagView extends FrameLayout {

    private Context context;
    private SearchVideoRecommendTagsBean recommendTag;
    /**
     * These defaults are in dip; init overwrites them with pixel values.
     */
    private int horizontalDivider = 2;
    private int verticalDivider = 2;
    private int margin = 12;//边界间隔
    private int bgHeight = 28;// the tag's height
    private int maxLineWidth;
    private int textSize = 12;

    public RecommendTagView(Context context) {
        super(context);
        init(context);
    }

    public RecommendTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecommendTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        bgHeight = Util.dipToPX(context, 28);
        horizontalDivider = Util.dipToPX(context, 2);
        verticalDivider = horizontalDivider;
        margin = Util.dipToPX(context, 12);
        // Rows are measured against the screen width less both margins, not against this view's
        // own width.
        maxLineWidth = Util.getScreenWidth(context) - 2 * margin;
    }

    public SearchVideoRecommendTagsBean getRecommendTag() {
        return recommendTag;
    }

    public void setRecommendTag(SearchVideoRecommendTagsBean recommendTag) {
        this.recommendTag = recommendTag;
        this.removeAllViews();
        setTags(recommendTag);
    }

    private void setTags(SearchVideoRecommendTagsBean recommendTag) {

        int bottomPadding = 5;
        TextView title = new TextView(this.context);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, 2 * bgHeight);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setLayoutParams(titleLp);
        title.setText(recommendTag.title);
        title.setX(margin);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        title.setTypeface(LtTextView.LT_NORMAL);
        title.setTextColor(getResources().getColor(R.color.xhc_b8b8b8));
        this.addView(title);

        float x = margin;
        // The first tag row starts one and a half tag heights down plus one divider; with a
        // 28-pixel tag height and a 2-pixel divider, y = 42 + 2 = 44.
        float y = (float) (bgHeight * 1.5 + verticalDivider);
        float fontDp = 11;
        int h = bgHeight;
        // Tags are placed from the last list entry to the first, so the list's final tag appears
        // at the top left.
        for (int i = recommendTag.tags.size() - 1; i >= 0; i--) {
            final SearchVideoRecommendTagsBean.TagBean tag = recommendTag.tags.get(i);
            final TextView tv = new TextView(context);
            tv.setTypeface(LtTextView.LT_NORMAL);
            // Width is estimated, not measured: textSize / 2 is the integer 6, so a name for which
            // StringUtil.getLength returns 4 gets dipToPX(6) × 8 pixels, room for the text plus
            // four 6-dip units.
            int width = (Util.dipToPX(context, textSize / 2) * (4 + StringUtil.getLength(tag.name)));
            LayoutParams lp = new LayoutParams(width, h);
            tv.setLayoutParams(lp);
            tv.setBackgroundResource(R.drawable.xhc_tag_bg);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontDp);
            tv.setGravity(Gravity.CENTER);
            tv.setText(tag.name);
            tv.setX(x);
            tv.setY(y);
            tv.setHeight(h);
            tv.setTextColor(getResources().getColor(R.color.xhc_505050));

            tv.requestLayout();
            // wrap to the next line when the tag doesn't fit
            if (width + x + horizontalDivider > maxLineWidth) {
                y = y + verticalDivider + h;
                x = margin;
                tv.setY(y);
                tv.setX(x);
                // After a wrap the cursor moves past the tag just placed at the start of the new
                // row, so the next tag follows it there.
                x = margin + width + horizontalDivider;
            }else{
                x += horizontalDivider + width;
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    gotoTagDetail(tag);
                }
            });
            this.addView(tv);
            // The view needs layout params from its parent before setRecommendTag, since
            // getLayoutParams is used here; the height is rewritten after each tag to the current
            // row's bottom plus 5 pixels, and an empty tag list leaves the height unchanged.
            this.getLayoutParams().height = (int)(h+y+bottomPadding);
            requestLayout();
        }

    }

    private void gotoTagDetail(SearchVideoRecommendTagsBean.TagBean tag) {
        Intent intent = new Intent();
        intent.setClass(context, KeyWordsActivity.class);
        intent.putExtra("keyWords", "#" + tag.name + "#");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
