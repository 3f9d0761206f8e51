/*
 * Public holder pairing an int type, a video File and a ShareBuyBeanDataSource; nothing is set on
 * creation.
 */
package com.obrotia.redlips.data.bean.sharebuy;

import com.obrotia.redlips.db.sharebuy.ShareBuyBeanDataSource;

import java.io.File;

public class LocalDraftListEntity {
    public int type;
    public File videoFile;
    public ShareBuyBeanDataSource shareBuyBeanDataSource;

}
