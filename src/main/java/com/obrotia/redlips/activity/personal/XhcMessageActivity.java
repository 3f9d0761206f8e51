package com.obrotia.redlips.activity.personal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.MyFragmentPagerAdapter;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.data.MessageCount;

import java.util.ArrayList;

public class XhcMessageActivity extends CheckLoginActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private View centerTabLine, rightTabLine;
    private RelativeLayout switchTabCenterLayout, switchTabRightLayout;
    private TextView switchTabCenterText, switchTabRightText, tvCenterMessageHint, tvRightMessageHint;

    private final int SELECTED_SIZE = 17;
    private final int UN_SELECTED_SIZE = 14;

    private ViewPager mMessageSwitchViewPager;
    private ArrayList<BaseFragment> fragmentList = new ArrayList<BaseFragment>();

    private int currentTab = -1;

    public MessageCount messageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xhc_message);

        messageCount = BaseApplication.getMessageCount();

        bindViews();

        BaseApplication.mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SharedPreferences mSharedPreferences = BaseApplication.mSharedPreferences;
        if (mSharedPreferences != null) {
            mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    private void bindViews() {
        View ivBack = findViewById(R.id.xhc_title_left_btn);
        TextView tvTitle = (TextView) findViewById(R.id.xhc_title_title);
        View ivRightMenu = findViewById(R.id.xhc_title_right_btn);
        ivRightMenu.setVisibility(View.GONE);

        tvTitle.setText("消息");
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        centerTabLine = findViewById(R.id.switch_tab_center_line);
        switchTabCenterText = (TextView) findViewById(R.id.switch_tab_center_text);
        tvCenterMessageHint = (TextView) findViewById(R.id.tvCenterMessageHint);
        rightTabLine = findViewById(R.id.switch_tab_right_line);
        switchTabRightText = (TextView) findViewById(R.id.switch_tab_right_text);
        tvRightMessageHint = (TextView) findViewById(R.id.tvRightMessageHint);


        switchTabCenterLayout = (RelativeLayout) findViewById(R.id.switch_tab_center);
        switchTabCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(0);
            }
        });

        switchTabRightLayout = (RelativeLayout) findViewById(R.id.switch_tab_right);
        switchTabRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(1);
            }
        });

        mMessageSwitchViewPager = (ViewPager) findViewById(R.id.messageSwitchViewPager);
        fragmentList.add(MovementFragment.newInstance()); // 动态页面
        fragmentList.add(NotificationFragment.newInstance()); // 通知消息页面
        mMessageSwitchViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        mMessageSwitchViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setCurrentTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        if ((BaseApplication.getMessageCount().getUpdateCount() + BaseApplication.getMessageCount().getRecommendCount()) > 0) {
            tvCenterMessageHint.setVisibility(View.VISIBLE);
        }

        if ((BaseApplication.getMessageCount().getShopCount() + BaseApplication.getMessageCount().getSystemCount()) > 0) {
            tvRightMessageHint.setVisibility(View.VISIBLE);
        }

        setCurrentTab(1);
        mMessageSwitchViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getNotificationCount() > 0) {
            tvRightMessageHint.setVisibility(View.VISIBLE);
        } else {
            tvRightMessageHint.setVisibility(View.INVISIBLE);
        }
    }

    private void setCurrentTab(int currentTab) {
        if (this.currentTab == currentTab) {
            return;
        }
        switch (currentTab) {
            case 0:
                centerTabLine.setVisibility(View.VISIBLE);
                rightTabLine.setVisibility(View.INVISIBLE);
                switchTabCenterText.setTextSize(SELECTED_SIZE);
                switchTabRightText.setTextSize(UN_SELECTED_SIZE);
                break;
            case 1:
                centerTabLine.setVisibility(View.INVISIBLE);
                rightTabLine.setVisibility(View.VISIBLE);
                switchTabCenterText.setTextSize(UN_SELECTED_SIZE);
                switchTabRightText.setTextSize(SELECTED_SIZE);
                tvRightMessageHint.setVisibility(View.INVISIBLE);

                int count = getNotificationCount();
                clearNotificationCount(count);
                break; 
        }

        mMessageSwitchViewPager.setCurrentItem(currentTab);
    }

    /**
     * 通知消息的数量。
     *
     * @return 系统通知消息数量
     */
    private int getNotificationCount() {
        int count = 0;
        if (messageCount.getSystemCount() > 0) {
            count += messageCount.getSystemCount();
        }
        return count;
    }

    /**
     * 清除消息数量。
     */
    private void clearNotificationCount(int count) {
        if (count == 0) {
            return;
        }

        messageCount.setCount(messageCount.getCount() - count);
        messageCount.setSystemCount(0);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (("msg_recommend".equals(key) || "msg_update".equals(key))
                || "msg_shop".equals(key)) {
            int recommendCount = BaseApplication.getMessageCount().getRecommendCount();
            int updateCount = BaseApplication.getMessageCount().getUpdateCount();
            int shopCount = BaseApplication.getMessageCount().getShopCount();
            int count = recommendCount + updateCount + shopCount;

            if (tvCenterMessageHint != null) {
                tvCenterMessageHint.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

}
