/*
 * Holds an event's type, time, step, upload target and error details. Through toString it
 * serializes them, together with user, app, location, device and network data, into a JSON string.
 * The Context passed at construction is needed by toString for the device, screen and network
 * lookups, so it must stay usable until the string is built.
 */
package com.obrotia.redlips.data;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.record.CONSTANTS;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.analyizeutil.AnalyizeUtils;

import java.util.HashMap;
import java.util.Map;

public class PushBean {
    private String type;
    private String time;
    private String step;
    private String upload_target;
    private String ErrorCode;
    private String RequestId;
    private String HostId;
    private String RawMessage;
    /**
     * Used only by toString for device, screen and network queries, and never exposed through a
     * getter.
     */
    private Context context;

    public String getUpload_target() {
        return upload_target;
    }

    public void setUpload_target(String upload_target) {
        this.upload_target = upload_target;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(String errorCode) {
        ErrorCode = errorCode;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String requestId) {
        RequestId = requestId;
    }

    public String getHostId() {
        return HostId;
    }

    public void setHostId(String hostId) {
        HostId = hostId;
    }

    public String getRawMessage() {
        return RawMessage;
    }

    public void setRawMessage(String rawMessage) {
        RawMessage = rawMessage;
    }

    public PushBean(Context context) {
        this.context = context;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }


    /**
     * Builds a fresh map on every call, so device values are re-read each time and _timestamp is
     * the current time in whole seconds; for example, 1700000123456 ms becomes 1700000123.
     */
    @Override
    public String toString() {
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("type", type);
        mMap.put("time", time);
        mMap.put("step", step);
        mMap.put("upload_target", upload_target);
        mMap.put("ErrorCode", ErrorCode);
        mMap.put("RequestId", RequestId);
        mMap.put("HostId", HostId);
        mMap.put("RawMessage", RawMessage);

        // The uid key is put only when a main user is logged in; otherwise it never enters the
        // map.
        if (BaseApplication.getInstance().getMainUser() != null) {
            mMap.put("uid", BaseApplication.getInstance().getMainUser().getUid());
        }
        mMap.put("_app_version", BaseApplication.getInstance().getVersion());
        mMap.put("_timestamp", System.currentTimeMillis() / 1000L);
        mMap.put("_country", CONSTANTS.LOCATION_COUNTRY);
        mMap.put("_city", CONSTANTS.LOCATION_CITY);
        mMap.put("_province", CONSTANTS.LOCATION_PROVINCE);
        mMap.put("_manufacturer", AnalyizeUtils.getBrand());
        mMap.put("_model", AnalyizeUtils.getMODEL());
        mMap.put("_dev", AnalyizeUtils.getDeviceId(context));
        mMap.put("_os", "Android");
        mMap.put("_os_version", AnalyizeUtils.getAndroidVersion());
        mMap.put("_screen_height", Util.getScreenHeight(context));
        mMap.put("_screen_width", Util.getScreenWidth(context));
        mMap.put("_wifi", AnalyizeUtils.isWifiState(context));
        mMap.put("_carrier", AnalyizeUtils.getOperatorName(context));
        mMap.put("_network_type", AnalyizeUtils.getNetworkType(context));

        // fastjson's JSONObject wraps the map, so key order in the output follows HashMap
        // iteration, not the order of the put calls.
        return new JSONObject(mMap).toString();
    }
}
