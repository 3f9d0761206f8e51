/*
 * Collects login timestamps, one per day, for the current user or device and reports them to a
 * retention endpoint; it also holds two density-based unit converters and a one-entry map builder.
 * recordLoginTime keeps two uid-prefixed preference entries: the time of the last successful
 * report and a set of logins not yet reported. A login on a day that was already reported returns
 * early. Otherwise the pending times plus today's are sent. On success the callback records the
 * time and clears the set; on failure it saves the set for the next attempt.
 */
package com.obrotia.redlips.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.orhanobut.Logger;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyzeUtil {

    public static final String TAG = "AnalyzeUtil";

    private static SharedPreferences mSharedPreferences;
    private static final String ANALYZE_CONFIG = "redlips_analyze_config";
    private static final String LOGIN_TIME = "login_time";//用户登陆时间
    private static final String LOGIN_SUCCESS_TIME = "login_success_time";//登陆统计接口请求成功返回时间

    /**
     * 用户登陆时间统计
     */
    public static void recordLoginTime(final Context context) {
        // The static preferences field is reassigned on every call and is read again later by the
        // request callbacks.
        mSharedPreferences = context.getSharedPreferences(ANALYZE_CONFIG, Context.MODE_PRIVATE);
        String uid;
        if (BaseApplication.getInstance().getMainUser() != null) {
            uid = BaseApplication.getInstance().getMainUser().getUid();
        } else {
            // With no logged-in user the device id serves as uid, so anonymous and signed-in
            // logins are tracked under separate keys.
            uid = com.obrotia.redlips.record.Util.getDeviceId(context);
        }
        final String keyLoginSuccessTime = uid + "_" + LOGIN_SUCCESS_TIME;
        final String keyLoginTimes = uid + "_" + LOGIN_TIME;
        String successTime = mSharedPreferences.getString(keyLoginSuccessTime, "0");
        // Time is whole seconds as a decimal string, the same form kept in the pending set and in
        // the success entry.
        final String curTime = System.currentTimeMillis() / 1000 + "";//当前登陆时间
        //今天已经上报成功过则不再记录
        if (StringUtil.isSameDay(curTime, successTime)) return;
        // The stored set is copied before it is changed, because Android forbids modifying the set
        // instance that getStringSet returns.
        Set<String> loginTimes = new HashSet<>(mSharedPreferences.getStringSet(keyLoginTimes, new HashSet<String>()));
        String date_add = "";
        boolean have = false;
        // HashSet order is unspecified, so the joined timestamps are not sorted. Example: pending
        // {a, b} from earlier days gives "a,b,", and then cur is appended to make "a,b,cur". If b
        // is from today, cur is not added and the trailing comma is cut, giving "a,b".
        for (String time : loginTimes) {
            if (StringUtil.isSameDay(time, curTime)) {
                have = true;
            }
            date_add += time + ",";
        }
        if (!have) {
            loginTimes.add(curTime);
            date_add += curTime;
        }
        if (date_add.endsWith(",")) {
            date_add = date_add.substring(0, date_add.length() - 1);
        }
        if (loginTimes.size() <= 0) return;

        List<BasicNameValuePair> values = new ArrayList<>();
        values.add(new BasicNameValuePair("platform", "android"));
        values.add(new BasicNameValuePair("date_add", date_add));//字符串：“时间戳,时间戳,时间戳”
        values.add(new BasicNameValuePair("uid", uid));
        // The cast requires context to be an Activity; any other Context throws
        // ClassCastException.
        JSONObject jsonObject = DeviceInfoManager.getBaseDeviceInfo((Activity) context);//将用户设备信息添加进去
        Logger.d("jsonjson", "---->" + jsonObject.toString());
        try {
            // If a key is missing, the JSONException skips the remaining device fields, while the
            // fields already added are still sent.
            values.add(new BasicNameValuePair("R", jsonObject.getString("Res")));
            values.add(new BasicNameValuePair("D", jsonObject.getString("DPI")));
            values.add(new BasicNameValuePair("C", jsonObject.getString("Cpu")));
            values.add(new BasicNameValuePair("M", jsonObject.getString("Memory")));
            values.add(new BasicNameValuePair("I", jsonObject.getString("DeviceID")));
            values.add(new BasicNameValuePair("T", jsonObject.getString("Model")));
            values.add(new BasicNameValuePair("CV", com.obrotia.redlips.record.Util.getAppVersionName(context)));
            values.add(new BasicNameValuePair("V", "android " + jsonObject.getString("Version")));
        } catch (JSONException e) {
            Logger.d("jsons", "--->" + e);
        }
        Logger.d("jsonsj", "--->" + values);
        final Set<String> pendingTimes = loginTimes;
        NetWorkManager.getInstance().request("https://www.app.example/api/user/add_user_retention", values, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                //统计接口请求成功，记录时间
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putString(keyLoginSuccessTime, curTime);
                // Writing a null set removes the pending-times key, so the next report starts from
                // an empty set.
                editor.putStringSet(keyLoginTimes, null);
                editor.commit();
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                //统计接口请求失败，保存未上报的登陆时间
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                // The saved set includes the current login time, so that time is sent again on the
                // next attempt.
                editor.putStringSet(keyLoginTimes, pendingTimes);
                editor.commit();
            }
        });
    }

    public static HashMap<String, String> getMap(String value1, String value2) {
        HashMap<String, String> map = new HashMap<>();
        map.put(value1, value2);
        return map;
    }

    public static int convertDIP2PX(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 3 dp at density 1.5 gives 4.5 + 0.5 = 5, and -3 dp gives
        // -4.5 - 0.5 = -5, which truncates to -5.
        return (int) (dip * scale + (dip >= 0 ? 1 : -1) * 0.5f);
    }

    public static int convertPX2DIP(Context context, int px) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding in the other direction: 5 px at density 1.5 gives 3.33 + 0.5 =
        // 3.83, which truncates to 3.
        return (int) (px / scale + (px >= 0 ? 1 : -1) * 0.5f);
    }
}
