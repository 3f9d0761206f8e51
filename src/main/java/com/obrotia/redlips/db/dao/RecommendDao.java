package com.obrotia.redlips.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.analyzebean.AnalyzeCommonBean;
import com.obrotia.redlips.db.RedLipDBHelper;
import com.obrotia.redlips.record.CONSTANTS;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ConstantS;
import com.obrotia.redlips.utils.analyizeutil.AnalyizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Buffers analytics events in the recommend table. Once the buffered count reaches
 * ConstantS.UPLOAD_DATENUM, it posts them all in one request. Every row is written with table_id
 * "1", so counting, reading and deleting select by "1".
 */
public class RecommendDao {

    private final String RECOMMENDTAB = "recommend";
    private final String RECOMMEND_TABLE = "table_name";
    private final String RECOMMEND_CONTENT = "content";
    private final String RECOMMEND_TABLEID = "table_id";

    private Context mcontext;
    private List<String> list;

    /**
     * Shared by all instances and true while an upload is in flight. checkSize waits on
     * RecommendDao.class until a callback clears it and calls notify.
     */
    private static boolean isUploading;
    /**
     * Replaced from ConstantS.UPLOAD_DATENUM on every checkSize call, so 20 only holds before the
     * first one.
     */
    int num = 20;

    public RecommendDao() {
        mcontext = BaseApplication.getInstance().getApplicationContext();
        redLipDBHelper = new RedLipDBHelper(mcontext);
    }

    private RedLipDBHelper redLipDBHelper;

    /**
     * 单条数据插入数据库
     */

    /**
     * @param tableName 数据库表名
     * @param content 插入的对象数据
     */
    public void insertRecommendCache(String tableName, Map<String, Object> content) {

        // With no network (type 0) the event is dropped, not queued.
        if (Util.getNetworkType(BaseApplication.getInstance()) == 0) {
            return;
        }
        SQLiteDatabase sqLiteDatabase = null;
        SQLiteStatement sQLiteStatement = null;
        try {
            sqLiteDatabase = redLipDBHelper.getWritableDatabase();
            String SQL = "INSERT INTO recommend ( table_id, table_name, content ) VALUES (?, ?, ?)";
            sQLiteStatement = sqLiteDatabase.compileStatement(SQL);
            sqLiteDatabase.beginTransaction();

            // The tableName argument goes into table_name. table_id is always "1", which is the
            // key the other methods select by.
            sQLiteStatement.bindString(1, "1");
            sQLiteStatement.bindString(2, tableName);
            sQLiteStatement.bindString(3, setContent(content));
            sQLiteStatement.executeInsert();

            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
            Logger.e("lbl", "插入数数据成功");
        } catch (Exception e) {
        } finally {
            if (sQLiteStatement != null) {
                sQLiteStatement.close();
            }
            if (sqLiteDatabase != null) {
                if (sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.endTransaction();
                }
                sqLiteDatabase.close();
            }
        }

    }

