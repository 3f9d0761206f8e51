/*
 * Shows up to three recent comments on a feed item as one-line rows, each starting with the
 * commenter's nick. setRecmmendData decides from the list size how many rows are visible, then
 * fills each row through showTextColor, which colours the "nick: " prefix and puts a TextClick
 * span on it. Taps on a row and taps on its prefix span both go to the listener from
 * setOnNickListener as contentClicked. That listener is read only when a tap happens, so it can be
 * set before or after the data.
 */
package com.obrotia.redlips.view.homecell;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.utils.StringUtil;

import java.util.List;

public class HomeRecommendCell extends RelativeLayout implements View.OnClickListener {

    public LinearLayout LayoutRecommed;
    public List<HomeListEntity.comments> entitys;
    public TextView title1;
    public TextView title2;
    public TextView title3;
    String newVal;
    userNickClickListener nickClickListener;
    private Context context;

    public HomeRecommendCell(Context context) {
        super(context);
        init(context);
    }

    public HomeRecommendCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeRecommendCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        bindViews();
    }

    private void bindViews() {
        // Inflating with this cell as the root attaches the layout straight to the cell, so the
        // lookups below search the children just added.
        View view = inflate(context, R.layout.home_recommend_cell, this);
        LayoutRecommed = (LinearLayout) view.findViewById(R.id.layout_commend);
        title1 = (TextView) view.findViewById(R.id.tv_1);
        title2 = (TextView) view.findViewById(R.id.tv_2);
        title3 = (TextView) view.findViewById(R.id.tv_3);
        title1.setOnClickListener(this);
        title2.setOnClickListener(this);
        title3.setOnClickListener(this);
    }

    public void setOnNickListener(userNickClickListener listener) {
        nickClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // All three rows report to contentClicked in the same way; a tap on any other view id does
        // nothing.
        switch (v.getId()) {
            case R.id.tv_1:
                if (nickClickListener != null) {
                    nickClickListener.contentClicked();
                }
                break;
            case R.id.tv_2:
                if (nickClickListener != null) {
                    nickClickListener.contentClicked();
                }
                break;
            case R.id.tv_3:
                if (nickClickListener != null) {
                    nickClickListener.contentClicked();
                }
                break;

            default:
                break;
        }
    }

    public void setRecmmendData(List<HomeListEntity.comments> entitys) {
        this.entitys = entitys;
        // An empty list hides the whole cell without touching the rows, and the next non-empty
        // call sets every row's visibility again below.
        if (entitys.size() < 1) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Visible rows follow the list size capped at three. For example, two comments show
            // rows one and two and hide row three, while four or more still show only three.
            if (entitys.size() == 1) {
                title1.setVisibility(View.VISIBLE);
                title2.setVisibility(View.GONE);
                title3.setVisibility(View.GONE);
            } else if (entitys.size() == 2) {
                title1.setVisibility(View.VISIBLE);
                title2.setVisibility(View.VISIBLE);
                title3.setVisibility(View.GONE);
            } else {
                title1.setVisibility(View.VISIBLE);
                title2.setVisibility(View.VISIBLE);
                title3.setVisibility(View.VISIBLE);
            }
            // Entries past index 2 have no row and fall through the index checks. A row is still
            // hidden here when its entry lacks a nick or content, even though the size check above
            // made it visible.
            for (int i = 0; i < this.entitys.size(); i++) {
                HomeListEntity.comments comment = this.entitys.get(i);
                if (i == 0) {
                    if (StringUtil.isStringEmpty(comment.nick) || StringUtil.isStringEmpty(comment.content)) {
                        title1.setVisibility(View.GONE);
                    } else {
                        String val;
                        // The prefix length sets the span range. For example, nick "Amy" gives
                        // "Amy: " of length 5, so characters 0 to 4 are coloured and made
                        // tappable.
                        val = comment.nick + ": ";
                        // The row tag holds the commenter's id, which TextClick reads back from
                        // the tapped view.
                        title1.setTag(comment.u_id);
                        showTextColor(title1, val + comment.content, val.length());
                        title1.setVisibility(View.VISIBLE);
                    }
                } else if (i == 1) {
                    if (StringUtil.isStringEmpty(comment.nick) || StringUtil.isStringEmpty(comment.content)) {
                        title2.setVisibility(View.GONE);
                    } else {
                        String val;
                        val = comment.nick + ": ";
                        title2.setTag(comment.u_id);
                        showTextColor(title2, val + comment.content, val.length());
                        title2.setVisibility(View.VISIBLE);
                    }
                } else if (i == 2) {
                    if (StringUtil.isStringEmpty(comment.nick) || StringUtil.isStringEmpty(comment.content)) {
                        title3.setVisibility(View.GONE);
                    } else {
                        String val;
                        val = comment.nick + ": ";
                        title3.setTag(comment.u_id);
                        showTextColor(title3, val + comment.content, val.length());
                        title3.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public void showTextColor(TextView view, String val, int colorLength) {
        // Newlines are removed so the comment forms a single run of text.
        String text = val.replaceAll("\n", "");
        view.setText(text.trim());
        SpannableStringBuilder mSpannable = new SpannableStringBuilder(text);
        ForegroundColorSpan mSpann = new ForegroundColorSpan(Color.parseColor("#191919"));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the style from spreading to text inserted at either edge
        // of the prefix.
        mSpannable.setSpan(mSpann, 0, colorLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        mSpannable.setSpan(new TextClick(), 0, colorLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This second setText replaces the plain trimmed text set above with the styled version.
        view.setText(mSpannable);
    }

    /**
     * Waits for the next layout pass, then cuts text that wraps past two lines back to the end of
     * the second line, adds "...", and applies the colour and click span again over the first
     * colorLength characters.
     */
    public void setEllipsize(final TextView textView, String val, final int colorLength) {
        textView.setText(val);
        ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = textView.getViewTreeObserver();
                // The listener removes itself at once so it runs only on the first layout; setting
                // new text below would otherwise trigger another layout and another pass.
                obs.removeOnGlobalLayoutListener(this);

                if (textView.getLineCount() > 1) {
                    // getLineEnd(1) is the offset just after the second line. Dropping three
                    // characters leaves room for the dots, so an offset of 40 keeps 37 characters
                    // plus "..." for 40 in total.
                    int lineEndIndex = textView.getLayout().getLineEnd(1);
                    Logger.d("qwer", lineEndIndex);
                    newVal = textView.getText().subSequence(0, lineEndIndex - 3) + "...";
                    SpannableStringBuilder mSpannable = new SpannableStringBuilder(newVal);
                    ForegroundColorSpan mSpann = new ForegroundColorSpan(Color.parseColor("#191919"));
                    mSpannable.setSpan(mSpann, 0, colorLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    mSpannable.setSpan(new TextClick(), 0, colorLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(mSpannable);
                }
            }
        });
    }

    public interface userNickClickListener {
        void userNickClicked();

        void contentClicked();
    }

    /**
     * Span on the nick prefix that forwards taps to contentClicked, unless the line's own click
     * listener already reports them.
     */
    private class TextClick extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            int id = (Integer) widget.getTag();
            if (nickClickListener != null && !widget.hasOnClickListeners()) {
                nickClickListener.contentClicked();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Turns off the default link underline so the nick prefix shows only its colour.
            ds.setUnderlineText(false);
        }

    }
}
