/*
 * Draws a row of star bitmaps plus an optional rating label, and lets the user set the rating by
 * touching or dragging. The constructor reads the star images, count, spacing, size and flags from
 * XML attributes and scales each image to one square size. onMeasure and onDraw then lay out equal
 * slots from the unselected bitmap's size. touchMove maps the finger's x position to a star count
 * and a full or half state, stores both in mSelectedNumber and mStatus, redraws, and reports the
 * value to an OnStarChangeListener when one is set. The setters change the same fields and redraw,
 * but never notify the listener.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obrotia.redlips.R;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;

/**
 * 自定义评分条
 */
public class MyRatingBar extends View {
    /**
     *  用于获取资源
     */
    private Context context;
    /**
     * 星星的总个数
     */
    private int mStartTotalNumber = 5;
    /**
     *  半颗星还是一颗星
     */
    private enum Status{
        FULL,
        HALF
    }
    /**
     * Applies only to the last selected star. It is set to HALF at construction when starIsFull is
     * false, and by touch when the finger is in the left half of a slot.
     */
    private Status mStatus = Status.FULL;
    /**
     * 满星状态的图片
     */
    private Bitmap mStarSelected;
    /**
     * 半星状态的图片
     */
    private Bitmap mStarHalf;
    /**
     * 无星状态的图片
     */
    private Bitmap mStarNormal;
    /**
     * 被选择了的星星个数
     */
    private int mSelectedNumber;
    /**
     * 用于绘制星星和描述文字
     */
    private Paint mPaint = new Paint();
    /**
     * 星星之间的距离
     */
    private int mStartDistance;
    /**
     * 星星的宽度
     */
    private float mStarWidth ;
    /**
     * 星星的高度
     */
    private float mStarHeight ;
    /**
     * 是否为满星
     */
    private boolean isFull ;
    /**
     * 是否可以通过触摸改变评分
     */
    private boolean isChangeable;
    /**
     *  监听事件
     */
    private OnStarChangeListener mOnStarChangeListener ;
    /**
     * 评分的描述文字
     */
    private String commentText = "";
    /**
     * 文本的长度
     */
    private int textLength = 0;
    /**
     * 是否显示描述文字
     */
    private boolean isShowText = true;
    /**
     * 在View里面进行的操作，所有的设置都在此时完成
     */
    public MyRatingBar(Context context) {
        this(context,null);
    }

