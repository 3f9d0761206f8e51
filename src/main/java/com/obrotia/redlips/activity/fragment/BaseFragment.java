/*
 * Base class for the app's fragments. In onCreate it inflates two shared footer views and
 * registers two broadcast receivers on the host activity, and onDestroy unregisters both. Incoming
 * broadcasts go to hook methods (checkIfHasVideo, freshUIIfNeccessery, freshMessage) that are
 * empty here and meant to be overridden. onResume stamps startTime so that getPVDuration can
 * report how long the page has been shown. A cart id and goods count, once fetched by getCart, are
 * held in static fields and shared by every fragment instance.
 */
package com.obrotia.redlips.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.obrotia.redlips.Manifest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.VideoBean;

public class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";

    public static String ACTION_REMARK = "com.obrotia.redlips.rm.broadcast";
    public static String ACTION_ZAN = "android.zan.num.ZAN_CHANGE";
    public static String ACTION_PLAY = "android.video.play.VIDEO_CHANGE";
    public static String KEY_VIDEO = "videoMoudle";
    public static final String ACTION_REFRESH_MESSAGE = "com.obrotia.redlip.refreshMsg";
    public static String KEY_VIDEO_PLAY = "videoPlayMoudle";
    /**
     * Wall-clock milliseconds. startTime is reset on each onResume and moved forward by every
     * getPVDuration call.
     */
    public long startTime;
    public long endTime;
    public FragmentBroadcastReceiver receiver;
    protected int cur_page = 1;
    protected int action = 0;      // 0 刷新  1上拉加载更多
    /**
     * Goods count taken from the last successful cart response in getCart. It is static, so every
     * fragment instance sees the same value.
     */
    protected static int gcount;
    /**
     * 当前购物车 id, 取到后各页面共用
     */
    protected static String cartId;
    /**
     * Three distinct result codes, 0 to 2. The first two match the refresh and load-more values of
     * action.
     */
    protected static final int API_REFRESH = 0;
    protected static final int API_LOADMORE = 1;
    protected static final int API_ERROR = 2;
    /**
     * Inflated in onCreate with a null parent, so both stay detached views until a subclass adds
     * them somewhere.
     */
    protected View footerView;
    protected View commonFooterView;


    /**
     * Passes ACTION_REFRESH_MESSAGE broadcasts to freshMessage, which does nothing unless a
     * subclass overrides it.
     */
    private BroadcastReceiver messageRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_REFRESH_MESSAGE)) {
                freshMessage();
            }
        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.d(TAG, "onAttach" + getClass().getSimpleName());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three calls use getActivity(), which is set because onAttach has already run. The
        // receivers registered here stay active until onDestroy, including while the fragment is
        // paused or stopped.
        initFragmentReceiver();
        initCommonViews();
        registerMessageReceiver();
        Logger.d(TAG, "oncreate" + getClass().getSimpleName());
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(TAG, "onActivityCreated" + getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "oncreateview" + getClass().getSimpleName());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart" + getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume" + getClass().getSimpleName());
        // Starts the timer that getPVDuration reads. Because each resume resets it, time spent in
        // the background is not counted.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause" + getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d(TAG, "onStop" + getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d(TAG, "onDestroyView" + getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers were registered on the activity in onCreate, so they are removed from the
        // same activity here. After this, no broadcast reaches the hooks.
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(messageRefreshReceiver);
        Logger.d(TAG, "onDestroy" + getClass().getSimpleName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.d(TAG, "onDetach" + getClass().getSimpleName());
    }

    private void initFragmentReceiver() {
        receiver = new FragmentBroadcastReceiver();
        IntentFilter filter = new IntentFilter(ACTION_ZAN);
        filter.addAction(ACTION_ZAN);
        filter.addAction("com.obrotia.redlips.login");
        // The permission argument means only senders that hold the app's not-exported receiver
        // permission can deliver these broadcasts. The null handler runs onReceive on the main
        // thread.
        getActivity().registerReceiver(receiver, filter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
    }


    private void initCommonViews() {
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.hot_channel_footer, null);
        commonFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.common_footerview, null);
    }


    protected void freshUIIfNeccessery() {

    }

    /**
     * Returns this. A subclass can override it to report a different fragment.
     */
    public BaseFragment getCurrentSubFragment() {
        return this;
    }

    /**
     * Returns the milliseconds since the last onResume or the previous call, then moves startTime
     * to now. For example, resumed at 1000 and called at 4500 gives 3500, and a second call at
     * 6000 gives 1500. The long difference is cast to int, which holds about 24 days of
     * milliseconds.
     */
    public int getPVDuration() {
        endTime = System.currentTimeMillis();
        int duration = (int) (endTime - startTime);
        startTime = endTime;
        return duration;
    }


    public void registerMessageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_MESSAGE);
        // Uses the same sender permission as initFragmentReceiver.
        getActivity().registerReceiver(messageRefreshReceiver, intentFilter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
    }


    public void freshMessage() {
    }

    /**
     * 已有购物车 id 直接回调; 否则(已登录, 或 hand 时先要求登录)向服务端取购物车 id 和商品数
     */
    protected void getCart(final CartID cartEvent, boolean hand) {
        // A cached non-empty id answers at once with no request. Otherwise a request is sent when
        // hand is true and the activity reports a login, or when the application holds a user. If
        // neither holds, nothing happens and cartEvent is never called. The cast to BaseActivity
        // is only evaluated when hand is true.
        if (cartId != null && !cartId.equals("")) {
            cartEvent.onCart(cartId);
        } else if ((hand && ((BaseActivity) getActivity()).isLogin()) || BaseApplication.getInstance().getmUser() != null) {
            NetWorkManager.getInstance().request("https://napi.app-server.example/cart/index_new", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    // resp.data is parsed once for each field. Because cartId and gcount are
                    // static, every later getCart call in any fragment skips the request.
                    cartId = com.alibaba.fastjson.JSONObject.parseObject(resp.data).getString("o_id");
                    gcount = com.alibaba.fastjson.JSONObject.parseObject(resp.data).getInteger("gcount");
                    cartEvent.onCart(cartId);
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    // The fragment may have been detached by the time the response arrives, and
                    // the toast is skipped in that case. cartEvent is not called on failure.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Callback for getCart. It receives either the cached cart id or the one just fetched.
     */
    public interface CartID {
        void onCart(String cartId);
    }

    public void searchWithWord(String word) {
    }

    protected void checkIfHasVideo(VideoBean videoBean, String action){

    }

    private class FragmentBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Actions are compared ignoring case. The like-count action reaches checkIfHasVideo
            // with a null video bean, and the login action reaches freshUIIfNeccessery.
            if (action.equalsIgnoreCase(ACTION_ZAN)) {
                checkIfHasVideo(null, intent.getAction());
            }
            if (action.equalsIgnoreCase("com.obrotia.redlips.login")) {
               freshUIIfNeccessery();
            }
        }
    }
}
