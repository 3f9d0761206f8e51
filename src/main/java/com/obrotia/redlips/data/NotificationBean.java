/*
 * Describes one notification and holds static helpers that store it in the Notification_table
 * SQLite table. getCreateSQL gives the schema, and buildNotificationValues and buildNotification
 * map a bean to and from a row. insertNotification, updateNotification and collectNotifications
 * use these mappers through XhcSQLiteHelper. Each row is tagged with the caller's uid in
 * login_uid, and the update and list queries match on it, so different accounts share the table
 * without mixing. Each helper opens its own helper and database and closes both before returning.
 */
package com.obrotia.redlips.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;

public class NotificationBean implements Serializable {
    private static final long serialVersionUID = 1182828867844943156L;
    
    public String content;
    public String iconFrom;
    public int    isRead;
    public String nameFrom;
    public String notificationId;
    public String time;
    public int    type;
    public String uidFrom;
    public String vid;
    
    /**
     * Jump type codes, kept as strings; only the values listed here are defined.
     */
    public static final String TABLE_NAME      = "Notification_table";
    public static final String kJumpTypeNone   = "0";
    public static final String kJumpTypeChannel    = "1";  // 推荐 分榜
    public static final String kJumpTypeActivity   = "2";  // 活动
    public static final String kJumpTypeVideo  = "4";  //  视频详情
    public static final String kJumpTypeSelfCenter = "5";  // 个人中心
    public static final String kJumpTypeHome      = "6";  //  回到主页
    public static final String kJumpTypeHtml   = "7";  // 跳转HTML
    public static final String kJumpTypeHtmlNew   = "9";  // 跳转HTML
    /**
     * 用于设置数据库中的字段名
     */
    public class Columns implements BaseColumns {
        /**
         * _ID comes from BaseColumns. LOGIN_UID is written and queried, but buildNotification
         * never reads it back into the bean.
         */
        public final static String CONTENT = "content";
        public final static String ICON_FROM = "icon_from";
        public final static String IS_READ = "is_read";
        public final static String NAME_FROM = "name_from";
        public final static String NOTIFICATION_ID = "notification_id";
        public final static String TIME = "time";
        public final static String TYPE = "type";
        public final static String UID_FROM = "uid_from";
        public final static String VID = "vid";
        
        public final static String LOGIN_UID = "login_uid";
    }
    