    public MyRatingBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MyRatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        //  自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.RatingBar);
        /**
         * 获取无状态图片并设置为对应样式
         */
        int resId_nromal = typedArray.getResourceId(R.styleable.RatingBar_starNormal, 0);
        // starNormal and starSelected are required and throw when missing; starHalf is optional
        // and falls back to the selected image below.
        if(resId_nromal == 0){
            throw new IllegalArgumentException("请设置属性 starNormal");
        }
        mStarNormal = BitmapFactory.decodeResource(getResources(),resId_nromal);
        /**
         * 获取半状态图片并设置为对应样式
         */
        int resId_half = typedArray.getResourceId(R.styleable.RatingBar_starHalf, 0);
        if(resId_half != 0){
            mStarHalf = BitmapFactory.decodeResource(getResources(),resId_half);
        }
        /**
         * 获取满状态图片并设置为对应样式
         */
        int resId_selected = typedArray.getResourceId(R.styleable.RatingBar_starSelected, 0);
        if(resId_selected == 0){
            throw new IllegalArgumentException("请设置属性 starSelected");
        }
        mStarSelected = BitmapFactory.decodeResource(getResources(),resId_selected);
        // 如果没有设置半星状态的图片，则使用满星状态的图片
        if(resId_half == 0){
            mStarHalf = mStarSelected;
        }
        // Attributes that are not given keep the defaults: 5 stars and 0 selected, with distance,
        // width and height at 0.
        mStartTotalNumber = typedArray.getInt(R.styleable.RatingBar_starTotalNumber,mStartTotalNumber);
        mSelectedNumber = typedArray.getInt(R.styleable.RatingBar_starSelectedNumber,mSelectedNumber);
        mStartDistance = (int)typedArray.getDimension(R.styleable.RatingBar_starDistance,0f);
        mStarWidth = typedArray.getDimension(R.styleable.RatingBar_starWidth,0f);
        mStarHeight = typedArray.getDimension(R.styleable.RatingBar_starHeight,0f);
        isFull = typedArray.getBoolean(R.styleable.RatingBar_starIsFull,true);
        isChangeable = typedArray.getBoolean(R.styleable.RatingBar_starChangeable,true);
        isShowText = typedArray.getBoolean(R.styleable.RatingBar_starShowText,true);
        typedArray.recycle();
        // The larger of width and height becomes the side of a square, so each image is stretched
        // to equal width and height. For example, starWidth 20px and starHeight 24px give 24x24
        // bitmaps. With neither attribute set, the decoded sizes are kept.
        int starSize = (int)Math.max(mStarWidth,mStarHeight);
        // 改变星级图片为指定的大小
        if(starSize > 0){
            mStarNormal = resetBitmap(mStarNormal,starSize);
            mStarSelected = resetBitmap(mStarSelected,starSize);
            mStarHalf = resetBitmap(mStarHalf,starSize);
        }
        // With starIsFull false, the last selected star starts in the half state, so an initial
        // starSelectedNumber of 3 draws two full stars and one half star.
        if(!isFull){
            if(mSelectedNumber<=mSelectedNumber+0.5f){
                mStatus = Status.HALF;
            }
        }
        // Reserves a fixed 50dp to the right of the stars for the label; onMeasure adds it to the
        // width, and touchMove subtracts it before dividing the width into slots.
        textLength = Util.dipToPX(context,50f);
    }


    /**
     * 传入一个图片，改变为想要展示图片的大小
     */
    public  Bitmap resetBitmap(Bitmap bitmap,int wantedSize){
        return Bitmap.createScaledBitmap(bitmap,wantedSize,wantedSize,true);
    }

    /**
     * 设置选择了多少个星星
     */
    public void setSelectedNumber(int selectedNumber) {
        // Negative values are ignored, and values above the total are clamped to it, so 7 with 5
        // stars becomes 5. Only the count changes; mStatus is left as it is.
        if(selectedNumber>=0){
            this.mSelectedNumber = selectedNumber>mStartTotalNumber?mStartTotalNumber:selectedNumber;
            invalidate();
        }

    }

    /**
     * 根据给定的评分设置选择星星的个数
     */
    public void setSelectedNumber(float givenMark){
        // Rounds the mark up to the next whole star, so 3.2 becomes 4, and anything at or below 1,
        // including 0 or negatives, becomes 1. Marks above 5 leave the count unchanged; the int
        // overload then clamps it to the total and redraws.
        if(givenMark<=1){
            this.mSelectedNumber = 1;
        }else if(givenMark<=2){
            this.mSelectedNumber = 2;
        }else if(givenMark<=3){
            this.mSelectedNumber = 3;
        }else if(givenMark<=4){
            this.mSelectedNumber = 4;
        }else if(givenMark<=5){
            this.mSelectedNumber = 5;
        }
        setSelectedNumber(mSelectedNumber);
    }
    /**
     * 设置星星的总个数
     */
    public void setStartTotalNumber(int startTotalNumber) {
        // Zero or negative totals are ignored. Only a redraw is requested, so the width measured
        // in the previous layout pass stays until a new layout happens.
        if(startTotalNumber>0){
            this.mStartTotalNumber = startTotalNumber;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored and the size comes from the unselected bitmap: n stars
        // plus n-1 gaps plus padding, plus the label area when text is shown. For example, 5 stars
        // of 20px with a 4px gap and no padding give 5*20+4*4 = 116px, or 116px plus 50dp with the
        // label.
        int result_height = getPaddingTop()+getPaddingBottom()+mStarNormal.getHeight();
        int result_width = getPaddingLeft()+getPaddingRight()+mStarNormal.getWidth()*mStartTotalNumber+mStartDistance * (mStartTotalNumber-1);
        if(isShowText){
            setMeasuredDimension(result_width+textLength,result_height);
        }else {
            setMeasuredDimension(result_width,result_height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each slot starts at the left padding plus i times (star width + gap). Stars before the
        // last selected one are full, the last selected one is full or half according to mStatus,
        // and the rest use the unselected image.
        for(int i=0;i<mStartTotalNumber;i++){
            float left = getPaddingLeft();
            if(i>0){
                left = getPaddingLeft()+(mStarNormal.getWidth()+mStartDistance)*i;
            }
            float top = getPaddingTop();

            if(i<mSelectedNumber){
                if( i<(mSelectedNumber-1)  ){
                    canvas.drawBitmap(mStarSelected,left,top,mPaint);
                }else {
                    if(mStatus == Status.FULL){
                        canvas.drawBitmap(mStarSelected,left,top,mPaint);
                    }else{
                        canvas.drawBitmap(mStarHalf,left,top,mPaint);
                    }
                }
            }else{
                canvas.drawBitmap(mStarNormal,left,top,mPaint);
            }
        }

        // Counts outside 1 to 5, such as 0, leave commentText at its previous value, which starts
        // empty, so no label is drawn until a star has been selected.
        if(mSelectedNumber == 1){
            commentText = "非常差";
        }else if(mSelectedNumber == 2){
            commentText = "差";
        }else if(mSelectedNumber == 3){
            commentText = "一般";
        }else if(mSelectedNumber == 4){
            commentText = "好";
        }else if(mSelectedNumber == 5){
            commentText = "非常好";
        }
        if(isShowText){
            if(!StringUtil.isEmpty(commentText)){
                // The text starts after all star slots plus a 4dp gap. Its baseline is 2dp above
                // the star bottom.
                float left = getPaddingLeft()+(mStarNormal.getWidth()+mStartDistance)*mStartTotalNumber+Util.dipToPX(context,4f);
                float top = getPaddingTop() + mStarNormal.getHeight()-Util.dipToPX(context,2f);
                mPaint.setColor(Color.parseColor("#fe4655"));
                mPaint.setTextSize(Util.spToPX(context,12f));
                mPaint.setAntiAlias(true);
                canvas.drawText(commentText,left,top,mPaint);
            }
        }
    }
    /**
     * 对于手指在屏幕上移动时的星星对应的位置以及描述文字的处理
     */
    private void touchMove(MotionEvent event){
        // Touches above or below the view are ignored, but x is not limited, so dragging past
        // either end clamps the count to 0 or to the total.
        float y = event.getY();
        if(y<0||y>getHeight()){

        }else {
            float x = event.getX();
            // Slot width splits the view width minus the label area evenly with integer division,
            // so each slot includes its share of the gaps and padding. For example, width 116 with
            // no label and 5 stars gives 23px slots.
            int starEmptySize = (getWidth()-(isShowText?textLength:0)) /mStartTotalNumber;

            // x / slot + 1, truncated, gives the 1-based slot under the finger: x = 50 gives
            // 50/23+1 = 3.17, so 3. A small negative x just left of the view truncates to 0.
            int number = (int)(x/starEmptySize+1);
            if(number<0){
                number = 0;
            }
            if(number>mStartTotalNumber){
                number = mStartTotalNumber;
            }

            Status status;
            // Past the middle of its slot the star is full, otherwise half. For example, x = 50
            // sits 4px into slot 3 (50-46), which is below 11.5, so the state is HALF and the
            // value is 2.5. With starIsFull, the state is forced to FULL.
            if(x-starEmptySize*(number-1)>starEmptySize*0.5f){
                status = Status.FULL;
            }else{
                status = Status.HALF;
            }

            if(isFull){
                status = Status.FULL;
            }

            // The redraw and the listener run only when the count or the state actually changes,
            // so a drag within one half-slot reports once.
            if((number!=mSelectedNumber) || (status != mStatus)){
                mSelectedNumber = number;
                mStatus = status;
                invalidate();
                if(mOnStarChangeListener != null){
                    // Position is the 0-based index of the last selected star, floored at 0 when
                    // no star is selected. The mark is the count minus 0.5 in the half state.
                    int position = mSelectedNumber-1;
                    /**
                     *  给出对应值
                     */
                    float starVaule = mStatus == Status.FULL?mSelectedNumber:mSelectedNumber-0.5f;
                    /**
                     *  回调事件，将值传递出去
                     */
                    mOnStarChangeListener.OnStarChanged(starVaule,position<0?0:position);
                }
            }
        }

    }
    /**
     *  处理触屏事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (isChangeable == false) {
            return true;
        }
        // DOWN and MOVE both update the rating, so a tap and a drag set it the same way; UP keeps
        // the last value.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchMove(event);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(event);
                break;
            case MotionEvent.ACTION_UP:

                break;
        }
        // Returning true for ACTION_DOWN is what lets the later MOVE events of the gesture reach
        // this view.
        return true;
    }

    /**
     * 获得选择了多少个星星
     */
    public int getSelectedNum() {
        // Returns the whole count only; the half state is not reflected, so a displayed 2.5 reads
        // as 3.
        return mSelectedNumber;
    }

    /**
     * 监听星级变化的变化
     */
    public interface OnStarChangeListener{
        /**
         * From the touch path, mark moves in steps of 0.5 and position is the 0-based index of the
         * last selected star.
         */
        void OnStarChanged(float mark, int position);
    }

}
