/*
 * Builds a horizontal row of tappable text segments from a title array, inside a framed background
 * with one-pixel padding set in init. setBtnTitles must run after construction and before
 * setCurIndex, showDot or hideDot, because it creates the button and badge arrays that those
 * methods index. Tapping a segment first moves the selection through setCurIndex and then notifies
 * the OnSegmentChangeListener, while calling setCurIndex directly only changes the selected state.
 * Each segment also carries a hidden badge that showDot and hideDot switch by index.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.record.Util;

/**
 * Segment 控制器.
 */
public class SegmentControl extends LinearLayout implements View.OnClickListener {
    
    private String[] btnTitles;
    /**
     * Width and height are in dp and go through Util.dipToPX; the text size is applied directly as
     * a dip unit.
     */
    private static final int BTN_WIDTH = 80;
    private static final int BTN_HEIGHT = 25;
    private static final int BTN_TEXT_SIZE = 14;
    /**
     * Index into btns of the selected segment; it starts at 0, matching the first button that
     * setBtnTitles marks as selected.
     */
    private int cur_selected;
    private Context context;
    
    private BadgeView[] badages;
    private TextView[] btns;
    
    private OnSegmentChangeListener segmentChangeListener;
    /**
     * 分栏切换监听
     */
    public interface OnSegmentChangeListener{
        /**
         * 分栏改变时调用.
         *
         * @param index 索引
         */
        void onSegmentChange(int index);
    }
    
    public void setOnSegmentChangeListener(OnSegmentChangeListener segmentChangeListener) {
        this.segmentChangeListener = segmentChangeListener;
    }
    
    /**
     * 设置当前选中栏目
     *
     * @param index 索引
     */
    public void setCurIndex(int index) {
        // The index must lie within the titles array given to setBtnTitles, or the btns access
        // throws ArrayIndexOutOfBoundsException.
        if (cur_selected == index)
            return ;
        // The selected flag picks the text color from the color state list set on each button, so
        // only one button is marked at a time.
        btns[cur_selected].setSelected(false);
        cur_selected = index;
        btns[cur_selected].setSelected(true);
    }
    
    /**
     * 设置按钮标题数组
     *
     * @param titles 标题数组
     */
    public void setBtnTitles(String[] titles) {
        btnTitles = titles;
        // An empty titles array leaves btns empty, and the closing selection of btns[0] then
        // throws, so at least one title is required.
        btns = new TextView[titles.length];
        badages = new BadgeView[titles.length];
        for (int i = 0; i < titles.length; i++) {
            // 加载指定的背景
            Drawable layout = context.getResources().getDrawable(R.drawable.xhc_middle_segment_bg);
            // The first segment gets the left shape, the last gets the right shape and the rest
            // get the middle one, so three titles give left, middle, right; with a single title
            // the later check wins and it gets the right shape.
            if( i == 0)
                layout = context.getResources().getDrawable(R.drawable.xhc_left_segment_bg);
            if( i == titles.length - 1)
                layout = context.getResources().getDrawable(R.drawable.xhc_right_segment_bg);
            // Copied into a final local so that each click listener keeps its own segment number.
            final int index = i;
            TextView btn = new TextView(context);
            LayoutParams params = new LayoutParams(Util.dipToPX(context, BTN_WIDTH), Util.dipToPX(context, BTN_HEIGHT));
            btn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // 添加布局参数
            btn.setLayoutParams(params);
            // 添加背景
            btn.setBackgroundDrawable(layout);
            // 添加文字
            btn.setText(titles[i]);
            // 添加文字颜色
            btn.setTextColor(context.getResources().getColorStateList(R.color.xhc_segment_color_list));
            // 添加文字大小
            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_TEXT_SIZE);
            // 设置字体
            btn.setTypeface(LtTextView.LT_NORMAL);
            // 监听事件
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurIndex(index);
                    if(segmentChangeListener != null)
                        segmentChangeListener.onSegmentChange(index);
                }
            });
            // 添加进布局
            addView(btn);
            // 如果不是最后一个,加入一个细小的控件
            if (i != titles.length - 1) {
                // A 1dp divider fills the row height between neighbours, so n titles give 2n-1
                // child views and segment i sits at child index 2i.
                View view = new View(context);
                // 确立背景
                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xhc_middle_segment_press));
                // 确立参数
                LayoutParams params2 = new LayoutParams(Util.dipToPX(context, 1), LayoutParams.MATCH_PARENT);
                view.setLayoutParams(params2);
                addView(view);
            }
            
            // The badge is built around the button and stays invisible until showDot is called for
            // this index.
            BadgeView badge =new BadgeView(context,btn);
            badge.setBackgroundResource(R.drawable.xhc_msg_dot);
            badge.setBadgePosition(2);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 3);
            badge.setVisibility(View.INVISIBLE);
            
            // 添加进数组,方便操作.
            btns[i] = btn;
            badages[i]=badge;
        }
        // 默认选中第一个
        btns[0].setSelected(true);
    }
    /**
     * Shows the badge with a one-second bounce that drops it from 100 pixels above its place; the
     * index must be within the titles array.
     */
    public void showDot(int index){
        badages[index].setVisibility(View.VISIBLE);
        TranslateAnimation anim = new TranslateAnimation(0, 0, -100, 0);
        anim.setInterpolator(new BounceInterpolator());
        anim.setDuration(1000);
        badages[index].toggle(anim,null);
        badages[index].show();
    }
    
    /**
     * Reverses showDot and leaves the badge invisible, the same state it was created in.
     */
    public void hideDot(int index){
        badages[index].hide();
        badages[index].setVisibility(View.INVISIBLE);
    }
    
    public SegmentControl(Context context) {
        super(context);
        init(context);
    }
    
    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public SegmentControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * Every constructor calls this to store the context that setBtnTitles later uses to create
     * views and load resources.
     */
    private void init(Context context) {
        this.context = context;
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xhc_segment_bg));
        setPadding(1, 1, 1, 1);
    }
    
    @Override
    public void onClick(View v) {
    
    }
}
