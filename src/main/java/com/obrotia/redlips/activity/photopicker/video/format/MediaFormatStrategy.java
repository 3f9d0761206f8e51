package com.obrotia.redlips.activity.photopicker.video.format;

import android.media.MediaFormat;

/**
 * Turns an input track's MediaFormat into the output format, with one method for video and one for
 * audio.
 */
public interface MediaFormatStrategy {
    public MediaFormat createVideoOutputFormat(MediaFormat inputFormat);
    public MediaFormat createAudioOutputFormat(MediaFormat inputFormat);
}
