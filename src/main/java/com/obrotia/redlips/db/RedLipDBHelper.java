package com.obrotia.redlips.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RedLipDBHelper extends SQLiteOpenHelper{

    private static final int VERSION = 1;
    private static final String NAME = "redlip_cache.db";

    public RedLipDBHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table is created inside a transaction, so the schema is committed as a single step.
        db.beginTransaction();
        createVersion(db);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void createVersion(SQLiteDatabase db){
        // table_id is TEXT. RecommendDao always writes and filters it as the string "1".
        String sql = "CREATE TABLE recommend (_id INTEGER PRIMARY KEY AUTOINCREMENT, table_id TEXT , table_name TEXT, content TEXT)";
        db.execSQL(sql);
    }

}