    /**
     * Builds the JSON stored in one row. Device, location and user fields go in first, then the
     * caller's entries. A caller key with the same name replaces the common one, e.g. passing
     * "_os" replaces "Android".
     */
    public String setContent(Map<String, Object> content) {

        AnalyzeCommonBean analyzeCommonBean = new AnalyzeCommonBean();
        // uid is -1 when no user is signed in or the stored uid is not an integer.
        if (BaseApplication.getInstance().getMainUser() == null) {
            analyzeCommonBean.uid = Integer.parseInt("-1");
        } else {
            String uid = BaseApplication.getInstance().getMainUser().getUid();
            try {
                analyzeCommonBean.uid = Integer.valueOf(uid);
            } catch (NumberFormatException e) {
                analyzeCommonBean.uid = Integer.parseInt("-1");
            }
        }
        analyzeCommonBean._app_version = BaseApplication.getInstance().getVersion();
        // Seconds, not milliseconds: e.g. 12,345 ms becomes 12.
        analyzeCommonBean._timestamp = System.currentTimeMillis() / 1000;
        analyzeCommonBean._country = CONSTANTS.LOCATION_COUNTRY;
        analyzeCommonBean._province = CONSTANTS.LOCATION_PROVINCE;
        analyzeCommonBean._city = CONSTANTS.LOCATION_CITY;
        analyzeCommonBean._manufacturer = AnalyizeUtils.getBrand();
        analyzeCommonBean._model = AnalyizeUtils.getMODEL();
        analyzeCommonBean._dev = AnalyizeUtils.getDeviceId(mcontext);
        analyzeCommonBean._os = "Android";
        analyzeCommonBean._os_version = AnalyizeUtils.getAndroidVersion();
        analyzeCommonBean._screen_height = Util.getScreenHeight(mcontext);
        analyzeCommonBean._screen_width = Util.getScreenWidth(mcontext);
        analyzeCommonBean._wifi = AnalyizeUtils.isWifiState(mcontext);
        analyzeCommonBean._carrier = AnalyizeUtils.getOperatorName(mcontext);
        analyzeCommonBean._network_type = AnalyizeUtils.getNetworkType(mcontext);

        // Only this map is serialised. The bean just stages the values.
        Map<String, Object> tableitem = new HashMap<>();
        if (BaseApplication.getInstance().getMainUser() == null) {
            tableitem.put("uid", Integer.parseInt("-1"));
        } else {
            String uid = BaseApplication.getInstance().getMainUser().getUid();
            try {
                tableitem.put("uid", Integer.valueOf(uid));
            } catch (NumberFormatException e) {
                tableitem.put("uid", Integer.parseInt("-1"));
            }
        }
        tableitem.put("_app_version", BaseApplication.getInstance().getVersion());
        tableitem.put("_timestamp", analyzeCommonBean._timestamp);
        tableitem.put("_country", analyzeCommonBean._country);
        tableitem.put("_city", analyzeCommonBean._city);
        tableitem.put("_province", analyzeCommonBean._province);
        tableitem.put("_manufacturer", analyzeCommonBean._manufacturer);
        tableitem.put("_model", analyzeCommonBean._model);
        tableitem.put("_dev", analyzeCommonBean._dev);
        tableitem.put("_os", analyzeCommonBean._os);
        tableitem.put("_os_version", analyzeCommonBean._os_version);
        tableitem.put("_screen_height", analyzeCommonBean._screen_height);
        tableitem.put("_screen_width", analyzeCommonBean._screen_width);
        tableitem.put("_wifi", analyzeCommonBean._wifi);
        tableitem.put("_carrier", analyzeCommonBean._carrier);
        tableitem.put("_network_type", analyzeCommonBean._network_type);

        for (String key : content.keySet()) {
            tableitem.put(key, content.get(key));
        }

        return AnalyizeUtils.toJson(tableitem).toString();
    }


    /**
     * 获取数据库所有条数
     * @param tableName 表名称
     * @return
     */
    public int getCount(String tableName) {

        // Stays 0 if the query fails, so a read error never starts an upload.
        int count = 0;
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor;
        try {
            sqLiteDatabase = redLipDBHelper.getWritableDatabase();
            // tableName is matched against table_id, not table_name.
            cursor = sqLiteDatabase.query(RECOMMENDTAB, new String[] {
                                              RECOMMEND_TABLE, RECOMMEND_CONTENT
                                          }, RECOMMEND_TABLEID + " = ? ", new String[] {
                                              tableName
                                          }, null, null, null);
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }

        return count;
    }

