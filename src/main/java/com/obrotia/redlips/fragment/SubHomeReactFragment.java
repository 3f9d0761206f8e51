/*
 * Hosts the "AppIndex" React Native component inside a refreshable view, and forwards device
 * connectivity changes to JavaScript. onCreateView inflates the layout and finds the root view;
 * onActivityCreated, which runs afterwards, takes the shared instance manager, sends a
 * "viewDidAppear" event and starts the component in that root view. It then registers a
 * connectivity receiver whose callback emits "networkChange" events; onDestroy unregisters it.
 */
package com.obrotia.redlips.fragment;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.raltalix.SingleReactInstanceManager;
import com.obrotia.redlips.R;
import com.obrotia.redlips.utils.NetWorkChangeReceiver;

/**
 * React首页fragment
 */

public class SubHomeReactFragment extends RefreshReactBaseFragment {

    private ReactInstanceManager reactInstanceManager;

    private NetWorkChangeReceiver netWorkChangeReceiver;

    public static SubHomeReactFragment newInstance() {
        return new SubHomeReactFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The manager comes from a shared holder, so other screens may use the same React instance
        // and context.
        reactInstanceManager = SingleReactInstanceManager.getInstance(getActivity());
        sendEvent(reactInstanceManager.getCurrentReactContext(), "viewDidAppear", "index");
        reactRootView.startReactApplication(reactInstanceManager, "AppIndex", null);

        //监听网络状态
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Drops a receiver left from an earlier call before creating a new one, so connectivity
        // events aren't delivered twice.
        if (netWorkChangeReceiver != null) {
            getActivity().unregisterReceiver(netWorkChangeReceiver);
        }
        netWorkChangeReceiver = new NetWorkChangeReceiver();
        netWorkChangeReceiver.setCallBackNet(new NetWorkChangeReceiver.CallBackNet() {
            @Override
            public void sendChange(boolean isConnect) {
                isNetConnect(isConnect);
            }
        });
        getActivity().registerReceiver(netWorkChangeReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subhome_react, null, false);
        View nview = setReactRefresh(view);
        reactRootView = (ReactRootView) nview.findViewById(R.id.react_subhome_rootview);
        return nview;
    }

    /**
     * Builds a map such as {connect: true} and emits it as "networkChange" through the manager's
     * current React context.
     */
    public void isNetConnect(boolean isConnect) {
        WritableMap params = Arguments.createMap();
        params.putBoolean("connect", isConnect);

        ReactContext reactContext = reactInstanceManager.getCurrentReactContext();

        sendEvent(reactContext, "networkChange", params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must pair with the registerReceiver call in onActivityCreated. The field is then cleared
        // so a later onActivityCreated won't unregister it again.
        getActivity().unregisterReceiver(netWorkChangeReceiver);
        netWorkChangeReceiver = null;
    }

}
