package com.obrotia.redlips.activity.personal;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.MovementBean;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.NetworkErrorLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MovementFragment extends BaseFragment {
    private Activity mContext;
    private LinearLayout linearMovementTags;
    private RelativeLayout linearFragment;
    private NetworkErrorLayout networkErrorLayout;

    private final String TAG = "MovementFragment";

    private final static int MESSAGE_RECOMMEND = 0;
    private final static int MESSAGE_UPDATE = 3;

    private List<MovementBean.TabInfoBean> tabList = new ArrayList<>();

    public static MovementFragment newInstance() {
        return new MovementFragment();
    }

    public MovementFragment() {
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_movement, null);
        linearMovementTags = (LinearLayout) view.findViewById(R.id.linearTags);
        linearFragment = (RelativeLayout) view.findViewById(R.id.linear_fragment);
        networkErrorLayout = (NetworkErrorLayout) view.findViewById(R.id.network_error_layout);
        networkErrorLayout.setLister(new NetworkErrorLayout.RefreshLister() {
            @Override
            public void netErrorRefresh() {
                loadMovementData();
            }
        });
        loadMovementData();
        return view;
    }


    /**
     * 加载动态数据
     */
    private void loadMovementData() {
        if (BaseApplication.getInstance().getMainUser() == null)
            return;
        String uid = BaseApplication.getApplication().getMainUser().getUid();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("id", "0"));
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/message/v2/tab?uid={uid}&tab=1&id={id}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                Logger.t(TAG).json(bean.data);
                if (networkErrorLayout.getVisibility() != View.GONE)
                    networkErrorLayout.setVisibility(View.GONE);
                //加载数据并判断红点状态
                MovementBean movementBean = JSON.parseObject(bean.data, MovementBean.class);
                tabList = movementBean.getTab_info();
                judgeHeader();
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                if (networkErrorLayout.getVisibility() != View.VISIBLE)
                    networkErrorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void judgeHeader() {
        linearMovementTags.removeAllViews();
        if (ListUtils.isEmpty(tabList)) {
            linearMovementTags.setVisibility(View.GONE);
            return;
        } else {
            linearMovementTags.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < tabList.size(); i++) {
            View itemTag = LayoutInflater.from(mContext).inflate(R.layout.item_movement_tag, null);
            MovementBean.TabInfoBean tabInfoBean = tabList.get(i);
            tabInfoBean.setIndex(i);
            itemTag.setTag(tabInfoBean);
            TextView tvRemindNew = (TextView) itemTag.findViewById(R.id.tvHasNewMessage);
            initHasNewStatus(tvRemindNew, tabInfoBean.getType());
            TextView tvTabName = (TextView) itemTag.findViewById(R.id.tvTagName);
            tvTabName.setText(StringUtil.getCorrectString(tabInfoBean.getName()));
            initTabStatus(tabInfoBean, tvTabName);
            itemTag.setOnClickListener(view -> {
                MovementBean.TabInfoBean bean = (MovementBean.TabInfoBean) view.getTag();
                setSelectTab(bean.getType());
                TextView tip = (TextView) view.findViewById(R.id.tvHasNewMessage);
                initHasNewStatus(tip, bean.getType());
                View fragment = linearFragment.findViewWithTag(String.valueOf(bean.getType()));
                for (int j = 0; j < linearFragment.getChildCount(); j++) {
                    View child = linearFragment.getChildAt(j);
                    if (child == fragment) {
                        //动画效果
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
                        child.startAnimation(animation);
                        child.setVisibility(View.VISIBLE);
                    } else {
                        child.setVisibility(View.GONE);
                    }
                }
            });
            linearMovementTags.addView(itemTag);
            addView(tabInfoBean);
        }

    }

    private void initHasNewStatus(TextView tvHasNewMessage, int type) {
        switch (type) {
            case MESSAGE_RECOMMEND:
                MessageCount bean = BaseApplication.getMessageCount();
                int recommendCount = BaseApplication.getMessageCount().getRecommendCount();
                int count = bean.getCount() - recommendCount;
                bean.setCount(count >= 0 ? count : 0);
                BaseApplication.getMessageCount().setRecommendCount(0);
                break;
            case MESSAGE_UPDATE:
                int updateAndShopCount = BaseApplication.getMessageCount().getUpdateCount()
                        + BaseApplication.getMessageCount().getShopCount();
                tvHasNewMessage.setVisibility(updateAndShopCount > 0 ? View.VISIBLE : View.GONE);
                break;
        }
    }

    private void setSelectTab(int type) {
        int childCount = linearMovementTags.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = linearMovementTags.getChildAt(i);
            MovementBean.TabInfoBean bean = (MovementBean.TabInfoBean) child.getTag();
            TextView tab = (TextView) child.findViewById(R.id.tvTagName);
            if (bean != null) {
                if (bean.getType() == type) {
                    tab.setTextColor(mContext.getResources().getColor(R.color.xhc_red));
                    tab.setTypeface(null, Typeface.BOLD);
                } else {
                    tab.setTextColor(mContext.getResources().getColor(R.color.xhc_all_channel_time));
                    tab.setTypeface(null, Typeface.NORMAL);
                }
            }
        }
        //点击红点消失去掉总红点数量
        MessageCount totalMessageCount = BaseApplication.getMessageCount();
        int recommendCount = totalMessageCount.getRecommendCount();
        int updateAndShopCount = totalMessageCount.getUpdateCount() + totalMessageCount.getShopCount();
        int interactionCount = totalMessageCount.getZanCount() + totalMessageCount.getFansCount() +
                totalMessageCount.getRemarkCount() + totalMessageCount.getLetterCount();
        totalMessageCount.setCount(totalMessageCount.getCount() - recommendCount -
                updateAndShopCount - interactionCount);
        totalMessageCount.setRecommendCount(0);
        totalMessageCount.setUpdateCount(0);
        totalMessageCount.setShopCount(0);
        totalMessageCount.setZanCount(0);
        totalMessageCount.setFansCount(0);
        totalMessageCount.setRemarkCount(0);
        totalMessageCount.setLetterCount(0);
    }

    private void initTabStatus(MovementBean.TabInfoBean bean, TextView tab) {
        if (bean.isSelected()) {
            tab.setTextColor(mContext.getResources().getColor(R.color.xhc_red));
            tab.setTypeface(tab.getTypeface(), Typeface.BOLD);
        } else {
            tab.setTextColor(mContext.getResources().getColor(R.color.xhc_all_channel_time));
            tab.setTypeface(tab.getTypeface(), Typeface.NORMAL);
        }
    }


    private void addView(MovementBean.TabInfoBean bean) {
        int type = bean.getType();
        MovementTagCell cell = new MovementTagCell(mContext, type);
        cell.setTag(String.valueOf(type));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cell.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        linearFragment.addView(cell, params);
    }
}
