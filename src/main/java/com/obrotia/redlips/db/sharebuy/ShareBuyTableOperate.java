/*
 * Runs insert, read, update and delete for share-buy posts on one static single-thread executor.
 * Every operation from any instance therefore runs one at a time in the order submitted. Each task
 * opens the database from the helper, does its query or write, then closes it. Reads, inserts and
 * updates report through callbacks on that worker thread, not the caller's. Tag and photo lists go
 * through ShareBuyBeanDataSource's serialization when written and read.
 */
package com.obrotia.redlips.db.sharebuy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.obrotia.redlips.data.PublishPhotoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/*
*   用户晒单图文信息的优化存储
* */
public class ShareBuyTableOperate {

    /**
     * Used for the single-row lookup by id.
     */
    public interface ShareBuyLoadContentCallBack{
        //接收到数据时的回调
        public void oncontentLoaded(ShareBuyBeanDataSource sharebuyBean);

        public void onDataNotAcailable();
    }
    /**
     * Multi-row variant. An empty result goes to onDataNotAcailable, not to oncontentsLoaded with
     * an empty list.
     */
    public interface ShareBuyLoadContentsCallBack{
        //接收到数据时的回调
        public void oncontentsLoaded(List<ShareBuyBeanDataSource> sharebuyBeans);

        public void onDataNotAcailable();
    }

    /**
     * Gets true when an insert returned a positive row id, or when an update changed at least one
     * row.
     */
    public interface ShareBuySaveContentCallBack{
        public void updateSuccessed(boolean success);
    }

    ShareBuyDbHelper shareBuyDbHelper;
    /**
     * Static, so instances built from different contexts still share one queue and never touch the
     * database at the same time.
     */
    private static final Executor dbExecutor = Executors.newSingleThreadExecutor();
    public ShareBuyTableOperate(Context context) {
        shareBuyDbHelper = new ShareBuyDbHelper(context);
    }

