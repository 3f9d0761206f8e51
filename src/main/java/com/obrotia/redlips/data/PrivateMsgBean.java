/*
 * Keeps private messages in a local SQLite table and reads them back as the latest message of each
 * conversation. getCreateSQL builds the table from the Columns names. collectPms runs it before
 * querying, filters rows by the logged-in uid, and pairs each kept row with a User for the other
 * party.
 */
package com.obrotia.redlips.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 私信数据bean
 */
public class PrivateMsgBean implements Serializable {
    private static final long serialVersionUID = 1128099534481324756L;
    public static final String TABLE_NAME = "private_msg_table";

    public String content;//内容
    public String date_add;//时间
    public String from_uid;//谁发
    public String to_uid;//发给谁
    public String from_name;
    public String to_name;
    public String id;//消息id
    public String icon;//头像

    /**
     * Set by collectPms from the row's uid, name and icon columns; it has no column of its own.
     */
    public User userWith;//对话的另一方


    /**
     * IF NOT EXISTS lets collectPms call this on every read without touching existing rows; the
     * autoincrement _ID records insertion order, which collectPms sorts on.
     */
    public static String getCreateSQL() {
        return "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + " ("
                + PrivateMsgBean.Columns._ID + " integer primary key autoincrement,"
                + PrivateMsgBean.Columns.CONTENT + " text,"
                + PrivateMsgBean.Columns.DATE_ADD + " text,"
                + PrivateMsgBean.Columns.ICON + " text,"
                + PrivateMsgBean.Columns.LOGIN_UID + " text,"
                + PrivateMsgBean.Columns.NAME_FROM + " text,"
                + PrivateMsgBean.Columns.NAME_TO + " text,"
                + PrivateMsgBean.Columns.PM_ID + " text,"
                + PrivateMsgBean.Columns.UID_FROM + " text,"
                + PrivateMsgBean.Columns.UID_TO + " text" + ")";
    }

    /**
     * LOGIN_UID tags each row with an account, so one table can hold messages for several logins.
     */
    public class Columns implements BaseColumns {
        public static final String CONTENT = "content";
        public static final String DATE_ADD = "date_add";
        public static final String LOGIN_UID = "login_uid";
        public static final String PM_ID = "pm_id";
        public static final String UID_FROM = "uid_from";
        public static final String UID_TO = "uid_to";
        public static final String NAME_FROM = "name_from";
        public static final String NAME_TO = "name_to";
        public static final String ICON = "icon";
    }

    /**
     * 本地存的私信, 每个对话只取最新的一条, 新的在前; userWith 是对话的另一方.
     */
    public static List<PrivateMsgBean> collectPms(Context c, String loginUid) {
        List<PrivateMsgBean> result = new ArrayList<>();
        // A null uid cannot match the filter, so the empty list is returned before the database is
        // opened.
        if (loginUid == null) {
            return result;
        }
        XhcSQLiteHelper helper = new XhcSQLiteHelper(c);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(getCreateSQL());
        // Sorted newest first by _ID, so the first row met for each partner is that conversation's
        // latest message.
        Cursor cursor = db.query(TABLE_NAME, null, Columns.LOGIN_UID + " = ?", new String[]{loginUid},
                null, null, Columns._ID + " DESC");
        Set<String> seen = new HashSet<>();
        while (cursor.moveToNext()) {
            PrivateMsgBean pm = new PrivateMsgBean();
            pm.content = cursor.getString(cursor.getColumnIndex(Columns.CONTENT));
            pm.date_add = cursor.getString(cursor.getColumnIndex(Columns.DATE_ADD));
            pm.from_uid = cursor.getString(cursor.getColumnIndex(Columns.UID_FROM));
            pm.to_uid = cursor.getString(cursor.getColumnIndex(Columns.UID_TO));
            pm.from_name = cursor.getString(cursor.getColumnIndex(Columns.NAME_FROM));
            pm.to_name = cursor.getString(cursor.getColumnIndex(Columns.NAME_TO));
            pm.id = cursor.getString(cursor.getColumnIndex(Columns.PM_ID));
            pm.icon = cursor.getString(cursor.getColumnIndex(Columns.ICON));
            // With loginUid "5", a row from 5 to 8 and a row from 8 to 5 both give other party 8,
            // which merges both directions into one conversation.
            boolean fromMe = loginUid.equals(pm.from_uid);
            String otherUid = fromMe ? pm.to_uid : pm.from_uid;
            // add returns false for a uid already seen, so older rows of that conversation are
            // skipped; rows with no other uid are dropped.
            if (otherUid == null || !seen.add(otherUid)) {
                continue;
            }
            User other = new User();
            other.setUid(otherUid);
            other.setNick(fromMe ? pm.to_name : pm.from_name);
            other.setIcon_url(pm.icon);
            pm.userWith = other;
            result.add(pm);
        }
        cursor.close();
        db.close();
        helper.close();
        return result;
    }
}
