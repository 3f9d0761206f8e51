/*
 * Scrolls comment bubbles from the right edge of the frame off to the left, with up to
 * MAX_SHOW_COUNT on screen at once. Each bubble gets a random height, a staggered start and a
 * random duration. startAnimation places views from lastShowIndex onward. Each view carries its
 * comment index and its animator as keyed tags. When an animation ends, its view is removed and
 * queued for reuse, a new batch may start, and the end listener is told once the index nears the
 * end of the list so the caller can append more comments.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.GifCommentBean;
import com.obrotia.redlips.record.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MarqueeCommentsView extends FrameLayout implements Animator.AnimatorListener {
    /**
     * Holds at most MAX_CACHE_COUNT views. obtainTextView takes from it before creating a new
     * TextView.
     */
    private ConcurrentLinkedQueue<TextView> cachedTextViews;//缓存动画结束后回收的TextView，下次复用避免重复创建
    
    private Context context;
    private List<GifCommentBean> comments;
    
    //TextView上的tag key：记录对应的评论位置和动画，onAnimationEnd被调用之后，这个textView可以被再次复用
    private int tagIndex;
    /**
     * These keys are resource ids because View.setTag(int, Object) rejects keys that are not
     * application resource ids.
     */
    private int tagAnimator;
    
    private static final int MAX_SHOW_COUNT = 8;
    private static final int MAX_CACHE_COUNT = 10;
    /**
     * Index of the next comment to place. It advances for each view started and wraps to 0 in
     * startAnimation.
     */
    private int lastShowIndex = 0;
    
    private static final int TEXT_PADIING = 10;
    private static final int MAX_TEXT_SIZE = 12;
    private static final int MIN_TEXT_SIZE = 10;
    private static final int TEXT_VIEW_SIZE = 30;
    
    private OnEndTouchListener endTouchListener;
    public interface OnEndTouchListener {
		void onEndTouch();
    }

    public MarqueeCommentsView(Context context) {
		super(context);
		init(context);
    }

    public MarqueeCommentsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
    }
    
    public MarqueeCommentsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
    }
    
    public void setOnEndTouchListener(OnEndTouchListener onEndTouchListener) {
		endTouchListener = onEndTouchListener;
	}
    
    private void init(Context context) {
		this.context = context;
	
		cachedTextViews = new ConcurrentLinkedQueue<TextView>();
		comments = new ArrayList<GifCommentBean>();
	
		tagIndex = R.string.marquee_comments_view_tag_index;
		tagAnimator = R.string.marquee_comments_view_tag_animator;
    }
    
    public void setComments(List<GifCommentBean> comments) {
		// The list already held is ignored, so passing it again does not restart the display.
		if (comments != null && comments != this.comments) {
		    reloadContent(comments);
		}
    }
    
    /**
     * Appended comments are not shown right away. They are reached when later startAnimation calls
     * advance lastShowIndex past the earlier entries.
     */
    public void appendComments(List<GifCommentBean> comments) {
		if (comments == null || comments.size() == 0) {
		    return;
		}
		
		if (this.comments != null) {
		    this.comments.addAll(comments);
		} else {
	    	this.comments = comments;
		}
    }
    
    /**
     * 传递新comments,重新载入widget内容
     */
    private void reloadContent(List<GifCommentBean> comments) {
		//重置数据
		resetComments();
		cleanCommentAniamtion();
		
		this.comments = comments;
		lastShowIndex = 0;
		startAnimation();
    }

    private void startAnimation() {
    	
    	// Starts over from the first comment once the index passes the last one. For example,
    	// with 5 comments an index of 5 resets to 0. An empty list resets to 0 and the loop below
    	// does nothing.
    	if (lastShowIndex >= comments.size()) {
    	    lastShowIndex = 0;
    	}
    	
	// j counts the views started in this call and only sets the stagger. For example, the third
	// view (j = 2) gets a start delay drawn between 1000 and 1500 ms.
	for (int i = lastShowIndex, j = 0; i < comments.size(); i++) {
	    
	    String content = comments.get(i).getContent();
	    	TextView mSubView = obtainTextView(content);
	    
		mSubView.setTag(tagIndex, i);
	
	
		Paint textPaint = mSubView.getPaint();
		Rect rect = new Rect();
		textPaint.getTextBounds(content, 0, content.length(), rect);
		
		int viewsize = Util.dipToPX(context, TEXT_VIEW_SIZE);
		int textSize = Util.dipToPX(context, TEXT_PADIING);
	    int textWidth = rect.width();
	    // Adds TEXT_PADIING dp on each side of the measured text. For example, at density 2 the
	    // padding is 20 px, so 100 px of text gives a width of 140 px.
	    int width = textSize * 2 + textWidth;
	    
	    mSubView.getLayoutParams().width = width;
	    // Replaces the raw height of 30 set in obtainTextView with TEXT_VIEW_SIZE converted from
	    // dp.
	    mSubView.getLayoutParams().height = viewsize;
	    
	    // Placing the view fully off the left edge keeps it out of sight during its start delay.
	    mSubView.setX(-width);// 这个是最关键的一步，屏幕外开场，屏幕外消失
	    // The random top is kept between 0 and the frame height minus the bubble height, so the
	    // bubble fits vertically once the frame has been laid out.
	    mSubView.setY(Util.getRandom(0, getHeight() - viewsize));
	    
	    addView(mSubView);
	
		// Moves the view from the frame's right edge until it is its own width past the left edge.
		ObjectAnimator animator = ObjectAnimator.ofFloat(mSubView, "x", this.getWidth(), -width);
	    animator.setStartDelay(Util.getRandom(j * 500, j * 500 + 500));
	    int spendTime = getMinAnimationDuration(content);
	    // The duration is drawn from the base up to 2000 ms longer. For example, a 25-character
	    // comment has a base of 7000 ms, so it runs 7000–9000 ms.
	    animator.setDuration(Util.getRandom(spendTime, spendTime + 2000));
	    animator.addListener(this);
	    animator.start();
	    
	    // Stored so cleanCommentAniamtion can detach and cancel this animator.
	    mSubView.setTag(tagAnimator, animator);
	    j++;
	    lastShowIndex++;

	    // Stops once MAX_SHOW_COUNT children exist. lastShowIndex then points at the first comment
	    // not yet placed, where the next call resumes.
	    if (getChildCount() == MAX_SHOW_COUNT) {
	    	break;
	    }
	}
    }
    
    private TextView obtainTextView(String content) {    
		TextView textView = cachedTextViews.poll();
		
		if (textView == null) {
		    textView = generateTextView();
		}
		
		textView.setSingleLine(true);
	
		int textcolor = generateTextColor();
		textView.setTextColor(textcolor);
		
	    Drawable drawable = generateTextViewBg();
	    textView.setBackgroundDrawable(drawable);
	    textView.setText(content);
	    int scale = generateTextViewSize();
	    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, scale);
	    
	    LayoutParams layoutParams = new LayoutParams(
		    LayoutParams.WRAP_CONTENT, TEXT_VIEW_SIZE);
	    textView.setLayoutParams(layoutParams);
	    
	    textView.setGravity(Gravity.CENTER);
		
		return textView;
    }
    
    private TextView generateTextView() {
		return new TextView(context);
    }
    
    /**
     * Views beyond MAX_CACHE_COUNT are not queued and are simply dropped.
     */
    private void addCachedTextView(TextView view) {
		if (view != null && cachedTextViews.size() < MAX_CACHE_COUNT) {
	    	view.clearAnimation();
		    cachedTextViews.offer(view);
		}
    }
    
    private int generateTextColor() {
    	return Color.parseColor("#ffffff");
    }
    
    private Drawable generateTextViewBg() {
    	return this.context.getResources().getDrawable(R.drawable.xhc_activity_like_bg);
    }
    
    private int generateTextViewSize() {
		return MAX_TEXT_SIZE;
    }
    
    
    /**
     * Swaps in a new empty list instead of clearing the old one, so a list passed to setComments
     * keeps its contents.
     */
    public void resetComments() {
	if (comments != null) {
	    comments = new ArrayList<GifCommentBean>();
	}
	cleanCommentAniamtion();
    }

    @Override
    public void onAnimationStart(Animator animation) {
	
    }

    @Override
    public void onAnimationEnd(Animator animation) {
		ObjectAnimator objectAnimator = (ObjectAnimator) animation;
		// The cast holds because this listener is added only in startAnimation, to ObjectAnimators
		// that target the TextViews.
		TextView animTextView = (TextView) objectAnimator.getTarget();//getTarget实际上就是对应的TextView子控件
		this.removeView(animTextView);
		addCachedTextView(animTextView);//添加到cachedTextViews中，供下次复用
		
		
		// With fewer comments than MAX_SHOW_COUNT, a new pass starts only when the bubble for the
		// last index ends. For example, with 5 comments, index 4 ending calls startAnimation,
		// which wraps from 5 to 0. With more comments, the screen is refilled whenever the child
		// count drops below the limit.
		if (MAX_SHOW_COUNT > comments.size()) {
		    //显示的评论数小于最大显示限制数量，循环显示评论
		    if (((Integer) animTextView.getTag(tagIndex)).intValue() == 
			    comments.size() - 1) {//获取最后一个
			startAnimation();
		    }
		} else {                                             //显示的评论数大于等于显示限制数量
		    if (getChildCount() < MAX_SHOW_COUNT) {
		    	startAnimation();
		    }
		}
		// With 20 comments, this fires once lastShowIndex reaches 18 and again at every later
		// animation end while that holds.
		if (lastShowIndex >= comments.size() -2) {
			//快滚到最后一条数据了，通知监听者
			if (endTouchListener != null) {
				endTouchListener.onEndTouch();
			}
		}
    }
   
    @Override
    public void onAnimationCancel(Animator animation) {
	
    }
    
    @Override
    public void onAnimationRepeat(Animator animation) {
	
    }
   
    private void cleanCommentAniamtion() {
		// Walks backwards so removing a child does not shift the indices still to be visited. The
		// listener is removed before cancel so the cancelled animation's end callback cannot
		// recycle the view or start a new batch.
		for (int j = getChildCount() - 1; j >= 0; j--) {
		    Animator aniamtor = (Animator) getChildAt(j).getTag(tagAnimator);
		    if (aniamtor != null) {
		    	aniamtor.removeListener(this);
		    	aniamtor.cancel();
		    }
		    removeView(getChildAt(j));
		}
    }
    
    /*
     *  最短移动时间 *单位ms
     */
    private int getMinAnimationDuration(String text) {
		// Longer text gets more time on screen. More than 40 characters gives 10 s, 21–40 gives 7
		// s, and anything shorter, including null, gives 4 s.
		int size = text == null ? 0 : text.length();
		if (size > 40) {
		    return 10 * 1000;
		} else if (size > 20) {
		    return 7 * 1000;
		} else {
		    return 4 * 1000;
		}
    }
}
