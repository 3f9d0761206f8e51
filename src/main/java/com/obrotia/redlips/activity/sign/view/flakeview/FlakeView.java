/*
 * Animates a list of Flake bitmaps falling and spinning over this view. An infinitely repeating
 * ValueAnimator acts only as a tick source: each update measures wall-clock time since prevTime,
 * moves and rotates every flake by that interval, and invalidates so onDraw paints each one
 * through a rotation matrix. onSizeChanged clears the list and restarts the animator. pause and
 * resume stop and restart the animator and toggle the isStopDraw flag that gates redraws.
 */
package com.obrotia.redlips.activity.sign.view.flakeview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.obrotia.redlips.R;

import java.util.ArrayList;

public class FlakeView extends View {
  ArrayList<Flake> flakes = new ArrayList<Flake>();
  /**
   * Number of flakes that the update loop and onDraw iterate over; addFlakes and onSizeChanged
   * keep it in step with the flakes list.
   */
  int numFlakes = 0;
  private final int MAX_NUM = 100;
  long startTime;
  long prevTime;
  ValueAnimator animator = ValueAnimator.ofFloat(0f,1f);
  Matrix m = new Matrix();
  private Context context;

  public int getNumFlakes() {
    return numFlakes;
  }

  private void setNumFlakes(int numFlakes) {
    this.numFlakes = numFlakes;
  }

  private int[] resId = {
    R.drawable.gift_1,
    R.drawable.gift_2,
    R.drawable.gift_3,
    R.drawable.gift_4,
    R.drawable.gift_5,
    R.drawable.gift_6,
    R.drawable.gift_7,
    R.drawable.gift_8,
    R.drawable.gift_9,
    R.drawable.gift_10,
    R.drawable.gift_11,
    R.drawable.gift_12,
    R.drawable.gift_13,
    R.drawable.gift_14,
    R.drawable.gift_15,
    R.drawable.gift_16,
    R.drawable.gift_17,
    R.drawable.gift_18,
    R.drawable.gift_19,
    R.drawable.gift_20,
    R.drawable.gift_21,
    R.drawable.gift_22,
    R.drawable.gift_23,
    R.drawable.gift_24,
    R.drawable.gift_25
  };

  public void addFlakes(int num) {
    // The cap is tested against the count before adding, e.g. at 90 flakes a call with num 30
    // still adds all 30, giving 120.
    if(getNumFlakes() <= MAX_NUM) {
      for (int i = 0; i < num; i++) {
        // Drawables are cycled by loop index, so within one call the 26th flake reuses the first
        // resource; i restarts at 0 on each call.
        flakes.add(Flake.createFlake((float) getWidth(), resId[i%resId.length], context));
      }
      setNumFlakes(getNumFlakes() + num);
    }
  }

  public FlakeView(Context context) {
    super(context);
    this.context = context;
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
        long nowTime = System.currentTimeMillis();
        // Elapsed seconds since the previous tick, e.g. 16 ms gives 0.016, so a flake moving at
        // 150 px/s advances 2.4 px.
        float secs = (float)(nowTime - prevTime)/1000f;
        prevTime = nowTime;
        for (int i = 0; i < getNumFlakes(); ++i) {
          Flake flake = flakes.get(i);
          flake.y += flake.speed*secs;
          // A flake that passes the bottom edge wraps to just above the top, keeping its x, speed
          // and spin.
          if (flake.y > getHeight()) {
            flake.y = 0 - flake.height;
          }
          flake.rotation = flake.rotation + flake.rotationSpeed*secs;
        }
        /*重新绘图，包含图片位置变化*/
        if (isStopDraw ==false){
          FlakeView.this.invalidate();
        }
      }
    });
    animator.setRepeatCount(ValueAnimator.INFINITE);
    animator.setDuration(500);
  }
  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    flakes.clear();
    setNumFlakes(0);
    addFlakes(0);
    animator.cancel();
    startTime = System.currentTimeMillis();
    prevTime = startTime;
    animator.start();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    for (int i = 0; i < getNumFlakes(); ++i) {
      Flake flake = flakes.get(i);
      // Translate to the bitmap's center, rotate, then move to the flake's position, so each
      // bitmap spins about its own center.
      m.setTranslate(-flake.width/2, -flake.height/2);
      m.postRotate(flake.rotation);
      m.postTranslate(flake.width/2 + flake.x, flake.height/2 + flake.y);
      canvas.drawBitmap(flake.bitmap, m, null);
    }
  }

  boolean isStopDraw = false;
  //暂停动画
  public void pause() {
    if (animator.isRunning()) {
      animator.cancel();
    }
      isStopDraw = true;
  }

  //开始动画
  public void resume() {
    isStopDraw = false;
    // prevTime is reset so the first tick after resume does not advance flakes by the paused
    // time.
    if(!isRunning()){
      prevTime = System.currentTimeMillis();
      animator.start();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    animator.cancel();
    super.onDetachedFromWindow();
  }

  public boolean isRunning() {
    return animator.isRunning();
  }
}
