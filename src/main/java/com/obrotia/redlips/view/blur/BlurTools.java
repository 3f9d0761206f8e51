package com.obrotia.redlips.view.blur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * 毛玻璃背景: execute 截取当前页面并模糊保存, 下一个页面用 setBackground 把它(叠加一层半透明颜色)设为窗口背景
 */
public class BlurTools {

    private static final int SCALE = 8;
    private static BlurTools instance;

    private Bitmap blurBitmap;
    private int alpha = 0;
    private int filterColor = Color.TRANSPARENT;

    public static BlurTools getInstance() {
        if (instance == null) {
            instance = new BlurTools();
        }
        return instance;
    }

    public void execute(Activity activity, OnBlurCompleteListener listener) {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            // 缩小再放大(双线性过滤)得到模糊效果
            Bitmap small = Bitmap.createScaledBitmap(shot, Math.max(1, shot.getWidth() / SCALE), Math.max(1, shot.getHeight() / SCALE), true);
            blurBitmap = Bitmap.createScaledBitmap(small, shot.getWidth(), shot.getHeight(), true);
        }
        if (listener != null) {
            listener.onBlurComplete();
        }
    }

    public BlurTools withAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public BlurTools withFilterColor(int color) {
        this.filterColor = color;
        return this;
    }

    public void setBackground(Activity activity) {
        if (blurBitmap == null) {
            return;
        }
        Bitmap background = blurBitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(background).drawColor(Color.argb(alpha, Color.red(filterColor), Color.green(filterColor), Color.blue(filterColor)));
        activity.getWindow().setBackgroundDrawable(new BitmapDrawable(activity.getResources(), background));
    }
}
