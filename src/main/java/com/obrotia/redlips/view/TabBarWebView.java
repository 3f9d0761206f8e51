/*
 * Hosts a bottom tab bar drawn by a local HTML page inside a WebView, and uses it to switch a set
 * of fragments. Construction inflates the toolbar layout, loads the asset page, exposes a
 * JavaScript bridge named appNative and registers a receiver for "ChangeTab" broadcasts. When the
 * page finishes loading, it is sent the tab icons read from a downloaded toolbar folder, an
 * activity marker and any pending jumpUrl script. A tab id such as "two" that arrives through the
 * receiver goes to changeTab, which stores the index, tells the listener and swaps fragments
 * through setSelectedTabs and showTab. initFragments must run before any tab switch, because fm
 * and fragments are set only there.
 */
package com.obrotia.redlips.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrotia.redlips.Manifest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.bean.homebean.Item;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.homecell.JavaScriptInterface;
import com.obrotia.redlips.view.video.VideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于适配H5的TabBar设置：
 * <pre>
 * 1.TabBar使用WebView替代，逻辑改写
 * 2.增加JS接口，改染TabBar图片
 * </pre>
 */
public class TabBarWebView extends LinearLayout {

    /**
     * Kept for registering the receiver, reading preferences and sending the video broadcast in
     * showTab.
     */
    private Context context;
    public  WebView webView;
    private JavaScriptInterface javaScriptInterface;

    /**
     * These three fields are set only by initFragments and stay null until then, so
     * setSelectedTabs and showTab need that call first.
     */
    private List<BaseFragment> fragments;
    private int                fragmentContentId;
    private FragmentManager    fm;

    /**
     * Index of the visible fragment and tab. It starts at 0, so asking for position 0 before any
     * other switch returns early in both setSelectedTab and setSelectedTabs.
     */
    public int curSelected;
    private OnTabChangeListener tabChangeListener;

    /**
     * Shown by showRedBagTip when the summed unread count is positive.
     */
    private TextView redBagBubble;

    // 购物袋里面的数字
    private TextView shopCartNumView;

    public TextView homeNum;

    // toolBar对应的图片
    private List<Item> lists;

    // 传给H5的活动标记
    private String isActivity = "";

    /**
     * Because inflate attaches the layout to this view, the returned root is this TabBarWebView
     * itself.
     */
    View view = null;

    /**
     * Created and registered in bindViews for the "ChangeTab" action. Its onReceive forwards the
     * "index" extra to changeTab.
     */
    public changeTabReceiver receiver = null;

    // 页面加载完成后要执行的跳转
    public String  jumpUrl;
    public boolean loadFinish;

    /**
     * All three constructors go through init, so the WebView setup and the receiver registration
     * happen once per instance.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public TabBarWebView(Context context) {
        super(context);
        init(context);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public TabBarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public TabBarWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        tabChangeListener = listener;
    }

    private void init(Context context) {
        this.context = context;
        // bindViews starts the page load before initData fills lists and isActivity. This order
        // works because those fields are read only in onPageFinished, which runs after init has
        // returned.
        bindViews();
        initData();
    }

    private void bindViews() {
        // The bridge object must exist before addJavascriptInterface registers it below.
        javaScriptInterface = new JavaScriptInterface(context);
        // Both app types use the toolbar layout. Every findViewById below reads from the resulting
        // view.
        view = LinearLayout.inflate(context, R.layout.layout_toolbar, TabBarWebView.this);
        receiver = new changeTabReceiver();
        homeNum = (TextView) view.findViewById(R.id.home_num);
        redBagBubble = (TextView) view.findViewById(R.id.tabbar_user_home_bubble);
        shopCartNumView = (TextView) view.findViewById(R.id.tabbar_car_num);

        webView = (WebView) view.findViewById(R.id.toolbar_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A transparent background lets the layout behind the WebView show through the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);
        // Scripts in the page reach javaScriptInterface under the global name appNative.
        webView.addJavascriptInterface(javaScriptInterface, "appNative");
        // The asset page draws the tabs. The tranData, changeWidth and setChecked functions that
        // this class calls are defined there.
        webView.loadUrl("file:///android_asset/radioGroup.html");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hands the page the icon data built from lists. When initData found no toolbar
                // folder, lists is still null and getImages receives null.
                webView.loadUrl("javascript:tranData(" + javaScriptInterface.getImages(lists) + ")");
                // isActivity is "hasActivity" when downloaded icons were found and empty
                // otherwise, giving changeWidth('') in that case.
                webView.loadUrl("javascript:changeWidth('" + isActivity + "')");
                // Replays the last selection stored by setSelectedTab, so a tab chosen before
                // loading finished is applied once the page functions exist.
                if (!StringUtil.isStringEmpty(jumpUrl)) {
                    webView.loadUrl(jumpUrl);
                }

            }



        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // 创建IntentFilter
        IntentFilter filter = new IntentFilter();
        // 指定BroadcastReceiver监听的Action
        filter.addAction("ChangeTab");
        // 注册BroadcastReceiver; with the app's signature permission only this app's broadcasts reach it
        context.registerReceiver(receiver, filter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
    }

    /**
     * 导流的切换
     */
    public void guideClick(String guideStr) {
        // WebView load js
        webView.evaluateJavascript("setChecked(" + guideStr + ")", new ValueCallback<String>() {
            // The script's result is ignored. guideStr is spliced in without quotes, so callers
            // must pass a complete JavaScript argument such as a quoted tab id.
            @Override
            public void onReceiveValue(String value) {}
        });
    }

