/*
 * Builds the notification screen from one server response. Each tab in tab_info gets a label in
 * the tag bar and a NotificationTagCell in a shared RelativeLayout, and tapping a label restyles
 * the labels and shows only the matching cell. Labels and cells are linked by tab type: labels
 * carry their TabInfoBean as tag, cells carry the type as a String tag, and findViewWithTag joins
 * the two. When the response has no tabs but has messages, a single type-0 cell is added and the
 * tag bar is hidden. A failed request shows the network error layout, and its retry runs the same
 * load again.
 */
package com.obrotia.redlips.activity.personal;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.NotificationBean;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.NetworkErrorLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class NotificationFragment extends BaseFragment {

    //标签栏
    private LinearLayout linearMovementTags;
    private RelativeLayout linearFragments;//放置各个tab的v
    //上下文对象
    private Activity mContext;
    //错误页面
    private NetworkErrorLayout networkErrorLayout;

    /**
     * 创建实例
     */
    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so mContext is set by the time the layout is inflated
        // and styled.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View movementView = LayoutInflater.from(mContext).inflate(R.layout.fragment_notification, null);
        bindViews(movementView);
        return movementView;
    }

    /**
     * 控件绑定和点击
     */
    private void bindViews(View contentView) {
        linearMovementTags = contentView.findViewById(R.id.linearTags);
        linearFragments = contentView.findViewById(R.id.linear_fragment);
        networkErrorLayout = contentView.findViewById(R.id.network_error_layout);
        // The retry hook and the first load both call loadNotificationData. The views must be
        // bound first because the callbacks use them.
        networkErrorLayout.setLister(() -> loadNotificationData());
        loadNotificationData();
    }

    private void loadNotificationData() {
        // With no main user, nothing is requested and the screen stays as inflated.
        if (null == BaseApplication.getApplication().getMainUser()) {
            return;
        }
        String uid = BaseApplication.getApplication().getMainUser().getUid();
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", uid));
        // id is always 0 here, so the request asks for tab 2 with no cursor.
        params.add(new BasicNameValuePair("id", "0"));

        NetWorkManager.getInstance().nOldRequestGetU8("https://api.example/message/v2/tab?uid={uid}&tab=2&id={id}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean response) {
                // A success hides the error layout before parsing, so a retry that works clears
                // the error view.
                if (networkErrorLayout.getVisibility() != View.GONE) {
                    networkErrorLayout.setVisibility(View.GONE);
                }
                parseResponseData(response.data);
            }

            @Override
            public void onFailure(ErrorRespBean response) {
                if (networkErrorLayout.getVisibility() != View.VISIBLE) {
                    networkErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void parseResponseData(String data) {
        NotificationBean bean = JSON.parseObject(data, NotificationBean.class);
        List<NotificationBean.TabInfoBean> tab_info = bean.getTab_info();
        if (!ListUtils.isEmpty(tab_info)) {
            linearMovementTags.setVisibility(View.VISIBLE);
            for (NotificationBean.TabInfoBean tabInfo : tab_info) {
                View tagView = LayoutInflater.from(mContext).inflate(R.layout.item_movement_tag, null);
                TextView tvTagName = tagView.findViewById(R.id.tvTagName);
                tvTagName.setText(StringUtil.getCorrectString(tabInfo.getName()));
                // The click handler and setSelectTab read this tag object back, so each label must
                // carry its TabInfoBean.
                tagView.setTag(tabInfo);
                initTabStatus(tabInfo, tvTagName);
                tagView.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NotificationBean.TabInfoBean infoBean = (NotificationBean.TabInfoBean) view.getTag();
                        int type = infoBean.getType();
                        setSelectTab(type);
                        // addView tags cells with String.valueOf(type), so the lookup must use the
                        // same String form. A label whose type has no cell leaves every cell
                        // hidden.
                        View currentTagView = linearFragments.findViewWithTag(String.valueOf(infoBean.getType()));
                        for (int i = 0; i < linearFragments.getChildCount(); i++) {
                            View childView = linearFragments.getChildAt(i);
                            if (childView == currentTagView) {
                                // Only the chosen cell fades in; the others are hidden without
                                // animation.
                                childView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in));
                                childView.setVisibility(View.VISIBLE);
                            } else {
                                childView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                linearMovementTags.addView(tagView);
                addView(tabInfo);
            }
        } else {
            // Without tabs, a single type-0 cell is created only if there are messages; otherwise
            // linearFragments stays empty.
            if (!ListUtils.isEmpty(bean.getMessage_list())) {
                NotificationBean.TabInfoBean tabInfoBean = new NotificationBean.TabInfoBean();
                tabInfoBean.setType(0);
                addView(tabInfoBean);
            }
            linearMovementTags.setVisibility(View.GONE);
        }
    }

    private void addView(NotificationBean.TabInfoBean tabInfo) {
        int type = tabInfo.getType();
        NotificationTagCell tagCell = new NotificationTagCell(mContext, type);
        tagCell.setTag(String.valueOf(type));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Type 0 starts visible and every other type starts hidden. If the tab types do not
        // include 0, no cell shows until a label is tapped.
        tagCell.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        linearFragments.addView(tagCell, params);
    }

    /**
     * 设置选中下
     */
    private void setSelectTab(int type) {
        // Labels are matched by the type in their TabInfoBean tag, and a label without a tag is
        // left unstyled.
        int length = linearMovementTags.getChildCount();
        for (int i = 0; i < length; i++) {
            View tagView = linearMovementTags.getChildAt(i);
            //设置选中模式
            NotificationBean.TabInfoBean infoBean = (NotificationBean.TabInfoBean) tagView.getTag();
            TextView tvTagName = tagView.findViewById(R.id.tvTagName);
            if (infoBean != null) {
                if (infoBean.getType() == type) {
                    tvTagName.setTextColor(mContext.getResources().getColor(R.color.xhc_red));
                    // Passing null as the typeface resets the family to the default before the
                    // style is applied. initTabStatus, by contrast, keeps the label's current
                    // family.
                    tvTagName.setTypeface(null, Typeface.BOLD);
                } else {
                    tvTagName.setTextColor(mContext.getResources().getColor(R.color.xhc_all_channel_time));
                    tvTagName.setTypeface(null, Typeface.NORMAL);
                }
            }
        }
    }

    /**
     * 初始化
     */
    private void initTabStatus(NotificationBean.TabInfoBean tabInfo, TextView tvTagName) {
        // Each label's first look follows the server's selected flag, and later taps restyle it
        // through setSelectTab.
        if (tabInfo.isSelected()) {
            tvTagName.setTextColor(mContext.getResources().getColor(R.color.xhc_red));
            tvTagName.setTypeface(tvTagName.getTypeface(), Typeface.BOLD);
        } else {
            tvTagName.setTextColor(mContext.getResources().getColor(R.color.xhc_all_channel_time));
            tvTagName.setTypeface(tvTagName.getTypeface(), Typeface.NORMAL);
        }
    }
}
