package com.obrotia.redlips.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.obrotia.redlips.utils.StringUtil;

/**
 * Watches the SMS inbox. When it changes, this hands the code from the newest unread message from
 * either listed sender to the listener. onChange runs on the Handler given to the constructor.
 */
public class SmsContent extends ContentObserver {

    public interface OnSmsChangeListener {
        public void onSmsChange(String smsCode);
    }

    private static final String SMS_URI = "content://sms/inbox";

    private final Activity activity;

    OnSmsChangeListener onSmsChangeListener;

    public SmsContent(Handler handler, Activity activity) {
        super(handler);
        this.activity = activity;
    }

    public SmsContent setOnSmsChangeListener(OnSmsChangeListener onSmsChangeListener) {
        this.onSmsChangeListener = onSmsChangeListener;
        return this;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        Cursor cursor = null;// 光标定位数据
        // 读取收件箱中指定号码的短信
        cursor = activity.managedQuery(Uri.parse(SMS_URI), new String[] {
                                               "_id", "address", "read", "body"
                                       }, "address in (?,?) and read=?", new String[] {
                                               "10690080", "10655077100125", "0"
                                       }, "_id desc");
        if (null == cursor) {
            return;
        }

        if (cursor.getCount() > 0) {
            ContentValues values = new ContentValues();
            values.put("read", "1");
            // Rows are sorted by _id descending, so the first row is the newest matching message.
            cursor.moveToNext();

            // 短信正文
            String smsBody = cursor.getString(cursor.getColumnIndex("body"));

            // The listener gets whatever getDynamicCode returns, with no check here.
            String smsCode = StringUtil.getDynamicCode(smsBody);
            if (onSmsChangeListener != null) {
                onSmsChangeListener.onSmsChange(smsCode);
            }
        }
        // Below API 14 the cursor is closed here. From 14 on it is left to the activity that
        // manages the query.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            cursor.close();
        }
    }
}
