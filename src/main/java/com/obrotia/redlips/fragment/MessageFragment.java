/*
 * Hosts three child pages (comments, notifications and private messages) in a ViewPager and keeps
 * them in step with a SegmentControl tab bar. Tapping a segment moves the pager through
 * onSegmentChange, and swiping the pager updates the segment through onPageSelected, so index 0, 1
 * and 2 means the same tab in both widgets. Unread counts held in BaseApplication decide the
 * starting page and which segments show a dot. Opening a tab, or pausing this fragment, sets those
 * counts back to zero.
 */
package com.obrotia.redlips.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.adapter.MyFragmentPagerAdapter;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.view.SegmentControl;

import java.util.ArrayList;

public class MessageFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, SegmentControl.OnSegmentChangeListener {
    // 评论 通知 私信fragment
    private SegmentControl segment;// 分段控件
    public ViewPager messageViewPager;// viewpager容器
    /**
     * Entry order is the page index shared with the segment titles and the count checks: 0
     * comments, 1 notifications, 2 private messages.
     */
    private ArrayList<BaseFragment> fragmentList;
    private Button[] btns;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);

        segment = (SegmentControl) view.findViewById(R.id.fragment_message_segment_control);
        segment.setOnSegmentChangeListener(this);
        // Titles must stay in the same order as fragmentList, because segment indexes are passed
        // straight to the pager.
        segment.setBtnTitles(new String[]{"评论", "通知", "私信"});
        initViewPager(view);
        return view;
    }

    private void initViewPager(View view) {
        this.messageViewPager = (ViewPager) view.findViewById(R.id.viewpager_message);
        this.fragmentList = new ArrayList<>();
        MessageRemarkFragment remarkFragment = MessageRemarkFragment.getFragment();
        MessageNotifyFragment notifyFragment = MessageNotifyFragment.getFragment();
        MessageLetterFragment letterFragment = MessageLetterFragment.getFragment();
        this.fragmentList.add(remarkFragment);
        this.fragmentList.add(notifyFragment);
        this.fragmentList.add(letterFragment);
        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        this.messageViewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), this.fragmentList));
        this.messageViewPager.setOnPageChangeListener(this);
        this.messageViewPager.setCurrentItem(0);
        // These checks run after the default page 0 is set, and the private-message check comes
        // last. With both counts above zero, both dots show and the pager ends on page 2.
        if (BaseApplication.getInstance().getNotificationCount() > 0) {
            this.segment.showDot(1);
            this.messageViewPager.setCurrentItem(1);
        }
        if (BaseApplication.getInstance().getPmCount() > 0) {
            this.segment.showDot(2);
            this.messageViewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pos) {
        this.segment.setCurIndex(pos);
        // Records the moment the selected child became visible in that child's startTime.
        fragmentList.get(pos).startTime = System.currentTimeMillis();
        // Selecting a tab counts its items as seen, so its count is cleared and its dot hidden;
        // page 0 has no count to clear.
        if (pos == 2) {
            // 私信
            BaseApplication.getInstance().setPmCount(0);
            segment.hideDot(2);
        }
        if (pos == 1) { // 通知
            BaseApplication.getInstance().setNotificationCount(0);
            segment.hideDot(1);
        }
    }

    /**
     * segment is null until onCreateView has run, so the dots are skipped before then. This method
     * only turns dots on and never hides them.
     */
    public void resetMsgDots() {
        if (BaseApplication.getInstance().getNotificationCount() > 0 && this.segment != null) {
            this.segment.showDot(1);
        }
        if (BaseApplication.getInstance().getPmCount() > 0 && this.segment != null) {
            this.segment.showDot(2);
        }
    }

    @Override
    public void onPause() {
        // Leaving the fragment marks every unread count as read, including the overall message
        // count.
        BaseApplication.getInstance().setMsgCount(0);
        BaseApplication.getInstance().setPmCount(0);
        BaseApplication.getInstance().setNotificationCount(0);
        if (getActivity() instanceof MainActivity) {
        }
        super.onPause();
    }

    @Override
    public void onSegmentChange(int index) {
        messageViewPager.setCurrentItem(index);
    }

    @Override
    public BaseFragment getCurrentSubFragment() {
        // Looks up the child at the pager's current index, which relies on fragmentList order
        // matching the pages.
        return fragmentList.get(messageViewPager.getCurrentItem());
    }
}