    /**
     * 设置选中的tab
     */
    public void setSelectedTab(int position) {
        // Only the page is told to check the tab here; this method does not switch any fragments.
        if (curSelected == position) {
            return;
        }

        String id = tabId(position);

        // Kept in the field so that onPageFinished sends it again after a reload. For example,
        // position 2 gives javascript:setChecked('three').
        jumpUrl = "javascript:setChecked('" + id + "')";
        webView.loadUrl(jumpUrl);

    }

    /**
     * Maps positions 0 to 4 onto the ids "one" to "five", and any other position falls back to
     * "one". changeTab performs the reverse mapping.
     */
    private static String tabId(int position) {
        String id = "one";

        switch (position) {
            case 0:
                id = "one";
                break;
            case 1:
                id = "two";
                break;
            case 2:
                id = "three";
                break;
            case 3:
                id = "four";
                break;
            case 4:
                id = "five";
                break;
        }
        return id;
    }

    private void initData() {
        // The "haveToolBar" flag records whether a downloaded toolbar folder should be present.
        boolean haveToolBar = SPUtil.getBoolean(context, "haveToolBar", false);
        if (!haveToolBar) {
            try {
                // When the flag is off, any leftover archive and unpacked folder are deleted and
                // exceptions are swallowed. lists then stays null and isActivity stays empty.
                ViewUtil.deleteAllFile(Util.getCachedirPath(BaseApplication.context()) + "toolbar.zip");
                ViewUtil.deleteAllFile(Util.getToolBarDirPath(BaseApplication.context()).getAbsolutePath());
            } catch (Exception e) {

            }
            return;
        } else {

            String realPath = Util.getToolBarDirPath(context).getAbsolutePath();
            File realFolder = new File(realPath);
            // A missing, non-directory or empty folder clears the flag, so later runs take the
            // delete branch instead.
            if (!realFolder.exists() || !realFolder.isDirectory() || realFolder.list().length < 1) {
                SPUtil.putBoolean(context, "haveToolBar", false);
                return;
            }
            // The names run opposite to the extensions: gifFile points at the .png home icon and
            // file points at the .gif one.
            File gifFile = new File(realPath + "/tabbar_home.png");
            File file = new File(realPath + "/tabbar_home.gif");
            // At least one of the two home icons must exist, otherwise the flag is cleared.
            if (!file.exists() && !gifFile.exists()) {
                SPUtil.putBoolean(context, "haveToolBar", false);
                return;
            }
            // Four items are built in the order vip, store, cart, self. The home icon is only
            // checked for and is never added to lists.
            lists = new ArrayList<>();
            Item item1 = new Item();
            Item item2 = new Item();
            Item item3 = new Item();
            Item item4 = new Item();

            // The .gif set wins when the .gif home icon exists; the .png set is used only
            // otherwise. Both branches set isActivity.
            if (file.exists()) {

                item1.setIcon_nor(realPath + "/tabbar_vip.gif");
                item1.setIcon_sel(realPath + "/tabbar_vip_down.gif");
                item1.setTitle("会员");
                item2.setIcon_nor(realPath + "/tabbar_store.gif");
                item2.setIcon_sel(realPath + "/tabbar_store_down.gif");
                item2.setTitle("商城");
                item3.setIcon_nor(realPath + "/tabbar_cart.gif");
                item3.setIcon_sel(realPath + "/tabbar_cart_down.gif");
                item3.setTitle("购物袋");
                item4.setIcon_nor(realPath + "/tabbar_self.gif");
                item4.setIcon_sel(realPath + "/tabbar_self_down.gif");
                item4.setTitle("我的");
                lists.add(item1);
                lists.add(item2);
                lists.add(item3);
                lists.add(item4);
                isActivity = "hasActivity";
            } else if (gifFile.exists()) {

                item1.setIcon_nor(realPath + "/tabbar_vip.png");
                item1.setIcon_sel(realPath + "/tabbar_vip_down.png");
                item1.setTitle("会员");
                item2.setIcon_nor(realPath + "/tabbar_store.png");
                item2.setIcon_sel(realPath + "/tabbar_store_down.png");
                item2.setTitle("商城");
                item3.setIcon_nor(realPath + "/tabbar_cart.png");
                item3.setIcon_sel(realPath + "/tabbar_cart_down.png");
                item3.setTitle("购物袋");
                item4.setIcon_nor(realPath + "/tabbar_self.png");
                item4.setIcon_sel(realPath + "/tabbar_self_down.png");
                item4.setTitle("我的");
                lists.add(item1);
                lists.add(item2);
                lists.add(item3);
                lists.add(item4);
                isActivity = "hasActivity";
            }
        }
    }

