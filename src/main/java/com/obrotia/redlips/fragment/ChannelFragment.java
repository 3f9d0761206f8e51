/*
 * Hosts a two-page ViewPager kept in step with a two-title SegmentControl: tapping a segment moves
 * the pager, and swiping the pager updates the segment. The pages are a SubHomeReactFragment and a
 * ChannelHangFragment held in fragmentList, and getCurrentSubFragment returns the visible one from
 * that list. Selecting the second page passes a click record to RecommendDao.checkSize and may
 * call isLogin on the host activity. Each resume sends a view-count GET request. The static
 * liveDoor flag decides whether a button that opens LiveTestActivity is shown.
 */
package com.obrotia.redlips.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.LetterActivity;
import com.obrotia.redlips.activity.adapter.MyFragmentPagerAdapter;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.activity.fragment.ChannelHangFragment;
import com.obrotia.redlips.utils.analyizeutil.AnalyizeUtils;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.bean.livebean.Live;
import com.obrotia.redlips.db.dao.RecommendDao;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.livetest.LiveTestActivity;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.AnalyzeUtil;
import com.obrotia.redlips.view.SegmentControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChannelFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, SegmentControl.OnSegmentChangeListener {


    private SegmentControl segment;
    private LinearLayout actionbar_channel_search;
    public static final String IND = "ind";
    /**
     * Nothing in this class changes liveDoor, so the live button is always made visible and
     * clickable.
     */
    private static boolean liveDoor = true;//true开启直播通道
    private TextView liveroom;//点击进入直播界面
    public ViewPager channelViewPager;
    public static Live live;

    /**
     * rd is created in onCreateView, so onPageSelected needs the view to have been built before it
     * uses rd.
     */
    RecommendDao rd;

    public static ChannelFragment newInstance() {
        return new ChannelFragment();
    }


    /**
     * The list index is both the pager position and the segment index: 0 is the react page and 1
     * is the hang page.
     */
    public ArrayList<BaseFragment> fragmentList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel, container, false);
        actionbar_channel_search = (LinearLayout) view.findViewById(R.id.fragment_channel_search);
        actionbar_channel_search.setOnClickListener(this);
        segment = (SegmentControl) view.findViewById(R.id.fragment_channel_segment_control);
        segment.setOnSegmentChangeListener(this);
        // Two titles, one for each entry in fragmentList, in the same order.
        segment.setBtnTitles(new String[]{"推荐", "关注"});
        liveroom = (TextView) view.findViewById(R.id.btn_testlive);//转跳直播界面
        if (liveDoor) {
            liveroom.setVisibility(View.VISIBLE);
            liveroom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported to the tracking library before the live screen is
                    // started.
                    NBSEventTrace.onClickEvent(v);
                    Intent i = new Intent(getActivity(), LiveTestActivity.class);
                    startActivity(i);
                }
            });
        } else {
            liveroom.setVisibility(View.GONE);
        }
        initViewPager(view);
        rd=new RecommendDao();
        return view;
    }

    private void initViewPager(View parentView) {
        channelViewPager = (ViewPager) parentView.findViewById(R.id.viewpager_channel);
        fragmentList = new ArrayList<>();
        SubHomeReactFragment reactfragment = new SubHomeReactFragment();
        ChannelHangFragment hangChannelFragment = ChannelHangFragment.getFragment();
        fragmentList.add(reactfragment);
        fragmentList.add(hangChannelFragment);
        // The child fragment manager is used so the pages are nested inside this fragment.
        channelViewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
        channelViewPager.setOnPageChangeListener(this);
        channelViewPager.setCurrentItem(0);
    }


    @Override
    public void onResume() {
        super.onResume();
        analyzeVideoCount();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        segment.setCurIndex(position);
        // The newly selected page's startTime is set to the current time in milliseconds.
        fragmentList.get(position).startTime = System.currentTimeMillis();
        if (position == 1) {
            Map<String, Object> info = new HashMap<>();
            info.put("action", "focus");
            AnalyizeUtils.toJson(info).toString();
            rd.checkSize("user_click", info);
            // isLogin is called only when the host is a CheckLoginActivity, and its return value
            // is not used here.
            if (getActivity() instanceof CheckLoginActivity) {
                ((CheckLoginActivity) getActivity()).isLogin();
            }
            AnalyzeUtil.getMap("jump_type","attention_from_home");
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        int id = v.getId();
        switch (id) {
            case R.id.fragment_channel_search:
                break;
            default:
                break;
        }
    }

    private void gotoCreateChannel() {
        // The code goes ahead when the host is not a CheckLoginActivity, or when its isLogin
        // returns true.
        if (!(getActivity() instanceof CheckLoginActivity) || ((CheckLoginActivity) getActivity()).isLogin()) {

            // A fixed contact User is built and sent to LetterActivity as the "userbean" extra,
            // together with a contact_us flag set to true.
            User user = new User();
            user.setNick("官方助手");
            user.setUid("99");
            user.setSex("2");
            user.setIcon("http://i.shop.example/3A01A07107281561");
            user.setIcon_url("http://i.shop.example/3A01A07107281561");

            Intent intent = new Intent(getActivity(), LetterActivity.class);
            intent.putExtra("userbean", user);
            intent.putExtra("contact_us", true);
            startActivity(intent);
        }
    }


    @Override
    public void onSegmentChange(int index) {
        // The segment index is used directly as the pager position. The page change then calls
        // setCurIndex with that same value.
        channelViewPager.setCurrentItem(index);
    }


    @Override
    public BaseFragment getCurrentSubFragment() {
        BaseFragment baseFragment = null;
        // fragmentList is null until initViewPager has run, so this returns null before the view
        // is created.
        if (fragmentList != null) {
            baseFragment = fragmentList.get(channelViewPager.getCurrentItem());
        }
        return baseFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 视频观看量统计方法
     */
    private void analyzeVideoCount() {
        // These names match the {source}, {id}, {UUID} and {index} slots in the URL template
        // passed below.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("source", "tab_home"));
        params.add(new BasicNameValuePair("id", "100"));
        // The device identifier comes from Util.getDeviceId for the host activity.
        params.add(new BasicNameValuePair("UUID", Util.getDeviceId(getActivity())));
        params.add(new BasicNameValuePair("index", "0"));
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {

            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                Logger.d("ddddddd", "homeFaliur");
            }
        });
    }
}