    /**
     * 创建数据库表
     */
    public static String getCreateSQL() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
        .append(Columns._ID).append(" integer primary key autoincrement,")
        .append(Columns.CONTENT).append(" text,")
        .append(Columns.ICON_FROM).append(" text,")
        .append(Columns.IS_READ).append(" integer,")
        .append(Columns.NAME_FROM).append(" text,")
        .append(Columns.NOTIFICATION_ID).append(" text,")
        .append(Columns.TIME).append(" text,")
        .append(Columns.TYPE).append(" integer,")
        .append(Columns.UID_FROM).append(" text,")
        .append(Columns.VID).append(" text,")
        .append(Columns.LOGIN_UID).append(" text")
        .append(")");
        return builder.toString();
    }
    
    /**
     * 从Cursor中构建Notification对象
     * @param cursor {@link android.database.Cursor}
     * 必须为从表中所有字段名生成的Cursor
     * @return NotificationBean对象
     */
    public static NotificationBean buildNotification(Cursor cursor) {
        NotificationBean nBean = null;
        // A null cursor yields null. The cursor must already sit on a row and contain every column
        // read below; getColumnIndex returns -1 for a missing column, and reading index -1 then
        // fails.
        if (cursor != null) {
            nBean = new NotificationBean();
            
            nBean.content = cursor.getString(cursor.getColumnIndex(Columns.CONTENT));
            nBean.iconFrom = cursor.getString(cursor.getColumnIndex(Columns.ICON_FROM));
            nBean.isRead = cursor.getInt(cursor.getColumnIndex(Columns.IS_READ));
            nBean.nameFrom = cursor.getString(cursor.getColumnIndex(Columns.NAME_FROM));
            nBean.notificationId = cursor.getString(cursor.getColumnIndex(Columns.NOTIFICATION_ID));
            nBean.time = cursor.getString(cursor.getColumnIndex(Columns.TIME));
            nBean.type = cursor.getInt(cursor.getColumnIndex(Columns.TYPE));
            nBean.uidFrom = cursor.getString(cursor.getColumnIndex(Columns.UID_FROM));
            nBean.vid = cursor.getString(cursor.getColumnIndex(Columns.VID));
        }
        return nBean;
    }
    
    /**
     * 根据NotificationBean获取 ContentValues
     */
    public static ContentValues buildNotificationValues(NotificationBean nBean, String uid) {
        ContentValues values = null;
        // A null bean yields null. The uid argument fills login_uid, which has no matching field
        // in the bean.
        if (nBean != null) {
            values = new ContentValues();
            values.put(Columns.CONTENT, nBean.content);
            values.put(Columns.ICON_FROM, nBean.iconFrom);
            values.put(Columns.IS_READ, nBean.isRead);
            values.put(Columns.LOGIN_UID, uid);
            values.put(Columns.NAME_FROM, nBean.nameFrom);
            values.put(Columns.NOTIFICATION_ID, nBean.notificationId);
            values.put(Columns.TIME, nBean.time);
            values.put(Columns.TYPE, nBean.type);
            values.put(Columns.UID_FROM, nBean.uidFrom);
            values.put(Columns.VID, nBean.vid);
        }
        
        return values;
    }
    
    public static boolean insertNotification(NotificationBean nBean, String uid, Context context) {
        boolean result = false;
        // A null bean or a null uid returns false without touching the database.
        if (nBean != null && uid != null) {
            XhcSQLiteHelper sqLiteHelper = new XhcSQLiteHelper(context);
            SQLiteDatabase db = sqLiteHelper.getReadableDatabase();
            
            ContentValues values = buildNotificationValues(nBean, uid);
            
            long insertID = -1;
            // db is declared as SQLiteDatabase, so this test is false for any non-null handle, and
            // the instrumented insert in the else branch is the one that runs.
            if (!(db instanceof SQLiteDatabase)) {
                insertID = db.insert(NotificationBean.TABLE_NAME, null, values);
            } else {
                insertID = NBSSQLiteInstrumentation.insert(db, NotificationBean.TABLE_NAME, null,values);
            }

            db.close();
            sqLiteHelper.close();
            // SQLiteDatabase insert returns -1 on failure, so any other row id counts as success.
            if (insertID != -1) {
                result = true;
            }
        }
        return result;
    }
    
    public static boolean updateNotification(NotificationBean nBean, String uid, Context context) {
        boolean result = false;
        if (nBean != null && uid != null) {
            XhcSQLiteHelper sqLiteHelper = new XhcSQLiteHelper(context);
            SQLiteDatabase db = sqLiteHelper.getReadableDatabase();
            
            try {
                // isRead is an int and is concatenated into the SQL, while the notification id and
                // uid are bound. Only that notification's rows for that user change.
                String update_SQL =
                    "UPDATE "
                    + NotificationBean.TABLE_NAME
                    +" SET " + Columns.IS_READ + "=" + nBean.isRead
                    +" WHERE " + Columns.NOTIFICATION_ID + " = ?"
                    +" AND " + Columns.LOGIN_UID + " = ?";
                Object[] bindArgs = new Object[]{nBean.notificationId, uid};

                // As in insertNotification, any non-null db is a SQLiteDatabase, so the
                // instrumented execSQL branch runs.
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(update_SQL, bindArgs);
                } else {
                    NBSSQLiteInstrumentation.execSQL(db, update_SQL, bindArgs);
                }
                // true means the statement ran without a SQLException, even if no row matched.
                result = true;
            } catch (SQLException e) {
                e.printStackTrace();
                
                result = false;
            }
            
            db.close();
            sqLiteHelper.close();
        }
        return result;
    }
    
    /**
     * 获取 通知列表
     */
    public static ArrayList<NotificationBean> collectNotifications(Context context, String uid) {
        // 按照时间降序排列
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM ");
        builder.append(NotificationBean.TABLE_NAME);
        builder.append(" WHERE ");
        builder.append(Columns.LOGIN_UID);
        builder.append(" = ?");
        builder.append(" ORDER BY ");
        builder.append(Columns.TIME);
        builder.append(" desc");
        // String.valueOf turns a null uid into the text "null", so a null uid matches only rows
        // whose login_uid holds that text.
        String[] selectionArgs = new String[]{String.valueOf(uid)};

        XhcSQLiteHelper xhcSQLiteHelper = new XhcSQLiteHelper(context);
        SQLiteDatabase db = xhcSQLiteHelper.getReadableDatabase();
        Cursor cursor = null;

        // For any non-null db, the instrumented rawQuery in the else branch is the one used.
        if (!(db instanceof SQLiteDatabase)) {
            cursor = db.rawQuery(builder.toString(), selectionArgs);
        } else {
            cursor = NBSSQLiteInstrumentation.rawQuery(db, builder.toString(), selectionArgs);
        }

        ArrayList<NotificationBean> notificationList = new ArrayList<>();
        NotificationBean notification;
        // moveToFirst is false for an empty result, which leaves the list empty. Otherwise each
        // row is read in time order until the cursor passes the last one.
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                notification = buildNotification(cursor);
                notificationList.add(notification);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        db.close();
        xhcSQLiteHelper.close();

        return notificationList;
    }
}
