package com.obrotia.redlips.activity.mall;

/**
 * 晒单卡片的大图浏览，同 PreviewPhotoActivity
 */
public class LookBigPicActivity extends PreviewPhotoActivity {

    public static final String PICDATALIST = PIC_DATA_LIST;
    public static final String CURRENTITEM = CURRENT_ITEM;
}