    /**
     * 获取数据库所有数据
     * @param tableName 表名称
     * @return
     */
    public List<String> getAllRecommendCache(String tableName) {
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        List<String> list = new ArrayList<>();
        try {
            sqLiteDatabase = redLipDBHelper.getWritableDatabase();
            cursor = sqLiteDatabase.query(RECOMMENDTAB, new String[] {
                                              RECOMMEND_TABLE, RECOMMEND_CONTENT
                                          }, RECOMMEND_TABLEID + " = ? ", new String[] {
                                              tableName
                                          }, null, null, null);
            if (cursor != null) {
                // Each row becomes {"table": table_name, "content": object}. The stored string is
                // parsed back so it is not nested as a quoted string.
                while (cursor.moveToNext()) {
                    Map<String, Object> tableitem = new HashMap<>();
                    String tableNames = cursor.getString(cursor.getColumnIndex(RECOMMEND_TABLE));
                    tableitem.put("table", tableNames);
                    String contents = cursor.getString(cursor.getColumnIndex(RECOMMEND_CONTENT));
                    Logger.d("lbl" , contents);
                    tableitem.put("content" , JSON.parse(contents));
                    list.add(AnalyizeUtils.toJson(tableitem).toString());
                }
            }
        } catch (Exception e) {
            // Rows read before the failure are still returned.
            Logger.e("lbl", "获取全部数据---失败");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return list;
    }

    /**
     * 上传后删除相应的表中数据
     */
    public void deleteTable(String tableName) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = redLipDBHelper.getWritableDatabase();
            // Only the "1" id is deleted; any other value does nothing.
            if ("1".equals(tableName)) {
                sqLiteDatabase.delete(RECOMMENDTAB, RECOMMEND_TABLEID + " = ? ", new String[] {
                                          tableName
                                      });
            }
        } catch (Exception e) {
            Logger.e("lbl", e + "删除报错");
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * 当数据达到上传条数就上传
     * @param tableName
     * @param content
     */
    public void checkSize(String tableName, final Map<String, Object> content) {
        // The class lock is held across insert, count and read, so only one thread at a time
        // builds a batch. wait() releases the lock while an upload is in flight.
        synchronized (RecommendDao.class) {
            while (isUploading) {
                try {
                    RecommendDao.class.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            final ArrayList<NameValuePair> params = new ArrayList<>();
            insertRecommendCache(tableName, content);

            num = ConstantS.UPLOAD_DATENUM;

            // E.g. with a threshold of 20, the 20th buffered row triggers an upload of all 20.
            if (getCount("1") >= num) {
                params.clear();
                list = getAllRecommendCache("1");

                for (int i = 0; i < list.size(); i++) {
                    // One form field per buffered row, named message[0], message[1] and so on, in
                    // query order.
                    params.add(new BasicNameValuePair("message[" + i + "]", list.get(i)));
                }
                // After the wait loop this is false. Setting it makes later callers block until a
                // callback resets it.
                if (!isUploading) {
                    isUploading = true;
                    NetWorkManager.getInstance()
                            .request("https://collect.example/push", params, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean respBean) {
                            // Only a response code of 0 clears the buffer. Any reply wakes the
                            // waiting callers. A server num above 0 becomes the threshold for later
                            // batches.
                            try {
                                if (respBean.code != null && Integer.valueOf(respBean.code) == 0) {
                                    if (respBean.num != null && Integer.valueOf(respBean.num) > 0) {
                                        ConstantS.UPLOAD_DATENUM = Integer.valueOf(respBean.num);
                                    }
                                    deleteTable("1");
                                }
                            } finally {
                                isUploading = false;
                                synchronized (RecommendDao.class) {
                                    RecommendDao.class.notifyAll();
                                }
                            }
                        }

                        @Override
                        public void onFailure(ErrorRespBean error) {
                            // A failed batch stays buffered for the next attempt unless it held 50
                            // rows or more. In that case it is dropped so the buffer cannot keep
                            // growing.
                            if (list != null && list.size() >= 50) {
                                deleteTable("1");
                            }
                            isUploading = false;
                            synchronized (RecommendDao.class) {
                                RecommendDao.class.notifyAll();
                            }
                            Logger.d("lbl", "提交数据库失败" + error.getMsg() + String.valueOf(content));
                        }

                    });
                }
            }
        }
    }

}
