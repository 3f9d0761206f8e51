/*
 * Buffers analytics events in the local "recommend" SQLite table and uploads them in batches.
 * checkSize is the entry point: it reads the batch size from BaseApplication and stores the event
 * through insertRecommendCache, which stamps it with user and device fields from setContent. Once
 * the stored row count reaches that size, it posts every row as numbered message parameters. A
 * reply with code 0 replaces the batch size with the server's num and deletes the uploaded rows,
 * while a failure keeps them for the next upload. Every database method opens its own handle and
 * closes it before returning.
 */
package com.obrotia.redlips.dao;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.analyizeutil.AnalyizeUtils;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.analyzebean.AnalyzeCommonBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.db.RedLipDBHelper;
import com.obrotia.redlips.record.CONSTANTS;
import com.obrotia.redlips.record.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RecommendDao {
    /**
     * Table and column names. Every row written here gets table_id "1", which is also the only key
     * this class passes to the count, read and delete methods.
     */
    private final String RECOMMENDTAB = "recommend";
    private final String RECOMMEND_TABLE = "table_name";
    private final String RECOMMEND_CONTENT = "content";
    private final String RECOMMEND_TABLEID = "table_id";
    private final String RECOMMEND_USERID = "user_id";
    private RedLipDBHelper redLipDBHelper;
    private Context mcontext;
    //分析上报条数
    int num = 20;

    public RecommendDao(Context context) {
        mcontext = context;
        redLipDBHelper = new RedLipDBHelper(context);
    }

    /**
     * 插入推荐数据
     *
     * @param table_name
     */
    public void insertRecommendCache(String table_name, Map<String, Object> content) {
        // Rows are stored only when Util.getNetworkType returns something other than 0; otherwise
        // the event is dropped without any error.
        if (Util.getNetworkType(BaseApplication.getInstance()) != 0) {
            SQLiteDatabase sqLiteDatabase = redLipDBHelper.getWritableDatabase();
            String sql = "INSERT INTO " + RECOMMENDTAB + " ( "
                    + RECOMMEND_TABLEID + ", "
                    + RECOMMEND_TABLE + ", "
                    + RECOMMEND_CONTENT + " ) "
                    + "VALUES (?, ?, ?)";
            SQLiteStatement stmt = null;
            try {
                stmt = sqLiteDatabase.compileStatement(sql);
                // The insert runs in a transaction, so if executeInsert throws,
                // setTransactionSuccessful is skipped and endTransaction rolls the row back.
                sqLiteDatabase.beginTransaction();
                try {
                    // table_id is always "1", the key that the count, read and delete calls use.
                    // The content column holds the JSON text built by setContent.
                    stmt.bindString(1, "1");
                    stmt.bindString(2, table_name);
                    stmt.bindString(3, setContent(content));
                    stmt.executeInsert();
                    sqLiteDatabase.setTransactionSuccessful();
                } finally {
                    sqLiteDatabase.endTransaction();
                }
            } finally {
                // The statement and the database are closed even when compiling or inserting
                // throws, so each call leaves no open handle behind.
                if (stmt != null)
                    stmt.close();
                if (sqLiteDatabase != null)
                    sqLiteDatabase.close();
            }
        }
    }

    /**
     * 获取推荐数据条数
     */
    public int getCount(String table_id) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = redLipDBHelper.getWritableDatabase();
            String columns[] = {
                    RECOMMEND_TABLE, RECOMMEND_CONTENT};
            // Only the number of matching rows is used; the two selected columns are never read
            // here.
            cursor = NBSSQLiteInstrumentation.query(db, RECOMMENDTAB, columns, RECOMMEND_TABLEID + " = ? ", new String[]{table_id}, null, null, null);
            return cursor.getCount();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
    }

    /**
     * 获取所有的推荐数据
     */
    public List<String> getAllRecommendCache(String table_id) {
        List<String> list = new ArrayList<String>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = redLipDBHelper.getWritableDatabase();
            String columns[] = {
                    RECOMMEND_TABLE, RECOMMEND_CONTENT};
            cursor = NBSSQLiteInstrumentation.query(db, RECOMMENDTAB, columns, RECOMMEND_TABLEID + " = ? ",new String[]{table_id}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Map<String, Object> data = new HashMap<String, Object>();
                    // Each row becomes a map holding the stored table name under "table" and the
                    // stored content under "content", which is re-parsed with JSONObject.parse so
                    // it is serialized as a JSON value rather than a quoted string.
                    data.put("table", cursor.getString(cursor.getColumnIndex(RECOMMEND_TABLE)));
                    data.put("content", JSONObject.parse(cursor.getString(cursor.getColumnIndex(RECOMMEND_CONTENT))));
                    String cc = AnalyizeUtils.toJson(data).toString();
                    list.add(cc);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null)
                db.close();
        }
        return list;
    }

    /**
     * 删除请求过的数据
     */
    public void deleteTable(String table_id) {
        SQLiteDatabase db = redLipDBHelper.getWritableDatabase();
        // Rows are removed only when table_id is "1". Any other id leaves the table unchanged but
        // still closes the handle.
        if ("1".equals(table_id)) {
            NBSSQLiteInstrumentation.delete(db, RECOMMENDTAB, RECOMMEND_TABLEID + " = ? ", new String[]{table_id});
        }
        if (db != null)
            db.close();
    }

    /**
     * Records one event and uploads the batch once the row count reaches num. With num 20 and 19
     * cached rows, the event is inserted, the count becomes 20, and all 20 rows are posted. If
     * insertRecommendCache skips the row, the second count is unchanged and nothing is posted.
     */
    public void checkSize(String tablename, Map<String, Object> entity) {
        List<NameValuePair> nameValuePairList;
        final List<NameValuePair> arrayList = new ArrayList<NameValuePair>();
        num = BaseApplication.getInstance().getUpdateNum();
        if (getCount("1") < num) {
            insertRecommendCache(tablename, entity);
            if (getCount("1") >= num) {
                arrayList.clear();
                List<String> list = getAllRecommendCache("1");
                for (int i = 0; i < list.size(); i++) {
                    // Parameter names carry the row position, so three rows become message[0],
                    // message[1] and message[2].
                    arrayList.add(new BasicNameValuePair("message[" + i + "]", list.get(i)));
                }
                nameValuePairList = arrayList;
                NetWorkManager.getInstance().request("http://et.analytics.example/push", nameValuePairList, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean respBean) {
                        // On code 0, the server's num becomes the next batch size and deleteTable
                        // removes every row with table_id "1", including any added after this
                        // request was sent. Any other code, or onFailure, keeps the rows for the
                        // next upload.
                        if (Integer.valueOf(respBean.code) == 0) {
                            BaseApplication.getInstance().setUpdateNum(Integer.valueOf(respBean.num));
                            deleteTable("1");
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean respBean) {
                    }
                });
            }
        } else {
            // Reached when the cache already holds num or more rows, for example after a failed
            // upload left 20 rows with num at 20. The pending rows are posted here in the same
            // way.
            List<String> list = getAllRecommendCache("1");
            arrayList.clear();
            for (int i = 0; i < list.size(); i++) {
                arrayList.add(new BasicNameValuePair("message[" + i + "]", list.get(i)));
            }
            nameValuePairList = arrayList;
            NetWorkManager.getInstance().request("http://et.analytics.example/push", nameValuePairList, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean respBean) {
                    if (Integer.valueOf(respBean.code) == 0) {
                        BaseApplication.getInstance().setUpdateNum(Integer.valueOf(respBean.num));
                        deleteTable("1");
                    }
                }

                @Override
                public void onFailure(ErrorRespBean respBean) {
                }
            });
        }

    }

    /**
     * Builds the JSON text stored for each event. The common user, app, location and device fields
     * go in first, then every entry of content, so a content key with the same name, such as
     * "uid", replaces the common value.
     */
    public String setContent(Map<String, Object> content) {
        AnalyzeCommonBean analyzeCommonBean = new AnalyzeCommonBean();
        // With no logged-in user, uid is -1. Otherwise the user's uid must parse as an int, or
        // NumberFormatException is thrown.
        if (BaseApplication.getInstance().getmUser() == null) {
            analyzeCommonBean.uid = Integer.parseInt("-1");
        } else {
            analyzeCommonBean.uid = Integer.parseInt(BaseApplication.getInstance().getmUser().getUid());
        }
        analyzeCommonBean._app_version = BaseApplication.getInstance().getVersion();
        // The timestamp is in seconds, not milliseconds: 12345 ms becomes 12.
        analyzeCommonBean._timestamp = System.currentTimeMillis() / 1000L;
        analyzeCommonBean._country = CONSTANTS.LOCATION_COUNTRY;
        analyzeCommonBean._province = CONSTANTS.LOCATION_PROVINCE;
        analyzeCommonBean._city = CONSTANTS.LOCATION_CITY;
        analyzeCommonBean._manufacturer = AnalyizeUtils.getBrand();
        analyzeCommonBean._model = AnalyizeUtils.getMODEL();
        // mcontext is cast to Activity here, so a RecommendDao built from a non-Activity context
        // throws ClassCastException when it stores an event.
        analyzeCommonBean._dev = AnalyizeUtils.getDeviceId((Activity) mcontext);
        analyzeCommonBean._os = "Android";
        analyzeCommonBean._os_version = AnalyizeUtils.getAndroidVersion();
        analyzeCommonBean._screen_height = Util.getScreenHeight(mcontext);
        analyzeCommonBean._screen_width = Util.getScreenWidth(mcontext);
        analyzeCommonBean._wifi = AnalyizeUtils.isWifiState(mcontext);
        analyzeCommonBean._carrier = AnalyizeUtils.getOperatorName(mcontext);
        analyzeCommonBean._network_type = AnalyizeUtils.getNetworkType(mcontext);

        // The map repeats the bean's values under the same field names, and only this map is
        // serialized and returned.
        Map<String, Object> map = new HashMap<>();
        if (BaseApplication.getInstance().getmUser() == null) {
            map.put("uid", Integer.parseInt("-1"));
        } else {
            map.put("uid", Integer.parseInt(BaseApplication.getInstance().getmUser().getUid()));
        }
        map.put("_app_version", BaseApplication.getInstance().getVersion());
        map.put("_timestamp", analyzeCommonBean._timestamp);
        map.put("_country", analyzeCommonBean._country);
        map.put("_city", analyzeCommonBean._city);
        map.put("_province", analyzeCommonBean._province);
        map.put("_manufacturer", analyzeCommonBean._manufacturer);
        map.put("_model", analyzeCommonBean._model);
        map.put("_dev", analyzeCommonBean._dev);
        map.put("_os", analyzeCommonBean._os);
        map.put("_os_version", analyzeCommonBean._os_version);
        map.put("_screen_height", analyzeCommonBean._screen_height);
        map.put("_screen_width", analyzeCommonBean._screen_width);
        map.put("_wifi", analyzeCommonBean._wifi);
        map.put("_carrier", analyzeCommonBean._carrier);
        map.put("_network_type", analyzeCommonBean._network_type);
        for (String key : content.keySet()) {
            map.put(key, content.get(key));
        }
        return AnalyizeUtils.toJson(map).toString();
    }
}
