package com.obrotia.redlips.view.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 加载提示框: 居中的半透明圆角块, 内含转圈
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context mContext;
    private Dialog mDialog;
    private boolean mCancellable = true;
    private float mDimAmount = 0f;
    private int mWidth, mHeight;
    private DialogInterface.OnKeyListener mOnKeyListener;

    private KProgressHUD(Context context) {
        mContext = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setCancellable(boolean isCancellable) {
        mCancellable = isCancellable;
        return this;
    }

    /**
     * 动画速度: 系统进度圈的速度固定, 此值不起作用
     */
    public KProgressHUD setAnimationSpeed(int scale) {
        return this;
    }

    /**
     * 内容块的宽高(dp)
     */
    public KProgressHUD setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
        return this;
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        mOnKeyListener = listener;
        if (mDialog != null) {
            mDialog.setOnKeyListener(listener);
        }
    }

    public KProgressHUD show() {
        if (mDialog == null) {
            mDialog = build();
        }
        mDialog.show();
        return this;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    private Dialog build() {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(mContext);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = dp(12);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xcc000000);
        bg.setCornerRadius(dp(10));
        box.setBackground(bg);
        if (mWidth > 0 && mHeight > 0) {
            box.setMinimumWidth(dp(mWidth));
            box.setMinimumHeight(dp(mHeight));
        }
        ProgressBar progressBar = new ProgressBar(mContext);
        progressBar.setIndeterminate(true);
        box.addView(progressBar);
        dialog.setContentView(box);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(mDimAmount);
        }
        dialog.setCancelable(mCancellable);
        dialog.setOnKeyListener(mOnKeyListener);
        return dialog;
    }
}
