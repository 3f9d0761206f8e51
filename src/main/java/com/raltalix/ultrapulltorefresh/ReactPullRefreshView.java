/*
 * A pull-to-refresh frame layout with an animated image header that reports its refresh lifecycle
 * to React Native JavaScript as device events. Each constructor calls initView, which takes the
 * shared React instance manager for the hosting Activity, installs the header, and adds a UI
 * handler. That handler emits "startRefresh" when a refresh is prepared and "completeRefresh" on
 * completion and on reset, and starts or stops the header animation. setContent adds an externally
 * created child as the content. Touch dispatch skips pull detection while a child has asked this
 * view not to intercept.
 */
package com.raltalix.ultrapulltorefresh;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.raltalix.SingleReactInstanceManager;
import com.obrotia.redlips.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class ReactPullRefreshView  extends PtrClassicFrameLayout {

    /**
     * Events are sent only while this manager has a current React context, so refresh events
     * before the context exists are dropped.
     */
    private ReactInstanceManager instance;
    private ImageView header;
    /**
     * Mirrors the last requestDisallowInterceptTouchEvent value until the next ACTION_DOWN clears
     * it.
     */
    private boolean disallowInterceptTouchEvent=false;
    public ReactPullRefreshView(Context context) {
        super(context);
        initView(context);
    }

    public ReactPullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReactPullRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        // The context is cast to Activity, so this view must be created with an Activity context
        // or the cast throws ClassCastException.
        instance = SingleReactInstanceManager.getInstance((Activity) context);
        // the following are default settings
        this.disableWhenHorizontalMove(true);
        View bt = LayoutInflater.from(getContext()).inflate(R.layout.ultrapulltorerefreshheader, null);
        header = (ImageView) bt.findViewById(R.id.ultra_refreshgift);
        this.setHeaderView(bt);
        this.addPtrUIHandler(new PtrUIHandler() {

            @Override
            public void onUIReset(PtrFrameLayout frame) {
                // A reset sends the same "completeRefresh" event as a completed refresh.
                if(instance.getCurrentReactContext()!=null) {
                    sendEvent(instance.getCurrentReactContext(), "completeRefresh", null);
                }
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                if(instance.getCurrentReactContext()!=null) {
                    sendEvent(instance.getCurrentReactContext(), "startRefresh", null);
                }
            }

            // Stopping before starting makes the AnimationDrawable restart from its first frame,
            // since start alone does nothing while it runs; the header image must hold an
            // AnimationDrawable or the cast throws.
            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                ((AnimationDrawable) header.getDrawable()).stop();
                ((AnimationDrawable) header.getDrawable()).start();
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                ((AnimationDrawable) header.getDrawable()).stop();
                if(instance.getCurrentReactContext()!=null) {
                    sendEvent(instance.getCurrentReactContext(), "completeRefresh", null);
                }
            }
        });
    }

    /**
     * Every event here is sent with null params; the null check skips sending when no React
     * context is given.
     */
    protected void sendEvent(ReactContext reactContext, String eventName, String params) {
        if(reactContext!=null) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    /**
     * 将子View添加进来
     * @param view
     */
    public void setContent(View view) {
        // Assigning the inherited mContent makes the frame layout treat this view as the content
        // it moves during a pull.
        mContent = view;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        addView(view);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The flag is kept before the request is passed up, so dispatchTouchEvent can read it for
        // the rest of the gesture.
        this.disallowInterceptTouchEvent=disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A new gesture starts without a child's earlier request, as in ViewGroup.
        if(ev.getActionMasked()==MotionEvent.ACTION_DOWN) {
            disallowInterceptTouchEvent=false;
        }
        // While the flag is set, every event skips pull detection until a child clears it again
        // or a new gesture starts.
        if(disallowInterceptTouchEvent) {
            // bypass the pull-to-refresh handling and dispatch directly
            return dispatchTouchEventSupper(ev);
        }else{
            // Otherwise the frame's own dispatch runs its pull detection.
            return super.dispatchTouchEvent(ev);
        }
    }
}