    /**
     * 切换tab
     *
     * @param id
     */
    public void changeTab(String id) {
        // An id outside "one" to "five" falls through to index 0.
        int index = 0;
        if (id.equals("one")) {
            index = 0;
        } else if (id.equals("two")) {
            index = 1;
        } else if (id.equals("three")) {
            index = 2;
        } else if (id.equals("four")) {
            index = 3;
        } else if (id.equals("five")) {
            index = 4;
        }
        // Saves the index under the same key that initFragments writes.
        SPUtil.putInt(BaseApplication.getInstance(), "main_acivity_tab_index", index);
        if (tabChangeListener != null) {
            // The listener hears about the change before the fragments are swapped.
            tabChangeListener.onTabChange(index, this);
        }
        // Returns early when index already equals curSelected, so only the preference write and
        // the listener call happen in that case.
        setSelectedTabs(index);
    }

    /**
     * 内部类：内部接受切换TabBar的广播
     *
     */
    public class changeTabReceiver extends BroadcastReceiver {

        /**
         * The private constructor means only the enclosing view creates instances.
         */
        private changeTabReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra carries a tab id string such as "three", not a numeric index.
            String indexStr = intent.getStringExtra("index");
            changeTab(indexStr);
        }

    }

    /**
     * 显示小红包气泡
     */
    public void showRedBagTip() {
        // The total is the message count plus the last stored unread count for the user's uid,
        // where -1 means none was stored. For example, 2 plus 3 gives a bubble of 5.
        int redBagNum = BaseApplication.getMessageCount().getCount();
        User user = BaseApplication.getInstance().getMainUser();
        int lastTips = -1;
        if (null != user) {
            lastTips = SPUtil.getApplicationSharedPreferences(BaseApplication.getInstance())
                    .getInt(user.getUid(), -1);
        }
        if (lastTips != -1) {
            // 有上次红包未读数据
            redBagNum += lastTips;
        }
        if (redBagNum > 0) {
            redBagBubble.setVisibility(View.VISIBLE);
            ViewUtil.updateFansTips(redBagBubble, redBagNum);
        } else {
            // INVISIBLE keeps the bubble's layout space, unlike GONE.
            redBagBubble.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 隐藏小红包气泡
     */
    public void hideRedBagTip() {
        redBagBubble.setVisibility(View.INVISIBLE);
    }

    /**
     * 切换tab
     */
    public void setSelectedTabs(int position) {
        if (curSelected == position) {
            return;
        }
        // Page-view analysis runs before curSelected changes, so it still sees the old tab.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).analyzeFragmentPV();
        }
        // Lifecycle callbacks are called directly on the fragments: the old one is paused and then
        // stopped, and an already-added new one is started and then resumed.
        BaseFragment preF = getCurrentFragment();
        preF.onPause();
        preF.onStop();
        curSelected = position;
        Fragment newF = fragments.get(position);
        // A single transaction adds the new fragment only if it has not been added yet.
        // commitAllowingStateLoss lets this succeed even after the state is saved.
        FragmentTransaction transaction = obtainFragmentTransaction(position);
        if (newF.isAdded()) {
            newF.onStart();
            newF.onResume();
        } else {
            transaction.add(fragmentContentId, newF, newF.getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
        // showTab then shows the new fragment and hides every other one.
        showTab(position);
    }

    /**
     * Every transaction built here has no transition animation; the position argument does not
     * affect it.
     */
    private FragmentTransaction obtainFragmentTransaction(int position) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        return ft;
    }

    public int getCurrentIndex() {
        return curSelected;
    }

    /**
     * 获取当前的Fragment
     */
    public BaseFragment getCurrentFragment() {
        // Returns null when initFragments has not run or the list is empty.
        if (fragments != null) {
            if (fragments.size() > 0) {
                return fragments.get(curSelected);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 显示切换的tab
     */
    public void showTab(int position) {
        // Each fragment gets its own transaction. Only the one being shown has its startTime
        // reset.
        for (int i = 0; i < fragments.size(); i++) {
            BaseFragment fragment = fragments.get(i);
            FragmentTransaction ft = obtainFragmentTransaction(position);
            if (position == i) {
                ft.show(fragment);
                fragment.startTime = System.currentTimeMillis();
            } else {
                ft.hide(fragment);
            }
            ft.commitAllowingStateLoss();
        }
        curSelected = position;
        // This broadcast, with "-1" as the play key, is sent after every tab change.
        Intent intentNext = new Intent(VideoPlayer.ACTION_PLAY);
        intentNext.putExtra(VideoPlayer.KEY_VIDEO_PLAY, "-1");
        context.sendBroadcast(intentNext);
    }

    /**
     * Adds each fragment that is not yet added to containerId, showing only currentTab and hiding
     * the rest. Fragments that are already added get an empty commit. curSelected is not changed
     * here.
     */
    public void initFragments(int containerId, List<BaseFragment> fragments, FragmentManager fm, int currentTab) {
        this.fragments = fragments;
        this.fm = fm;
        this.fragmentContentId = containerId;
        if (!ListUtils.isEmpty(fragments)) {
            for (int i = 0; i < fragments.size(); i++) {
                BaseFragment fragment = fragments.get(i);
                FragmentTransaction trsaction = fm.beginTransaction();
                // startTime is stamped on every fragment, whether it ends up shown or hidden.
                fragment.startTime = System.currentTimeMillis();
                if (!fragment.isAdded()) {
                    trsaction.add(containerId, fragment, fragment.getClass().getSimpleName());
                    if (i != currentTab) {
                        trsaction.hide(fragment);
                    } else {
                        trsaction.show(fragment);
                    }
                }
                // Uses plain commit, so this must run before the host's state is saved or the
                // commit throws.
                trsaction.commit();
            }
        }
        SPUtil.putInt(BaseApplication.getInstance(), "main_acivity_tab_index", currentTab);
        // This local shadows the field, so onPageFinished does not replay this selection. The page
        // receives the tab id, e.g. 'three'.
        String jumpUrl = "javascript:setChecked('" + tabId(currentTab) + "')";
        webView.loadUrl(jumpUrl);
    }

    /**
     * Exposes the cart count view so that callers can set the number it shows.
     */
    public TextView getShopCartNumsView() {
        return shopCartNumView;
    }

    public void setHomeNUm(int num) {
    }

    /**
     * Called from changeTab with the new index and this tab bar as the view.
     */
    public interface OnTabChangeListener {
        public void onTabChange(int position, View view);
    }

}
