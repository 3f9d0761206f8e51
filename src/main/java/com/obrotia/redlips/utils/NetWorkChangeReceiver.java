/*
 * Reports connectivity on each received broadcast, calling CallBackNet with true only when the
 * system has an active network that is connected.
 */
package com.obrotia.redlips.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkChangeReceiver extends BroadcastReceiver {
    private CallBackNet callBackNet;

    public void setCallBackNet(CallBackNet callBackNet) {
        this.callBackNet = callBackNet;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means there is no active network, which reports false.
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        // With no callback set, the broadcast is read and ignored.
        if (callBackNet != null)
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                callBackNet.sendChange(true);
            } else {
                callBackNet.sendChange(false);
            }
    }

    public interface CallBackNet {
        void sendChange(boolean isAva);
    }
}
