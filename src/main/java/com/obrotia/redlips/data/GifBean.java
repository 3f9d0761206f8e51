package com.obrotia.redlips.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 神眼里的一个 gif. 还没上传的 gif 记在本地表里, 上传成功后删掉.
 */
public class GifBean implements Serializable {
    private String id;
    private String godeye_id;
    private String user_id;
    private String nick;
    private String icon_url;
    private String title;
    private String full_path;
    private String local_path;
    private String comments_count;
    private int zans;
    private boolean needUpload;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGodeye_id() {
        return godeye_id;
    }

    public void setGodeye_id(String godeye_id) {
        this.godeye_id = godeye_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFull_path() {
        return full_path;
    }

    public void setFull_path(String full_path) {
        this.full_path = full_path;
    }

    public String getLocal_path() {
        return local_path;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public String getComments_count() {
        return comments_count;
    }

    public void setComments_count(String comments_count) {
        this.comments_count = comments_count;
    }

    /**
     * 点赞数; 接口给的是文本, 存成整数好加一
     */
    public int getZans() {
        return zans;
    }

    public void setZans(String zans) {
        try {
            this.zans = Integer.parseInt(zans.trim());
        } catch (Exception e) {
            this.zans = 0;
        }
    }

    public boolean isNeedUpload() {
        return needUpload;
    }

    public void setNeedUpload(boolean needUpload) {
        this.needUpload = needUpload;
    }

    //本地待上传 gif 的表
    public static final String TABLE_NAME = "gif_table";

    public static class Columns {
        public static final String GODEYE_ID = "godeye_id";
        public static final String USER_ID = "user_id";
        public static final String NICK = "nick";
        public static final String ICON_URL = "icon_url";
        public static final String FULL_PATH = "full_path";
        public static final String LOCAL_PATH = "local_path";
    }

    public static String getCreateSQL() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + Columns.GODEYE_ID + " text,"
                + Columns.USER_ID + " text,"
                + Columns.NICK + " text,"
                + Columns.ICON_URL + " text,"
                + Columns.FULL_PATH + " text,"
                + Columns.LOCAL_PATH + " text)";
    }

    /**
     * 记下一个待上传的 gif
     */
    public static void insertActivityDetailBean(GifBean bean, Context c) {
        XhcSQLiteHelper helper = new XhcSQLiteHelper(c);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Columns.GODEYE_ID, bean.getGodeye_id());
        values.put(Columns.USER_ID, bean.getUser_id());
        values.put(Columns.NICK, bean.getNick());
        values.put(Columns.ICON_URL, bean.getIcon_url());
        values.put(Columns.FULL_PATH, bean.getFull_path());
        values.put(Columns.LOCAL_PATH, bean.getLocal_path());
        db.insert(TABLE_NAME, null, values);
        db.close();
        helper.close();
    }

    /**
     * 上传完成后删掉本地记录(按本地文件路径)
     */
    public static void deleteActivityDetailBean(GifBean bean, Context c) {
        XhcSQLiteHelper helper = new XhcSQLiteHelper(c);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(TABLE_NAME, Columns.LOCAL_PATH + " = ?", new String[]{String.valueOf(bean.getLocal_path())});
        db.close();
        helper.close();
    }

    /**
     * 这个用户在这个神眼里还没上传的 gif, 最新的在前
     */
    public static ArrayList<GifBean> collectionLocalGif(String uid, String godeyeId, Context c) {
        ArrayList<GifBean> result = new ArrayList<>();
        if (uid == null || godeyeId == null) {
            return result;
        }
        XhcSQLiteHelper helper = new XhcSQLiteHelper(c);
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, Columns.USER_ID + " = ? and " + Columns.GODEYE_ID + " = ?",
                new String[]{uid, godeyeId}, null, null, "rowid DESC");
        while (cursor.moveToNext()) {
            GifBean bean = new GifBean();
            bean.setId("0");
            bean.setZans("0");
            bean.setNeedUpload(true);
            bean.setGodeye_id(cursor.getString(cursor.getColumnIndex(Columns.GODEYE_ID)));
            bean.setUser_id(cursor.getString(cursor.getColumnIndex(Columns.USER_ID)));
            bean.setNick(cursor.getString(cursor.getColumnIndex(Columns.NICK)));
            bean.setIcon_url(cursor.getString(cursor.getColumnIndex(Columns.ICON_URL)));
            bean.setFull_path(cursor.getString(cursor.getColumnIndex(Columns.FULL_PATH)));
            bean.setLocal_path(cursor.getString(cursor.getColumnIndex(Columns.LOCAL_PATH)));
            result.add(bean);
        }
        cursor.close();
        db.close();
        helper.close();
        return result;
    }
}
