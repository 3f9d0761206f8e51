/*
 * A single calendar day cell that inflates its own layout and redraws from a DateInfo each time
 * one is set. It shows the day number, a background icon or a gift image for lucky-drawn days, and
 * a grey style for other days, lighter still outside the current month. A pair of looping fade
 * animations can be attached to the count and the background, and stopAnimation clears them.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.DateInfo;

public class CalendarCell extends RelativeLayout implements View.OnClickListener{
    private Context mContext;

    private TextView day;
    private ImageView calendar_cell_bg_gift;
    private ImageView bgIcon;
    private TextView redbagCount;
    /**
     * Last data passed to setDateInfo; when it is null, reloadData leaves the views as they are.
     */
    private DateInfo dateInfo;
    /**
     * The text colours from the layout, captured once so they can be restored after a day has been
     * drawn in grey.
     */
    private ColorStateList dayColors;

    private AlphaAnimation countAnimator;         //数量动画
    private AlphaAnimation bgAnimator;

    public CalendarCell(Context context) {
        super(context);
        init(context);
    }

    public CalendarCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
        bindViews();
        setLisenters();
    }

    private void bindViews(){
        // Inflating with this as the root attaches the layout to the cell itself, so both
        // view.findViewById and findViewById reach the same children.
        View view = RelativeLayout.inflate(mContext, R.layout.calendar_cell,this);
        bgIcon = (ImageView) view.findViewById(R.id.calendar_cell_bg);
        calendar_cell_bg_gift = (ImageView) findViewById(R.id.calendar_cell_bg_gift);
        day = (TextView) view.findViewById(R.id.calendar_cell_day);
        redbagCount = (TextView) view.findViewById(R.id.calendar_cell_count);

        day.setTypeface(LtTextView.LT_BOLD);
        dayColors = day.getTextColors();
    }

    private void setLisenters(){
        setOnClickListener(this);
    }

    /**
     * Stores the data and redraws at once; each branch of reloadData sets visibility, colour and
     * typeface itself, so a cell reused for another date does not keep stale styling.
     */
    public void setDateInfo(DateInfo dateInfo){
        this.dateInfo = dateInfo;
        reloadData();
    }

    private void reloadData(){
        if(dateInfo == null){
            return;
        }
        // A negative day yields a blank cell; only the text is changed, and the icons keep their
        // previous visibility.
        if(dateInfo.day < 0){
            day.setText("");
        } else {
            day.setText(""+dateInfo.day);
            day.setVisibility(VISIBLE);
            calendar_cell_bg_gift.setVisibility(GONE);

            // Drawn days show the background icon in bold with the original colours; highlighted
            // ones hide both the icon and the number and show the gift image instead.
            if(dateInfo.luckyDrawed){
                bgIcon.setVisibility(VISIBLE);
                day.setTypeface(LtTextView.LT_BOLD);
                day.setTextColor(dayColors);
                if(dateInfo.isHighlight){
                    bgIcon.setVisibility(GONE);
                    calendar_cell_bg_gift.setVisibility(VISIBLE);
                    day.setVisibility(GONE);
                }
            } else {
                // Days not drawn use a grey, normal-weight number, which is overridden by a
                // lighter grey when the day falls outside the current month.
                bgIcon.setVisibility(GONE);
                day.setTextColor(Color.parseColor("#666666"));
                day.setTypeface(LtTextView.LT_NORMAL);
                if(!dateInfo.isCurrentMonth){
                    day.setTextColor(Color.parseColor("#bbbbbb"));
                }
            }
            // The count label ends up hidden either way; only the no-red-bag branch also stops any
            // running animation.
            if(dateInfo.redBagCount > 0) {//有红包
                redbagCount.setVisibility(GONE);
            } else {
                redbagCount.setVisibility(GONE);
                stopAnimation();
            }
            if (dateInfo.isToday) {
            }
        }
    }

    /**
     * Any previous animations are stopped first, so the views never hold two animators at once.
     */
    private void startAnimation(){
        stopAnimation();
        //数量
        countAnimator = new AlphaAnimation(1.0f,0.0f);
        countAnimator.setDuration(1000);
        // With REVERSE mode, each 1000 ms fade from opaque to transparent is followed by a fade
        // back, repeating almost without end.
        countAnimator.setRepeatCount(Integer.MAX_VALUE);
        countAnimator.setRepeatMode(Animation.REVERSE);
        countAnimator.start();
        redbagCount.setAnimation(countAnimator);
        //背景
        bgAnimator = new AlphaAnimation(1.0f,0.0f);
        bgAnimator.setDuration(1000);
        bgAnimator.setRepeatCount(Integer.MAX_VALUE);
        bgAnimator.setRepeatMode(Animation.REVERSE);
        bgAnimator.start();
        bgIcon.setAnimation(bgAnimator);
    }
    /**
     * Clears the animation from the views and cancels each animator, nulling them so a repeat call
     * does nothing.
     */
    private void stopAnimation(){
        redbagCount.clearAnimation();
        bgIcon.clearAnimation();
        if(countAnimator != null){
            countAnimator.cancel();
            countAnimator = null;
        }
        if(bgAnimator != null){
            bgAnimator.cancel();
            bgAnimator = null;
        }
    }

    @Override
    public void onClick(View v) {
    }
}
