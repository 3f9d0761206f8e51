/*
 * Shows a bottom popup listing up to five open group buys, each with the starter's avatar and
 * nickname, how many members are still missing, and a live countdown. Everything is built in the
 * constructor: initData inflates layout_more_groupbuy, fills rows through initDatas, sets up the
 * window and starts the slide-in animation. Rows remove themselves when their countdown ends, and
 * the popup closes once only the footer, if any, remains. Every close in this class goes through
 * invokeStopAnim, which plays the slide-out and posts a delayed DISMISS so the window is dismissed
 * after the 300 ms animation.
 */
package com.obrotia.redlips.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.mall.GroupBuyOrderDetailActivity_;
import com.obrotia.redlips.data.bean.goods.GoodsGroupDetail;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.countdown.CountdownView;

import java.util.ArrayList;
import java.util.List;

/**
 * Class: MoreGroupBuyPopwindow
 * Description: 拼团-更多拼团
 */
public class MoreGroupBuyPopwindow extends PopupWindow implements View.OnClickListener {
    private View mRootView;
    private Context mContext;
    private RelativeLayout mMenuView;
    private ImageView mCancel;
    private ImageView mBackgroudView;
    private LinearLayout layout_service_content;
    /**
     * The caller's full list; at most its first five entries are shown.
     */
    private List<GoodsGroupDetail.BulkBuyBean.BulkbuyListBean> bulkbuy_list;
    /**
     * The rows actually rendered: a copy of the first five entries, or for five or fewer entries
     * the caller's list itself.
     */
    private List<GoodsGroupDetail.BulkBuyBean.BulkbuyListBean> listTemp = new ArrayList<>();
    public MoreGroupBuyPopwindow(Context context, List<GoodsGroupDetail.BulkBuyBean.BulkbuyListBean> bulkbuy_list) {
        super(context);
        mContext = context;
        this.bulkbuy_list = bulkbuy_list;
        initData(context);
    }

