/*
 * Package-private holder that caches a row's two text views, round avatar image and video image.
 */
package com.obrotia.redlips.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.redlips.overwrite.CircleImageView;

class ViewHolder {
    TextView titleTxt;
    TextView userTxt;
    CircleImageView iconImg;
    ImageView videoImg;
}
