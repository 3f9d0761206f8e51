/*
 * Names the sharebuyTable table and its columns in one place, so the helper's CREATE statement and
 * the table operations use the same strings. ShareBuyEntry gains the _ID column by implementing
 * BaseColumns.
 */
package com.obrotia.redlips.db.sharebuy;

import android.provider.BaseColumns;

//数据表合约
public final class ShareBuyContract {
    private ShareBuyContract(){}//表的内容,
    public static abstract class ShareBuyEntry implements BaseColumns{
        public static final String TABLE_NAME = "sharebuyTable";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_PICTURE = "pictures";
        public static final String COLUMN_NAME_TAGS = "tags";
        public static final String COLUMN_NAME_DESCRIPTION = "decription";
        public static final String COLUME_NAME_DATE = "date";
        public static final String COLUME_NAME_USERID = "userId";
    }
}