    private void initData(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(R.layout.layout_more_groupbuy, null);
        mMenuView = (RelativeLayout) mRootView.findViewById(R.id.ll_more_groupbuy);
        mBackgroudView = (ImageView) mRootView.findViewById(R.id.iv_pop_bg);
        mCancel = (ImageView) mRootView.findViewById(R.id.iv_close_pop);
        layout_service_content = (LinearLayout) mRootView.findViewById(R.id.layout_service_content);
        initDatas();
        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                invokeStopAnim();
            }
        });
        setContentView(mRootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(
                R.color.transparent)));
        invokeStartAnim();
    }

    private void initDatas() {
        //1.判断是否为空
        if (bulkbuy_list != null && bulkbuy_list.size() > 0) {
            //2.临时集合是否为空，不为空：清空集合
            if (listTemp.size() > 0) {
                listTemp.clear();
            }
            //3.集合大于5：只添加5条数据到临时集合 ；否则：全部添加
            if (bulkbuy_list.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    listTemp.add(bulkbuy_list.get(i));
                }
            } else {
                listTemp = bulkbuy_list;
            }
            //4.移除布局上展示的数据，以便重新加载数据
            layout_service_content.removeAllViews();
            // Counts the footer added at the end for five or more entries, so the close check
            // ignores it. With 7 entries the container holds 5 rows plus the footer, and the popup
            // closes when the last row expires and 1 child remains.
            final int footerCount = bulkbuy_list.size() >= 5 ? 1 : 0;
            //5.遍历临时集合，往布局上空间赋值
            for (final GoodsGroupDetail.BulkBuyBean.BulkbuyListBean bulkbuyListBean : listTemp) {
                final View itemView = View.inflate(mContext, R.layout.item_group_buy_auto, null);
                GoodsGroupDetail.BulkBuyBean.BulkbuyListBean.UserBean userBean = bulkbuyListBean.getUser();
                ImageView mIvRelativeUserIcon = (ImageView) itemView.findViewById(R.id.ivRelativeUserIcon);
                TextView mTvRequiredCount = (TextView) itemView.findViewById(R.id.tvRequiredCount);
                TextView mTvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
                mTvRequiredCount.setText("还差" + bulkbuyListBean.getRest_member_count() + "人成团");
                // Without a user, the avatar and nickname keep whatever the item layout shows.
                if (userBean != null) {
                    ImageLoader.getInstance().displayImage(userBean.getAvatar(), mIvRelativeUserIcon, BaseApplication.getInstance().getDisplayImageOptions());
                    mTvUserName.setText(StringUtil.getCorrectString(userBean.getNick()));
                }
                TextView mTvJoinGroupBuy = (TextView) itemView.findViewById(R.id.tvJoinGroupBuy);
                // The tag carries the group buy id to the click handler, which reads it back as an
                // Integer and sends it as a String extra.
                mTvJoinGroupBuy.setTag(Integer.valueOf(bulkbuyListBean.getId()));
                mTvJoinGroupBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (Integer) v.getTag();
                        // Logs the click, opens the group buy order detail for that id, then
                        // slides the popup out.
                        PushLogUtils.PostSignUrl("view=bulkOpenMemListView&action=click&info=bulkOpenMemList");
                        GroupBuyOrderDetailActivity_.IntentBuilder_ groupBuyOrderDetailActivity = GroupBuyOrderDetailActivity_.intent(mContext);
                        groupBuyOrderDetailActivity.extra("BULK_BUY_TEMPLATE_ID", tag + "");
                        groupBuyOrderDetailActivity.start();
                        invokeStopAnim();
                    }
                });
                CountdownView mGroupBuyCountDownView = (CountdownView) itemView.findViewById(R.id.groupBuyCountDownView);
                // 5000 is added to rest_time before counting down, so a row stays that much longer
                // than its reported remaining time.
                mGroupBuyCountDownView.start(bulkbuyListBean.getRest_time() + 5000L);
                mGroupBuyCountDownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView countdownView) {
                        // An expired row is removed. The popup closes once no rows remain (the footer aside).
                        layout_service_content.removeView(itemView);
                        //布局上的view全部移除之后，关闭popupWindow
                        if (layout_service_content.getChildCount() <= footerCount) {
                            invokeStopAnim();
                        }
                    }
                });
                layout_service_content.addView(itemView);
            }
            //6.展示布局底部
            if (bulkbuy_list.size() >= 5) {
                View childView = View.inflate(mContext, R.layout.bottom_view_groupbuy, null);
                layout_service_content.addView(childView);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Slides the panel up from one panel height below into place and fades the backdrop in from
     * transparent, both over 300 ms.
     */
    private void invokeStartAnim() {
        mMenuView.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(300);
        set.addAnimation(translateAnimation);
        mMenuView.startAnimation(set);

        mBackgroudView.setVisibility(View.VISIBLE);
        AnimationSet set1 = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        set1.addAnimation(alphaAnimation);
        mBackgroudView.startAnimation(alphaAnimation);
    }

    /**
     * 关闭PopupWindow
     */
    public void invokeStopAnim() {
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1);
        translateAnimation.setDuration(300);
        set.addAnimation(translateAnimation);
        mMenuView.startAnimation(set);

        AnimationSet set1 = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        set1.addAnimation(alphaAnimation);
        mBackgroudView.startAnimation(alphaAnimation);
        mHandler.sendEmptyMessageDelayed(DISMISS, 300);
    }

    /**
     * Message codes for mHandler; only DISMISS is handled.
     */
    protected final int DISMISS = 1313;
    protected final int ONCLICK = 1314;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The isShowing check makes any DISMISS that arrives after the window has closed a
                // no-op.
                case DISMISS:
                    if (isShowing())
                        dismiss();
                    break;
            }
        }
    };

}
