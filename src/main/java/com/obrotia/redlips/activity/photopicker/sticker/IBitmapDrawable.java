/*
 * Implemented by objects that can supply their Bitmap.
 */
package com.obrotia.redlips.activity.photopicker.sticker;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
	public Bitmap getBitmap();
}
