package com.obrotia.redlips.db.sharebuy;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import com.obrotia.redlips.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShareBuyDbHelperTest extends AppTestBase {

    @Test
    public void draftIdsAreNeverHandedOutAgain() {
        SQLiteDatabase db = new ShareBuyDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put(ShareBuyContract.ShareBuyEntry.COLUMN_NAME_TITLE, "draft");
        long first = db.insert(ShareBuyContract.ShareBuyEntry.TABLE_NAME, null, row);
        db.delete(ShareBuyContract.ShareBuyEntry.TABLE_NAME, ShareBuyContract.ShareBuyEntry._ID + "=?",
                new String[]{String.valueOf(first)});
        long second = db.insert(ShareBuyContract.ShareBuyEntry.TABLE_NAME, null, row);
        assertTrue(second > first);
    }
}
