/*
 * Shows a Flutter store screen inside this native fragment, running on the engine cached under
 * "Store", with a native network-error view that can take its place. onCreateView adds the
 * FlutterFragment once and registers for EventBus events. onActivityCreated reports a visit and
 * then opens a MethodChannel on the same engine. Through that channel Dart asks for navigation,
 * request headers or a share sheet, and switches the error view on or off. Native code sends
 * "refreshData" to Dart when the error view's retry is pressed and 300 ms after a login change.
 */
package com.obrotia.redlips.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.data.eventbus.HomeTabEvent;
import com.obrotia.redlips.data.eventbus.LoginChangeEvent;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.DeviceInfoManager;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.NetworkErrorLayout;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlutterStoreFragment extends BaseFragment {

    /**
     * Method channels are matched by name on the engine's messenger, so the Dart side must use
     * exactly this string to reach the handler set in initFlutter.
     */
    private static final String CHANNEL = "com.obrotia/xhc_channel";

    private NetworkErrorLayout networkErrorLayout;
    private FrameLayout mContainer;
    /**
     * Assigned only in initFlutter; both native "refreshData" calls use it, so they need
     * initFlutter to have run first.
     */
    private MethodChannel channel;

    public static FlutterStoreFragment newInstance() {
        return new FlutterStoreFragment();
    }

    /**
     * Sticky, so a HomeTabEvent posted before registration is delivered as soon as onCreateView
     * registers. onActivityCreated checks the same sticky event so that the visit is not reported
     * twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1000)
    public void onHomeTabEvent(HomeTabEvent event) {
        // Only tab index 4 triggers a report; null events and other tabs are ignored.
        if (event != null && event.currentTab == 4) {
            analyzeVideoCount();
        }
    }

    /**
     * Also sticky, so a login change posted before this fragment registered is delivered when it
     * registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void loginChangeEvent(LoginChangeEvent event) {
        // The subscriber runs on MAIN, so this Handler posts to the main looper; Dart receives
        // "refreshData" with an empty-string argument 300 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                channel.invokeMethod("refreshData", "");
            }
        }, 300);
    }

    /**
     * The visit is reported first, unless the sticky tab 4 event already reported it. The channel
     * is built only here, after onCreateView has already added the FlutterFragment.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        HomeTabEvent stickyTab = EventBus.getDefault().getStickyEvent(HomeTabEvent.class);
        if (stickyTab == null || stickyTab.currentTab != 4) {
            analyzeVideoCount();
        }
        initFlutter();
    }

    /**
     * Looks up the engine by the same "Store" key the FlutterFragment uses, so the channel talks
     * to the Dart code that is on screen. Without a context it returns without creating the
     * channel. Each call replaces both the channel and its handler.
     */
    public void  initFlutter() {
        if (getContext() == null) return;
        FlutterEngine flutterEngine = FlutterEngineCache.getInstance().get("Store");
        channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL);

        channel.setMethodCallHandler(
                new MethodChannel.MethodCallHandler() {
                    @Override
                    public void onMethodCall(MethodCall call, MethodChannel.Result result) {

                        // Only the authHeads branch sends a value back through result; the other
                        // branches act without replying.
                        switch (call.method) {
                            case "navigatorTo":
                                //message from flutter
                                JumpUtil.JumpPlatfrom(getContext(),(String) call.arguments);
                                break;
                            case "authHeads":
                                // Dart passes a path; the header map from authHeads is returned as
                                // the reply.
                                result.success(authHeads((String)call.arguments));
                                break;
                            case "goToShareStore":
                                // The standard codec decodes a Dart map as a HashMap, which is
                                // cast here to string keys and values.
                                goToShareStore((HashMap<String, String>) call.arguments);
                                break;
                            case  "setNoNetWorkViewIsShow":
                                //根据网络情况展示视图
                                setNetState((Boolean) call.arguments);
                                break;
                        }
                    }
                }
        );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_store, null);
        // Its view id is the slot that the child FlutterFragment is added into and looked up by.
        mContainer = (FrameLayout) view.findViewById(R.id.fragment_container);
        networkErrorLayout = (NetworkErrorLayout) view.findViewById(R.id.network_error_layout);
        networkErrorLayout.setLister(new NetworkErrorLayout.RefreshLister() {//刷新逻辑
            @Override
            public void netErrorRefresh() {
                // 刷新,通知flutter
                channel.invokeMethod("refreshData","");
            }
        });
        // Added once through the child manager into the container's view id.
        if (getChildFragmentManager().findFragmentById(mContainer.getId()) == null) {
            // Attaches to the cached "Store" engine instead of creating a new one and draws with
            // texture rendering.
            FlutterFragment flutterFragment = FlutterFragment.withCachedEngine("Store").renderMode(FlutterView.RenderMode.texture).build();
            getChildFragmentManager().beginTransaction().add(mContainer.getId(), flutterFragment).commit();
        }
        // EventBus throws if a subscriber registers twice, and onCreateView can run again while
        // the fragment instance lives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy rather than onDestroyView keeps the registration across view
        // recreations, which the guard in onCreateView allows for.
        EventBus.getDefault().unregister(this);
    }

    private void setNetState(boolean noNetWorkViewIsShow) {
        if (noNetWorkViewIsShow) {
            networkErrorLayout.setVisibility(View.VISIBLE);
            mContainer.setVisibility(View.GONE);

        } else {
            networkErrorLayout.setVisibility(View.GONE);
            mContainer.setVisibility(View.VISIBLE);
            }

    }
    /**
     * Fire-and-forget visit report: both callbacks are empty, so failures are ignored. The pair
     * names match the {source}, {id}, {UUID} and {index} placeholders in the URL.
     */
    private void analyzeVideoCount() {
        List<BasicNameValuePair> parms = new ArrayList<>();
        parms.add(new BasicNameValuePair("source", "tab_store"));
        parms.add(new BasicNameValuePair("id", "100"));

        String device = Util.getDeviceId(getActivity());
        parms.add(new BasicNameValuePair("UUID", device));
        parms.add(new BasicNameValuePair("index", "0"));

        NetWorkManager.getInstance().nOldRequestGetU8("https://api.store.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}", parms,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onFailure(ErrorRespBean errorRespBean) {

                    }

                    @Override
                    public void onSuccess(SuccessRespBean successRespBean) {
                    }
                });
    }

    /**
     * One ShareData object fills all five share slots, and "title" sets both publishTitle and
     * title. A missing key leaves its field null. getContext() must be a ShareBaseActivity, or the
     * cast throws ClassCastException.
     */
    public void goToShareStore(HashMap<String, String> shareEntityData) {
        ShareEntity.ShareData shareEntity = new ShareEntity.ShareData();
        shareEntity.content = shareEntityData.get("content");
        shareEntity.publishTitle = shareEntityData.get("title");
        shareEntity.title = shareEntityData.get("title");
        shareEntity.desc = shareEntityData.get("desc");
        shareEntity.icon_url = shareEntityData.get("icon_url");
        shareEntity.target_url = shareEntityData.get("target_url");

        ShareEntity share = new ShareEntity();
        share.weibo = shareEntity;
        share.weixin = shareEntity;
        share.pengyouquan = shareEntity;
        share.qq = shareEntity;
        share.qqzone = shareEntity;
        ((ShareBaseActivity) getContext()).openSharePop(ShareBaseActivity.normal, share);
    }

    /**
     * Returns the headers Dart attaches to a request for original_url. User headers are added only
     * when someone is logged in. "check" hashes the path part of the URL hashTimes times, each
     * round as MD5 of prefix_previous_timestamp. With hashTimes 2 that gives
     * MD5(prefix_MD5(prefix_uri_ts)_ts).
     */
    public HashMap<String, String> authHeads(String original_url) {
        String url = "https://api.store.example" + original_url;
        // 准备参数
        String prefix = "";
        int hashTimes = 1;
        String token = "";

        HashMap<String, String> hashMap = new HashMap<>();

        // A single timestamp is used both in the hash and in the "timestamp" header, so the two
        // always agree.
        long timestamp = System.currentTimeMillis();

        if (BaseApplication.getInstance().getMainUser() != null) {
            // A non-numeric hash count makes Integer.valueOf throw NumberFormatException, so
            // hashTimes stays at 1 while any values read before it are kept.
            try {
                prefix = BaseApplication.getInstance().getMainUser().getPrefix();
                token = BaseApplication.getInstance().getMainUser().getToken();
                hashTimes = Integer.valueOf(BaseApplication.getInstance().getMainUser().getHashTimes());
            } catch (Exception e) {
                // keep the defaults for whatever could not be read
            }
            int urlIndex = ViewUtil.getUrlNoProtoca(url, 3);
            // The hashed string starts at the index that ViewUtil.getUrlNoProtoca returns for this
            // URL.
            String uri = url.substring(urlIndex);

            String encrypStr = uri;

            // With hashTimes 0 or negative the loop does not run, and "check" is the unhashed uri.
            for (int i = 0; i < hashTimes; i++) {
                encrypStr = StringUtil.stringToMD5(prefix + "_" + encrypStr + "_" + timestamp);
            }
            hashMap.put("timestamp", timestamp + "");
            hashMap.put("token", token);
            hashMap.put("uid", BaseApplication.getInstance().getMainUser().getUid());
            hashMap.put("check", encrypStr);
        }


        hashMap.put("dchan","");

        // "requestid" is added only when a stored device id exists, and is sent in the form
        // returned by crypto.
        String xhc_device_id = SPUtil.getString(BaseApplication.getInstance(), "xhc_device_id", "");
        if (!TextUtils.isEmpty(xhc_device_id)) {
            hashMap.put("requestid", com.obrotia.redlips.utils.Util.crypto(xhc_device_id));
        }
        // The device and app headers below are added on every call, whether or not a user is
        // logged in.
        String deviceId = DeviceInfoManager.HardwareInfo.getDeviceId();
        hashMap.put("uuid", deviceId);
        hashMap.put("channel", BaseApplication.getInstance().getChannel());
        hashMap.put("buildVersion", BaseApplication.getInstance().getAppBuildCode());
        hashMap.put("app_version", BaseApplication.getInstance().getVersion());
        hashMap.put("platform", "android");
        hashMap.put("app_target", "redlips");

        return hashMap;
    }

}
