/*
 * Custom View that outlines a fixed rectangle with a white 2px stroke and draws a delete icon
 * centred on its top-right corner. While the outline is shown, each draw also records the icon's
 * box in the public delete* fields, so other code can hit-test taps against it. setShowHideDelete
 * switches between the visible outline with the icon and a transparent outline with no icon. The
 * change appears on the next onDraw.
 */
package com.obrotia.redlips.activity.picker.camerawriteview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.obrotia.redlips.R;

public class DrawRect extends View{
	private Context mAppContext;
	private Paint m_paint;
	private RectF rect;
	private Drawable mAnchorRotate; 
	private Drawable mAnchorDelete;
	private int mAnchorDeleteHeight;
	private int mAnchorDeleteWidth;
	private int mAnchorRotateHeight;
	private int mAnchorRotateWidth;

	public boolean isShowHide = true;
	public int  deleteLeft,deleteTop,deleteRight,deleteBottom;
	/**
	 * Does not call invalidate, so the change shows only when the view is next redrawn.
	 */
	public void setShowHideDelete(boolean show){
		isShowHide = show;
	}

	public void setHide() {
		if(mAnchorRotate != null) {
			mAnchorRotate.setVisible(false, true);
		} 
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = rect.left;
		float top = rect.top;
		float right = rect.right;
		float bottom = rect.bottom;
		// A new Paint is built on every draw. The hidden branch strokes with TRANSPARENT, so
		// nothing shows, and the icon block below is skipped.
		if(isShowHide){
			m_paint = new Paint();
			m_paint.setColor(Color.WHITE);
			m_paint.setAntiAlias(true);
			m_paint.setStrokeWidth(2);
			m_paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(rect, m_paint);
		}
		else
		{
			m_paint = new Paint();
			m_paint.setColor(Color.TRANSPARENT);
			m_paint.setAntiAlias(true);
			m_paint.setStrokeWidth(2);
			m_paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(rect, m_paint);
		}

		if(isShowHide){
			if(mAnchorDelete != null) {
				// The half-sizes make a box centred on the top-right corner. With right=300,
				// top=100 and a 40x40 icon (halves 20), the bounds are 280,80,320,120.
				int l = (int) right - mAnchorDeleteWidth;
				int t = (int) top - mAnchorDeleteHeight;
				int r = (int) right + mAnchorDeleteWidth;
				int b = (int) top + mAnchorDeleteHeight;
				mAnchorDelete.setBounds(l, t, r, b);
				mAnchorDelete.draw(canvas);
				// Here deleteTop is top plus the half-height and deleteBottom is top minus it. In
				// the example above, deleteTop=120 and deleteBottom=80, so callers must compare
				// accordingly.
				deleteLeft = (int) right - mAnchorDeleteWidth;
				deleteTop = (int) top+mAnchorDeleteHeight;
				deleteRight = (int) right+mAnchorDeleteWidth;
				deleteBottom = (int) top-mAnchorDeleteHeight;
				Log.e("bilang",deleteLeft+"--"+deleteTop+"--"+deleteRight+"--"+deleteBottom);
			} 
		}
	}

	public DrawRect(Context context, float l, float t, float r, float b) {
		super(context);
		mAppContext = context;
		m_paint = new Paint();
		m_paint.setColor(Color.WHITE);
		m_paint.setAntiAlias(true);
		m_paint.setStrokeWidth(2);
		m_paint.setStyle(Paint.Style.STROKE);
		// The rectangle is fixed at construction in this view's own coordinates; nothing in the
		// class changes it afterwards.
		rect = new RectF(l,t,r,b);
		mAnchorRotate = mAppContext.getResources().getDrawable(R.drawable.icon_picker_strick_resize);
		mAnchorDelete = mAppContext.getResources().getDrawable(R.drawable.icon_picker_strick_delete);

		// If the drawable is null, the half-sizes stay 0 and onDraw skips the icon.
		if(mAnchorDelete != null) {
			mAnchorDeleteWidth = mAnchorDelete.getIntrinsicWidth()/2; 
			mAnchorDeleteHeight = mAnchorDelete.getIntrinsicHeight()/2;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh); 
	}
}
