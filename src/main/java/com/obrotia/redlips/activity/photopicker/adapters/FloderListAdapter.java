package com.obrotia.redlips.activity.photopicker.adapters;

import android.content.Context;

import com.obrotia.redlips.activity.photopicker.beans.PhotoFloder;

import java.util.List;

/**
 * 图片目录列表(发布晒单、选择自拍照用)
 */
public class FloderListAdapter extends FloderAdapter {

    public FloderListAdapter(Context context, List<PhotoFloder> floders) {
        super(context, floders);
    }
}