    /**
     * All calls share one worker thread, so they run one at a time in call order.
     * Exactly one callback method is called.
     */
    public void getShareBuyContent(@NonNull final String shareBuyId, @NonNull final ShareBuyLoadContentCallBack shareBuyLoadCallBack){
        dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = shareBuyDbHelper.getReadableDatabase();
                String[] projection = {
                        ShareBuyContract.ShareBuyEntry._ID,
                        ShareBuyContract.ShareBuyEntry.COLUMN_NAME_PICTURE,
                        ShareBuyContract.ShareBuyEntry.COLUMN_NAME_TITLE,
                        ShareBuyContract.ShareBuyEntry.COLUMN_NAME_DESCRIPTION,
                        ShareBuyContract.ShareBuyEntry.COLUMN_NAME_TAGS
                };
                // With no % or _ in the argument, LIKE only matches an _id whose text equals it.
                // For example, "12" finds row 12 but not row 112.
                String selection = ShareBuyContract.ShareBuyEntry._ID + " LIKE ?";
                String[] selectionArgs = {shareBuyId};
                Cursor cursor = db.query(ShareBuyContract.ShareBuyEntry.TABLE_NAME,projection,selection,selectionArgs,null,null,null);
                ShareBuyBeanDataSource shareBuy = null;
                // Only the first row is read. Date and user id are not in the projection, so the
                // bean built here leaves both null.
                if(cursor!=null && cursor.getCount() >0){
                    cursor.moveToFirst();
                    //获取各列数据
                    int rowid = cursor.getInt(cursor.getColumnIndexOrThrow(ShareBuyContract.ShareBuyEntry._ID));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(ShareBuyContract.ShareBuyEntry.COLUMN_NAME_TITLE));
                    String desc = cursor.getString(cursor.getColumnIndexOrThrow(ShareBuyContract.ShareBuyEntry.COLUMN_NAME_DESCRIPTION));
                    String components = cursor.getString(cursor.getColumnIndexOrThrow(ShareBuyContract.ShareBuyEntry.COLUMN_NAME_TAGS));
                    String pictures = cursor.getString(cursor.getColumnIndexOrThrow(ShareBuyContract.ShareBuyEntry.COLUMN_NAME_PICTURE));
                    shareBuy = new ShareBuyBeanDataSource();
                    // Both list columns decode through the new bean's helpers. A deserialization
                    // error leaves that list null but still delivers the bean.
                    shareBuy.setContent(shareBuy.<String>changeStringToList(components),shareBuy.<PublishPhotoBean>changeStringToList(pictures),rowid,title,desc,null,null);
                }
                if(cursor!=null)
                    cursor.close();
                // The database is closed after every task, and the next task reopens it through
                // the helper.
                db.close();
                if(shareBuy!=null){
                    shareBuyLoadCallBack.oncontentLoaded(shareBuy);
                }else{
                    shareBuyLoadCallBack.onDataNotAcailable();
                }
            }
        });
    }
    public void getShareBuyContents(@NonNull final String userId,@NonNull final ShareBuyLoadContentsCallBack shareBuyLoadCallBack){
        dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = shareBuyDbHelper.getReadableDatabase();
                String[] projection = {
                        ShareBuyContract.ShareBuyEntry._ID,
                        ShareBuyContract.ShareBuyEntry.COLUMN_NAME_PICTURE,
                        ShareBuyContract.ShareBuyEntry.COLUMN_NAME_TITLE,
                        ShareBuyContract.ShareBuyEntry.COLUME_NAME_DATE,
                        ShareBuyContract.ShareBuyEntry.COLUMN_NAME_DESCRIPTION,
                        ShareBuyContract.ShareBuyEntry.COLUMN_NAME_TAGS,
                        ShareBuyContract.ShareBuyEntry.COLUME_NAME_USERID,
                };
                // Same LIKE matching as the id lookup, so a userId holding % or _ matches as a
                // pattern.
                String selection = ShareBuyContract.ShareBuyEntry.COLUME_NAME_USERID + " LIKE ?";
                String[] selectionAgrs = {userId};
                // Date is TEXT, so descending order compares strings. Newest-first holds only when
                // the stored format sorts lexically.
                String orderBy = ShareBuyContract.ShareBuyEntry.COLUME_NAME_DATE+" desc";
                Cursor cursor = db.query(ShareBuyContract.ShareBuyEntry.TABLE_NAME,projection,selection,selectionAgrs,null,null,orderBy);
                List<ShareBuyBeanDataSource> shareBuysList = new ArrayList<>();
                // The do-while reads each matching row once, starting from the first.
                if(cursor!=null && cursor.getCount()>0 && cursor.moveToFirst()){
                    do{
                        //获取各列数据
                        long rowid = cursor.getLong(cursor.getColumnIndexOrThrow(ShareBuyContract.ShareBuyEntry._ID));
                        String title = cursor.getString(cursor.getColumnIndexOrThrow(ShareBuyContract.ShareBuyEntry.COLUMN_NAME_TITLE));
                        String time = cursor.getString(cursor.getColumnIndexOrThrow(ShareBuyContract.ShareBuyEntry.COLUME_NAME_DATE));
                        String pictures = cursor.getString(cursor.getColumnIndexOrThrow(ShareBuyContract.ShareBuyEntry.COLUMN_NAME_PICTURE));
                        String desc = cursor.getString(cursor.getColumnIndexOrThrow(ShareBuyContract.ShareBuyEntry.COLUMN_NAME_DESCRIPTION));
                        String components = cursor.getString(cursor.getColumnIndexOrThrow(ShareBuyContract.ShareBuyEntry.COLUMN_NAME_TAGS));
                        //创建晒单数据源
                        ShareBuyBeanDataSource shareBuy = new ShareBuyBeanDataSource();
                        // userId is in the projection but not read, so these beans carry a null
                        // userId. Date, though, is filled.
                        shareBuy.setContent(shareBuy.<String>changeStringToList(components),shareBuy.<PublishPhotoBean>changeStringToList(pictures),rowid,title,desc,time,null);
                        shareBuysList.add(shareBuy);
                    }while (cursor.moveToNext());
                }
                if(cursor!=null)
                    cursor.close();
                db.close();
                // oncontentsLoaded is only reached with at least one bean.
                if(shareBuysList.size()>0){
                    shareBuyLoadCallBack.oncontentsLoaded(shareBuysList);
                }else{
                    shareBuyLoadCallBack.onDataNotAcailable();
                }
            }
        });
    }

    /**
     * Inserts a new row. The bean's id is not written, and SQLite assigns _id through
     * AUTOINCREMENT.
     */
    public void saveShareBuyContent(@NonNull final ShareBuyBeanDataSource shareBuyBeanDataSource,@NonNull final ShareBuySaveContentCallBack shareBuyLoadCallBack){
        dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = shareBuyDbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                //设置各列值
                values.put(ShareBuyContract.ShareBuyEntry.COLUMN_NAME_TITLE,shareBuyBeanDataSource.title);
                values.put(ShareBuyContract.ShareBuyEntry.COLUME_NAME_USERID,shareBuyBeanDataSource.userId);
                values.put(ShareBuyContract.ShareBuyEntry.COLUME_NAME_DATE,shareBuyBeanDataSource.date);
                values.put(ShareBuyContract.ShareBuyEntry.COLUMN_NAME_TAGS,shareBuyBeanDataSource.changeListToString(shareBuyBeanDataSource.taglist));
                values.put(ShareBuyContract.ShareBuyEntry.COLUMN_NAME_DESCRIPTION,shareBuyBeanDataSource.description);
                values.put(ShareBuyContract.ShareBuyEntry.COLUMN_NAME_PICTURE,shareBuyBeanDataSource.changeListToString(shareBuyBeanDataSource.photoBeans));
                // insert returns -1 on failure. AUTOINCREMENT ids start at 1, so rowId > 0
                // separates success from failure.
                long rowId = db.insert(ShareBuyContract.ShareBuyEntry.TABLE_NAME,null,values);
                // The callback runs before db.close, still on the worker thread.
                shareBuyLoadCallBack.updateSuccessed(rowId > 0);
                db.close();
            }
        });
    }

    /**
     * Overwrites every stored column of the row whose _id matches the bean's id. Fields that are
     * null are written as SQL NULL.
     */
    public void updateShareBuyContent(@NonNull final ShareBuyBeanDataSource shareBuyBeanDataSource,@NonNull final ShareBuySaveContentCallBack shareBuyLoadCallBack){
        dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = shareBuyDbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                //设置各列值
                values.put(ShareBuyContract.ShareBuyEntry.COLUME_NAME_USERID,shareBuyBeanDataSource.userId);
                values.put(ShareBuyContract.ShareBuyEntry.COLUMN_NAME_TITLE,shareBuyBeanDataSource.title);
                values.put(ShareBuyContract.ShareBuyEntry.COLUME_NAME_DATE,shareBuyBeanDataSource.date);
                values.put(ShareBuyContract.ShareBuyEntry.COLUMN_NAME_TAGS,shareBuyBeanDataSource.changeListToString(shareBuyBeanDataSource.taglist));
                values.put(ShareBuyContract.ShareBuyEntry.COLUMN_NAME_DESCRIPTION,shareBuyBeanDataSource.description);
                values.put(ShareBuyContract.ShareBuyEntry.COLUMN_NAME_PICTURE,shareBuyBeanDataSource.changeListToString(shareBuyBeanDataSource.photoBeans));

                String where = ShareBuyContract.ShareBuyEntry._ID + " LIKE ?";
                // The numeric id becomes text for the LIKE match. For example, 7 becomes "7".
                String[] whereArgs = {shareBuyBeanDataSource.id+""};
                // update returns the number of rows changed. An id with no row gives 0 and reports
                // false.
                int affectRowNum = db.update(ShareBuyContract.ShareBuyEntry.TABLE_NAME,values,where,whereArgs);
                shareBuyLoadCallBack.updateSuccessed(affectRowNum > 0);
                db.close();
            }
        });
    }

    /**
     * Deletes the row whose _id matches and takes no callback. Any read queued after this call
     * runs after the delete.
     */
    public void deleteShareBuyContent(@NonNull final String id){
        dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = shareBuyDbHelper.getWritableDatabase();
                String where = ShareBuyContract.ShareBuyEntry._ID + " LIKE ?";
                String[] whereArgs = {""+id};
                db.delete(ShareBuyContract.ShareBuyEntry.TABLE_NAME,where,whereArgs);
                db.close();
            }
        });
    }
}
