/*
 * Opens sharebuy.db through SQLiteOpenHelper and creates the share-buy table the first time the
 * database is opened on a device.
 */
package com.obrotia.redlips.db.sharebuy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShareBuyDbHelper extends SQLiteOpenHelper{

    private static final String TEXT_TYPE = " TEXT";
    private static final String BOOLEAN_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";

    /**
     * Builds a table whose _id is an autoincrementing integer key. It is followed by pictures,
     * title, tags, description, userId and date, all TEXT. The pictures and tags columns hold the
     * Base64 strings made by ShareBuyBeanDataSource.
     */
    private static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + ShareBuyContract.ShareBuyEntry.TABLE_NAME + " (" + ShareBuyContract.ShareBuyEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ShareBuyContract.ShareBuyEntry.COLUMN_NAME_PICTURE + TEXT_TYPE + COMMA_SEP
            + ShareBuyContract.ShareBuyEntry.COLUMN_NAME_TITLE + TEXT_TYPE + COMMA_SEP
            + ShareBuyContract.ShareBuyEntry.COLUMN_NAME_TAGS +TEXT_TYPE + COMMA_SEP
            + ShareBuyContract.ShareBuyEntry.COLUMN_NAME_DESCRIPTION + TEXT_TYPE +COMMA_SEP
            + ShareBuyContract.ShareBuyEntry.COLUME_NAME_USERID + TEXT_TYPE +COMMA_SEP
            + ShareBuyContract.ShareBuyEntry.COLUME_NAME_DATE + TEXT_TYPE
            + " )";
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "sharebuy.db";

    public ShareBuyDbHelper(Context context) {
        // A null factory means the default cursor type. Version 1 decides when onCreate and
        // onUpgrade are called.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES);
    }
    /**
     * Upgrades do nothing, so raising DATABASE_VERSION leaves an existing table and its columns as
     * they are.
     */
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {}
}
