package com.obrotia.redlips.activity;

import android.os.Bundle;

import com.obrotia.redlips.activity.mall.PreviewPhotoActivity;

/**
 * 晒单详情的大图浏览：同 PreviewPhotoActivity，分享内容为晒单详情打开前设置的 shareEntity
 */
public class BigPicWithTagActivity extends PreviewPhotoActivity {

    public static final String SHARE_ID = "share_id";
    public static final String COUNT_MANAGER_BEAN = "count_manager_bean";
    public static final String MAIN_SHARE_LIST = "main_share_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        share = shareEntity;
        super.onCreate(savedInstanceState);
    }
}
