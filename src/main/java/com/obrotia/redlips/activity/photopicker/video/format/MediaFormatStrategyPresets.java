package com.obrotia.redlips.activity.photopicker.video.format;

/**
 * The strategies callers can ask for; Android720pFormatStrategy itself is package-private.
 */
public class MediaFormatStrategyPresets {

    public static MediaFormatStrategy createAndroid720pStrategy() {
        return new Android720pFormatStrategy();
    }
}
