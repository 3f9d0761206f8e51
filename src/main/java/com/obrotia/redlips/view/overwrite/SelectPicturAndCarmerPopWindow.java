/*
 * A full-screen chooser offering camera, shot, simple camera and, when a stored flag is set, live
 * options, plus a close image, all passing clicks to one itemPopClickListener. The constructor
 * builds everything and shows the popup at once at the bottom of the given view, over a blurred
 * snapshot of the activity window shrunk to 1/8 size. Opening slides each child up in a staggered
 * cascade and sends an analytics request. closeAnimation slides the children down in reverse
 * order, then dismisses and recycles both bitmaps. One Handler schedules the staggered animations
 * and the delayed teardown.
 */
package com.obrotia.redlips.view.overwrite;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ConstantS;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * @act 选择相机拍摄或者从相册中选择
 */
public class SelectPicturAndCarmerPopWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Public so callers can pass it to closeAnimation.
     */
    public RelativeLayout layout;
    private TextView CameraContainer;
    private TextView ShotContainer;
    private itemPopClickListener itemPopClickListener;
    private TextView containerSimpleCamera;
    private TextView LivingContainer;
    private ImageView CloseImg;
    /**
     * Top of the window's visible frame, used as the y offset when showing; forced to 0 on
     * max-ratio screens.
     */
    private int statusBarHeight;
    private int mWidth;
    private int mHeight;
    protected final int DISMISS = 1212;
    /**
     * The no-argument Handler binds to the constructing thread's looper, which runs every posted
     * animation and teardown Runnable.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == DISMISS) {
                dismiss();
            }
        }
    };
    /**
     * mBitmap holds the window snapshot and overlay its blurred, shrunk copy used as background;
     * closeAnimation recycles both.
     */
    private Bitmap mBitmap = null;
    private Bitmap overlay = null;

    @Override
    public void onClick(View v) {

        if (itemPopClickListener != null) {
            itemPopClickListener.itemPopClick(v);
        }
    }

    Activity mContext;

    public interface itemPopClickListener {
        void itemPopClick(View view);
    }

    /**
     * Creating an instance is enough to display it, since the constructor ends by showing itself
     * anchored on v.
     */
    public SelectPicturAndCarmerPopWindow(Activity context, View v, itemPopClickListener itemPopClickListener, int dealCloseType) {
        super(context);
        this.itemPopClickListener = itemPopClickListener;
        mContext = context;
        layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_slect_carmerphoto_pop, null);
        setContentView(layout);
        CameraContainer = (TextView) layout.findViewById(R.id.container_Camera);
        ShotContainer = (TextView) layout.findViewById(R.id.container_Shot);
        containerSimpleCamera = (TextView) layout.findViewById(R.id.containerSimpleCamera);
        containerSimpleCamera.setOnClickListener(this);
        CameraContainer.setOnClickListener(this);
        ShotContainer.setOnClickListener(this);
        LivingContainer = (TextView) layout.findViewById(R.id.container_living);
        LivingContainer.setOnClickListener(this);
        // The live option is shown only when the stored flag is true; when absent it defaults to
        // false.
        boolean islivingbool = SPUtil.getBoolean(context, "userliving_state", false);
        if (islivingbool) {
            LivingContainer.setVisibility(View.VISIBLE);
        } else {
            LivingContainer.setVisibility(View.GONE);
        }
        Rect rectangle = new Rect();
        Window window = mContext.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        statusBarHeight = rectangle.top;
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        // On max-ratio screens the bottom bar height is added. Example: heightPixels 2160 plus a
        // 130 px bar gives a 2290 px popup, shown with no offset.
        if (ConstantS.ISMAXScreenRatio) {
            statusBarHeight = 0;
            mHeight = dm.heightPixels + ViewUtil.getBottomStatusHeightNew(context);
        } else {
            mHeight = dm.heightPixels;
        }
        setWidth(mWidth);
        setHeight(mHeight);
        CloseImg = (ImageView) layout.findViewById(R.id.desImg);
        CloseImg.setOnClickListener(this);
        // Child animations are posted, so even the first one (delay 0) runs only after this
        // constructor has shown the window.
        showAnimation(layout);
        // If the blur throws, API 21+ falls back to a drawable resource; older versions are left
        // without a background.
        try {
            setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), blur()));
        } catch (Exception e) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setBackgroundDrawable(context.getDrawable(R.drawable.iv_camear_bg_white));
            }
        }
        setOutsideTouchable(true);
        setFocusable(true);
        // Bottom gravity with the status bar height as the y offset.
        showAtLocation(v, Gravity.BOTTOM, 0, statusBarHeight);
    }

    /**
     * Frees any previous overlay, snapshots the decor view, shrinks it by scaleFactor, and blurs
     * the small copy.
     */
    private Bitmap blur() {
        if (overlay != null) {
            overlay.recycle();
            overlay = null;
        }
        long startMs = System.currentTimeMillis();

        View view = mContext.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        mBitmap = view.getDrawingCache();
        // With no drawing cache, the view is drawn into a new bitmap sized to the screen instead.
        if (mBitmap == null) {
            mBitmap = convertViewToBitmap(view, Util.getScreenWidth(mContext), Util.getScreenHeight(mContext));
        }
        float scaleFactor = 8;
        float radius = 10;
        // Sizes are truncated to whole pixels. Example: 1080x1925 becomes 135x240.
        overlay = Bitmap.createBitmap((int) (mBitmap.getWidth() / scaleFactor), (int) (mBitmap.getHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Scaling the canvas by 1/8 makes drawing the full bitmap at 0,0 fill the small one;
        // bitmap filtering smooths the reduction.
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(mBitmap, 0, 0, paint);
        // Blurring the shrunk copy handles 64 times fewer pixels than the full snapshot; the
        // blurred result replaces overlay.
        overlay = ViewUtil.doBlur(overlay, (int) radius, true);
        view.setDrawingCacheEnabled(false);
        return overlay;
    }

    /**
     * Anything of the view beyond the given size is cut off.
     */
    public static Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight) {
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Set true by showAnimation and false by closeAnimation.
     */
    public boolean isPopShowing = false;

    public void showAnimation(ViewGroup layout) {
        isPopShowing = true;
        for (int i = 0; i < layout.getChildCount(); i++) {
            final View child = layout.getChildAt(i);
            // The close image is left in place and unanimated.
            if (child.getId() == R.id.desImg) {
                continue;
            }
            child.setOnClickListener(this);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each child rises 600 px over 300 ms, delayed i*50 ms. Example: child 0
                    // starts at once and child 3 at 150 ms.
                    ValueAnimator fadeAnim = ObjectAnimator.ofFloat(child, "translationY", 600, 0);
                    fadeAnim.setDuration(300);
                    KickBackAnimator kickAnimator = new KickBackAnimator();
                    kickAnimator.setDuration(150);
                    fadeAnim.setEvaluator(kickAnimator);
                    fadeAnim.start();

                }
            }, i * 50);
        }
        // An analytics request is sent on every opening.
        analyzeVideoCount();
    }

    /**
     * Delays run in reverse, so the last child leaves first. Example: with 6 children, child 5
     * starts at 0 ms and child 0 at 150 ms.
     */
    public void closeAnimation(ViewGroup layout) {
        isPopShowing = false;
        for (int i = 0; i < layout.getChildCount(); i++) {
            final View child = layout.getChildAt(i);
            if (child.getId() == R.id.desImg) {
                continue;
            }
            child.setOnClickListener(this);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each child drops 600 px over 200 ms.
                    ValueAnimator fadeAnim = ObjectAnimator.ofFloat(child, "translationY", 0, 600);
                    fadeAnim.setDuration(200);
                    KickBackAnimator kickAnimator = new KickBackAnimator();
                    kickAnimator.setDuration(100);
                    fadeAnim.setEvaluator(kickAnimator);
                    fadeAnim.start();
                    fadeAnim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            }, (layout.getChildCount() - i - 1) * 30);

            // Teardown is scheduled only while visiting the container_Camera child, so it must be
            // a direct child of layout or the popup never dismisses. Example: 6 children with
            // camera at index 1: its slide starts at 120 ms and dismiss runs at 230 ms.
            if (child.getId() == R.id.container_Camera) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        // The background is freed only once the popup is gone. A repeat call finds
                        // these fields null; the exception is swallowed.
                        try {
                            overlay.recycle();
                            overlay = null;
                            mBitmap.recycle();
                            mBitmap = null;
                        } catch (Exception e) {
                        }
                    }
                }, (layout.getChildCount() - i) * 30 + 80);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Reports an opening with source tab_shoot, id 100, the device id and index 0; the pair names
     * match the URL's brace placeholders. Both callbacks are empty, so the outcome is ignored.
     */
    private void analyzeVideoCount() {
        List<BasicNameValuePair> paramsList = new ArrayList<>();
        Logger.d("dddddd", "shoot");
        paramsList.add(new BasicNameValuePair("source", "tab_shoot"));
        paramsList.add(new BasicNameValuePair("id", "100"));
        paramsList.add(new BasicNameValuePair("UUID", Util.getDeviceId(mContext)));
        paramsList.add(new BasicNameValuePair("index", 0 + ""));
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.app.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}"
                , paramsList, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean data) {

                    }

                    @Override
                    public void onFailure(ErrorRespBean error) {
                    }
                });
    }
}
