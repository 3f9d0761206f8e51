/*
 * Holds cached row views for an avatar, a title, a video image and a user line.
 */
package com.obrotia.redlips.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.redlips.view.overwrite.CircleImageView;

class ViewHolder {
	CircleImageView iconImg;
	TextView titleTxt;
	ImageView videoImg;
	TextView userTxt;
}
