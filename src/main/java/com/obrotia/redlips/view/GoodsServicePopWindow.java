/*
 * A bottom popup that lists a goods' service terms and, when present, a merchant line, all built
 * in the constructor. initData inflates the layout, fills it through initDatas, wires the close
 * actions and starts the entrance animation, so the window is ready to show right after
 * construction. The cancel icon, the complete button and a press above the menu all call
 * invokeStopAnim. It plays the exit animation and posts a delayed message whose handler performs
 * the real dismiss. On dismissal, the host context's servicePopWindow field is cleared by
 * reflection.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.goods.GoodsDetail;
import com.obrotia.redlips.data.bean.goods.GoodsServiceBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情服务信息弹框
 */

public class GoodsServicePopWindow extends PopupWindow implements
        View.OnClickListener {
    private Context mContext;
    private View mRootView;
    private ImageView mBackgroudView;
    private LinearLayout mMenuView;
    private ImageView mCancel;
    private LinearLayout layout_service_content;

    /**
     * This list is replaced by the constructor argument, which must be non-null because initDatas
     * reads its size.
     */
    private List<GoodsServiceBean> lists = new ArrayList<GoodsServiceBean>();
    private GoodsDetail.GprovideBean g_provide;


    /**
     * This is the message code for the delayed dismiss that invokeStopAnim posts.
     */
    protected final int DISMISS = 1212;
    protected final int ONCLICK = 1213;

    /**
     * The handler is created without a Looper, so it binds to the looper of the constructing
     * thread; the window must be built on a thread that has one. The isShowing check skips dismiss
     * when the window was already closed another way during the delay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DISMISS) {
                if (isShowing()) {
                    dismiss();
                }
            }
        }
    };


    public GoodsServicePopWindow(Context context, List<GoodsServiceBean> lists, GoodsDetail.GprovideBean g_provide) {

        super(context);
        this.lists = lists;
        this.mContext = context;
        this.g_provide = g_provide;
        initData(context);
    }

    private void initData(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(R.layout.layout_goodsservice_pop, null);

        mBackgroudView = (ImageView) mRootView.findViewById(R.id.iv_pop_bg);
        mMenuView = (LinearLayout) mRootView.findViewById(R.id.layout_back_menu);
        mCancel = (ImageView) mRootView.findViewById(R.id.cannel);
        layout_service_content = (LinearLayout) mRootView.findViewById(R.id.layout_service_content);

        initDatas();
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeStopAnim();
            }
        });
        mRootView.findViewById(R.id.service_complete)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invokeStopAnim();
                    }
                });

        // The field is looked up only on the context's own class. If it is absent or cannot be
        // set, the exception is printed and the dismissal goes on unaffected.
        setOnDismissListener(() -> {
            try {
                //将宿主中的 servicePopWindow 字段置空
                Class<?> c = context.getClass();
                Field field = c.getDeclaredField("servicePopWindow");
                field.set(context, null);

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        });


        setContentView(mRootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // The window is focusable with outside touches off, so presses are judged by the root's
        // own touch listener below rather than closing the window directly.
        setOutsideTouchable(false);

        setBackgroundDrawable(new ColorDrawable(context.getResources()
                .getColor(R.color.transparent)));


        mRootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Touch coordinates are relative to the root. A press whose y lies above the
                // menu's top edge closes the popup: with the menu's top at 400, a press at y 250
                // closes it, while one at y 600 does not.
                int top = mRootView.findViewById(R.id.layout_back_menu).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (y < top) {
                        invokeStopAnim();
                    }
                }
                // Every touch that reaches the root is consumed.
                return true;
            }
        });
        invokeStartAnim();
    }

    private void initDatas() {

        //添加服务
        if (lists.size() > 0) {

            for (int i = 0; i < lists.size(); i++) {
                View group = View.inflate(mContext, R.layout.item_list_goods_service, null);
                TextView tvTitle = (TextView) group
                        .findViewById(R.id.tv_servicetitle);
                TextView tvDesc = (TextView) group
                        .findViewById(R.id.tv_servicedesc);
                tvTitle.setText(lists.get(i).title);
                tvDesc.setText(lists.get(i).detail);
                layout_service_content.addView(group);
            }

        }
        //添加商家信息
        if (g_provide != null && !TextUtils.isEmpty((g_provide.content).trim())) {

            View group = View.inflate(mContext, R.layout.item_business_service, null);

            ((TextView) group
                    .findViewById(R.id.tvBusinessDescription))
                    .setText(String.format("本品由入驻商家%s提供，示例平台协助处理售前问题及提供发货服务", this.g_provide.content));
            layout_service_content.addView(group);
        }


    }

    @Override
    public void onClick(View v) {
    }


    private void invokeStartAnim() {
        mMenuView.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        // The menu slides up from one of its own heights below into place over 300 ms, while the
        // background fades in.
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        translate.setDuration(300);
        animationSet.addAnimation(translate);
        mMenuView.startAnimation(animationSet);

        mBackgroudView.setVisibility(View.VISIBLE);
        AnimationSet animationSetBg = new AnimationSet(true);
        android.view.animation.AlphaAnimation alpha = new android.view.animation.AlphaAnimation(
                0.0f, 1f);
        alpha.setDuration(300);
        animationSetBg.addAnimation(alpha);
        mBackgroudView.startAnimation(alpha);
    }

    public void invokeStopAnim() {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        translate.setDuration(300);
        animationSet.addAnimation(translate);
        mMenuView.startAnimation(animationSet);

        AnimationSet animationSetBg = new AnimationSet(true);
        android.view.animation.AlphaAnimation alpha = new android.view.animation.AlphaAnimation(
                1.0f, 0f);
        alpha.setDuration(300);
        animationSetBg.addAnimation(alpha);
        mBackgroudView.startAnimation(alpha);

        // The delay matches the 300 ms exit animations, so the window is dismissed only after the
        // menu has slid out.
        mHandler.sendEmptyMessageDelayed(DISMISS, 300);
    }

}
