/*
 * Hosts the channel tabs of the home screen: a sliding tab strip over a ViewPager whose pages are
 * built from a tab list fetched from the server. A successful reply that is a JSON array rebuilds
 * fragmentList, titles and types in addFragment, then sets a new pager adapter and links the strip
 * to it. On failure an empty-state image is shown, and tapping it repeats view binding, strip
 * setup and the request. As an Observer it switches the pager to the index held by a
 * TabIndexObserver.
 */
package com.obrotia.redlips.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.adapter.MyFragmentPagerAdapter2;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.TabData;
import com.obrotia.redlips.data.bean.activitybean.TabIndexObserver;
import com.obrotia.redlips.data.bean.livebean.Live;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.view.overwrite.PagerSlidingTabStrip;
import com.obrotia.redlips.record.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class HomeFragment2 extends BaseFragment implements Observer{

    public static final String SUB_INT = "SUB_INT";

    private PagerSlidingTabStrip slidingTabStrip;
    /**
     * One fragment per fetched tab, index-aligned with titles and types, and replaced wholesale on
     * each successful fetch.
     */
    public ViewPager channelViewPager;
    public ArrayList<BaseFragment> fragmentList = new ArrayList<>();
    public static final String ARG = "KEY_TYPE";
    private ImageView emptyImageView;
    public static Live live;
    private String[] titles;
    private int[] types;

    public static HomeFragment2 newInstance() {
        return new HomeFragment2();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment2_home, container, false);
        bindViews(view);
        bindListener(view);
        initSlidingTabStrip();
        requestTab();           //请求数据
        return view;
    }

    private void bindViews(View view) {
        slidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.container_home_line);
        channelViewPager = (ViewPager) view.findViewById(R.id.viewpager_channel);
        emptyImageView = (ImageView) view.findViewById(R.id.homefragment_empty);
        emptyImageView.setVisibility(View.INVISIBLE);
        // Keeps two pages on each side of the current one alive, so nearby tabs are not recreated
        // when swiped back to.
        channelViewPager.setOffscreenPageLimit(2);
    }

    private void bindListener(final View view) {
        emptyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Re-finding the views also hides the empty image again before the retry request.
                bindViews(view);
                initSlidingTabStrip();
                requestTab();
            }
        });
    }

    //初始化CHANNEL控件
    private void initSlidingTabStrip() {
        slidingTabStrip.setIndicatorColorResource(R.color.transparent);
        slidingTabStrip.setUnderlineColor(R.color.transparent);
        slidingTabStrip.setUnderlineHeight(0);
        slidingTabStrip.setTextColor(Color.parseColor("#ff3657"));
        slidingTabStrip.setTextSize(13);
        slidingTabStrip.setTabBackground(R.color.transparent);
        int screenWidth = Util.getScreenWidth(getActivity());
        int i = Util.spToPX(getActivity(), 26);
        // Sizes tab padding so five tabs fill the screen width, each around a 26 sp label: e.g.
        // with a 1080 px screen and 26 sp at 78 px, (216 - 78) / 2 gives 69 px on each side.
        int padding = (screenWidth / 5 - i) / 2;
        slidingTabStrip.setTabPaddingLeftRight(padding);
        slidingTabStrip.setIndicatorHeight(1);
    }

    @Override
    public BaseFragment getCurrentSubFragment() {
        // Valid only after addFragment has filled fragmentList; while it is empty, get throws
        // IndexOutOfBoundsException.
        return fragmentList.get(channelViewPager.getCurrentItem());
    }
    private void requestTab() {
        NetWorkManager.getInstance().request("https://api.example/api2/index/gtags", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                //1.HomeReact page
                //2.右边的子Channel
                emptyImageView.setVisibility(View.INVISIBLE);
                Object result = JSONObject.parse(resp.data);
                //加入FRAGMENT
                if (result instanceof JSONArray) {
                    List<TabData> tabDatas = JSONObject.parseArray(resp.data, TabData.class);
                    addFragment(tabDatas);
                    // A new adapter is created per success so the pager and strip pick up the
                    // rebuilt fragmentList and titles.
                    MyFragmentPagerAdapter2 adapter2 = new MyFragmentPagerAdapter2(getChildFragmentManager(), fragmentList, titles);
                    channelViewPager.setAdapter(adapter2);
                    slidingTabStrip.setViewPager(channelViewPager);
                }
            }
            @Override
            public void onFailure(ErrorRespBean resp) {
                emptyImageView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Clears and rebuilds fragmentList. The first tab always gets a SubHomeReactFragment with no
     * arguments; every later tab gets a SubHomeFragment1 carrying its TabData under ARG. An empty
     * tab list leaves no fragments and empty titles and types arrays.
     */
    public void addFragment(List<TabData> tabDatas) {
        fragmentList.clear();
        titles = new String[tabDatas.size()];
        types = new int[tabDatas.size()];
        //0 SubHomeReactFragment
        //其余 SubHomeFragment1
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabDatas.get(i).getName();
            types[i] = tabDatas.get(i).getType();
            if (i == 0) {
                SubHomeReactFragment fragment = new SubHomeReactFragment();
                fragmentList.add(fragment);
            } else {
                SubHomeFragment1 subFragment = new SubHomeFragment1();
                Bundle bundle = new Bundle();
                bundle.putSerializable(ARG, tabDatas.get(i)); //这样就能传值给fragment了
                subFragment.setArguments(bundle);
                fragmentList.add(subFragment);
            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only Integer arguments trigger a switch; the page index itself is read from the
        // observable, which is cast to TabIndexObserver.
        if(arg instanceof Integer){
            TabIndexObserver tabIndexObserver = (TabIndexObserver)o;
        // Guards calls that come before onCreateView has assigned the pager.
        if(channelViewPager != null){
            channelViewPager.setCurrentItem(tabIndexObserver.getTabIndex());
        }
        }
    }
}
