package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.video.VideoPlayer;

import java.util.List;

/**
 * 底部主页tab控制Tab
 *
 */

public class TabBarControlView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private Button home, activity, capture, userHome, msg;
    private TextView msgCount;
    private OnTabChangeListener l;
    public TextView homeNum;
    public int homeNums = 0;
    public interface OnTabChangeListener {
        void onTabChange(int selectedIndex, View view);
    }

    public void setOnTabChangeListener(OnTabChangeListener l) {
        this.l = l;
    }

    public TabBarControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabBarControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TabBarControlView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        bindViews();
        setListeners();
    }

    /**
     * The buttons are in tab index order 0-4: home, activity, capture, msg, user home. onClick and
     * the fragments list use the same indices.
     */
    private View[] tabs;

    private void bindViews() {
        View view;
        if (BaseApplication.AppType) {
            view = LinearLayout.inflate(context, R.layout.tabbar_control, this);
        } else {
            view = LinearLayout.inflate(context, R.layout.tabbar_control1, this);
        }

        home = (Button) view.findViewById(R.id.tabbar_home);
        home.setTypeface(LtTextView.LT_NORMAL);
        homeNum = (TextView) view.findViewById(R.id.home_num);
        activity = (Button) view.findViewById(R.id.tabbar_activity);
        activity.setTypeface(LtTextView.LT_NORMAL);
        capture = (Button) view.findViewById(R.id.tabbar_capture);
        capture.setTypeface(LtTextView.LT_NORMAL);
        userHome = (Button) view.findViewById(R.id.tabbar_user_home);
        userHome.setTypeface(LtTextView.LT_NORMAL);
        msg = (Button) view.findViewById(R.id.tabbar_msg);
        msg.setTypeface(LtTextView.LT_NORMAL);
        tabs = new View[]{home, activity, capture, msg, userHome};
        home.setSelected(true);

        redbagBubble = (TextView) view.findViewById(R.id.tabbar_user_home_bubble);

    }

    public void setHomeNUm(int num) {
        homeNums = num;
        ViewUtil.updateFansTips(homeNum, num);
    }

    private void setListeners() {
        home.setOnClickListener(this);
        activity.setOnClickListener(this);
        capture.setOnClickListener(this);
        userHome.setOnClickListener(this);
        msg.setOnClickListener(this);
    }

    private TextView redbagBubble;

    public void showRedbagTip() {
        // The badge adds the app-wide message count to a count stored under the logged-in user's
        // uid, where -1 means nothing is stored. Above 99 it shows "..." with 15px bottom padding,
        // so 90 + 20 = 110 shows "...".
        int redLipsMessageCount = BaseApplication.getMessageCount().getCount();
        User mUser = BaseApplication.getInstance().getmUser();
        if (mUser != null) {
            int contactNumber = SPUtil.getApplicationSharedPreferences(BaseApplication.getInstance()).getInt(mUser
                                .getUid(), -1);
            if (contactNumber != -1) {
                redLipsMessageCount = redLipsMessageCount + contactNumber;
            }
        }
        if (redLipsMessageCount > 0) {
            redbagBubble.setVisibility(VISIBLE);
            if (redLipsMessageCount > 99) {
                redbagBubble.setPadding(0, 0, 0, 15);
                redbagBubble.setText("...");
            } else {
                redbagBubble.setPadding(0, 0, 0, 0);
                redbagBubble.setText(redLipsMessageCount + "");
            }
        } else {
            redbagBubble.setVisibility(INVISIBLE);
        }

    }

    /**
     * 当前消息数量改变的时候
     *
     * @param currentMessageCount
     */
    public void setCurrentMessageCount(int currentMessageCount) {
        if (redbagBubble != null) {
            redbagBubble.setText(currentMessageCount + "");
        }
    }

    public void hideRedbagTip() {
        redbagBubble.setVisibility(INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Unknown ids keep the current index.
        int index = curSelected;
        switch (v.getId()) {
            case R.id.tabbar_home:
                index = 0;
                break;
            case R.id.tabbar_activity:
                index = 1;
                break;
            case R.id.tabbar_capture:
                index = 2;
                break;
            case R.id.tabbar_msg:
                index = 3;
                break;
            case R.id.tabbar_user_home:
                index = 4;
                break;
            default:
                break;
        }

        // The index is saved before the checks below, so taps on capture, or on the user tab while
        // logged out, are saved too.
        SPUtil.putInt(BaseApplication.getInstance(), "main_acivity_tab_index", index);

        // capture tab and the user tab without login do not switch the selected tab
        if (index != 2 && (BaseApplication.getInstance().getmUser() != null || index != 4)) {
            setSelectedTab(index);
        }

        // Without a listener nothing happens past this point. A logged-out tap on the user tab
        // asks for login instead of notifying, which assumes the context is a CheckLoginActivity.
        if (l != null) {
            User mUser = BaseApplication.getInstance().getmUser();
            if (mUser == null && index == 4) {
                ((CheckLoginActivity) context).isLogin();
            } else {
                l.onTabChange(index, v);
            }
        }
    }

    public int curSelected;

    /**
     * Requires initFragmens first, with one fragment per tab index. Hiding a fragment does not run
     * its lifecycle, so the outgoing fragment gets onPause and onStop by direct calls. An incoming
     * fragment that is already added gets onStart and onResume the same way, and a new one is
     * added.
     */
    public void setSelectedTab(int index) {
        Logger.e("TabBar", index + "---------");
        if (curSelected != index) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).analyzeFragmentPV();
            }
            getCurrentFragment().onPause();
            getCurrentFragment().onStop();

            tabs[curSelected].setSelected(false);
            curSelected = index;
            tabs[curSelected].setSelected(true);


            Fragment fragment = fragments.get(index);
            FragmentTransaction ft = obtainFragmentTransaction(index);
            if (fragment.isAdded()) {
                fragment.onStart();
                fragment.onResume();
            } else {
                ft.add(fragmentContentId, fragment, fragment.getClass().getSimpleName());
            }
            ft.commitAllowingStateLoss();
            showTab(index);

        }
    }

    private FragmentManager fm;

    private FragmentTransaction obtainFragmentTransaction(int index) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        return ft;
    }

    public int getCurrentIndex() {
        return curSelected;
    }

    /**
     * Returns null when there are no fragments, and setSelectedTab uses the result without a
     * check.
     */
    public BaseFragment getCurrentFragment() {
        BaseFragment baseFragment = null;
        if (fragments != null && fragments.size() > 0) {
            baseFragment = fragments.get(curSelected);
        }
        return baseFragment;
    }

    /**
     * 显示目标tab
     *
     * @param idx
     */
    public void showTab(int idx) {
        // One transaction per fragment: the target is shown and its startTime reset, and all the
        // others are hidden. msgCount must already be set by initFragmens.
        for (int i = 0; i < fragments.size(); i++) {
            BaseFragment fragment = fragments.get(i);
            FragmentTransaction ft = obtainFragmentTransaction(idx);

            if (idx == i) {
                ft.show(fragment);
                fragment.startTime = System.currentTimeMillis();
            } else {
                ft.hide(fragment);
            }
            ft.commitAllowingStateLoss();
        }
        curSelected = idx;
        if (curSelected == 4) {
            msgCount.setBackgroundResource(R.drawable.xhc_tabbar_msg_count_pre);
            msgCount.setTextColor(context.getResources().getColor(R.color.xhc_red));
        } else {
            msgCount.setBackgroundResource(R.drawable.xhc_tabbar_msg_count_nor);
            msgCount.setTextColor(context.getResources().getColor(android.R.color.white));
        }

        // Every tab switch broadcasts ACTION_PLAY with "-1".
        Intent intent = new Intent(VideoPlayer.ACTION_PLAY);
        intent.putExtra(VideoPlayer.KEY_VIDEO_PLAY, "-1");
        context.sendBroadcast(intent);
    }

    private List<BaseFragment> fragments;

    private int fragmentContentId;

    /**
     * Must run before any tab switch. Only fragment 0 is added here, and the others are added the
     * first time their tab is selected. A plain commit throws if the activity has already saved
     * its state.
     */
    public void initFragmens(int containerId, List<BaseFragment> fragments, FragmentManager fm, TextView v) {
        this.fragments = fragments;
        this.fm = fm;
        this.fragmentContentId = containerId;
        this.msgCount = v;
        if (fragments != null && fragments.size() > 0) {
            FragmentTransaction ft = fm.beginTransaction();
            BaseFragment fragment = fragments.get(0);
            fragment.startTime = System.currentTimeMillis();
            if (!fragment.isAdded()) {
                ft.add(containerId, fragment, fragment.getClass().getSimpleName());
            }
            ft.commit();
        }

    }
}
