/*
 * Implemented by objects that release their resources through dispose().
 */
package com.obrotia.redlips.activity.photopicker.sticker;

public interface IDisposable {
	public void dispose();
}
