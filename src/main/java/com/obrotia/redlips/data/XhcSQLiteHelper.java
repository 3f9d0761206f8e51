/*
 * Opens the app's SQLite database and creates three tables, each from its bean's own create
 * statement. VideoBean's static methods build a new helper for each call. An upgrade only re-runs
 * the video table statement.
 */
package com.obrotia.redlips.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class XhcSQLiteHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "xhc.db";
    public static final int DATABASE_VERSION = 2;


    public XhcSQLiteHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(GifBean.getCreateSQL());
        db.execSQL(VideoBean.getCreateSQL());
        db.execSQL(NotificationBean.getCreateSQL());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The loop runs from oldVersion through newVersion inclusive. Going from 1 to 2 runs n=1,
        // which creates video_table, and then n=2, which does nothing.
        for (int n = oldVersion; n <= newVersion; n++) {
            switch (n) {
                case 1:
                    db.execSQL(VideoBean.getCreateSQL());
                    break;
                default:
                    break;
            }
        }
    }


}
