// Stand-in for the Meishe video SDK (not served): a timeline: it holds the tracks, captions, stickers and the theme the app adds. No decoder, so
// its clips have no length and its duration is 0; nothing is rendered.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsTimeline {
    private final List<NvsTimelineCaption> mCaptions = new ArrayList<>();
    private final List<NvsTimelineAnimatedSticker> mStickers = new ArrayList<>();
    private String mThemeId;

    public NvsVideoTrack appendVideoTrack() {
        return new NvsVideoTrack();
    }

    public NvsAudioTrack appendAudioTrack() {
        return new NvsAudioTrack();
    }

    public long getDuration() {
        return 0;
    }

    public boolean applyTheme(String themeId) {
        mThemeId = themeId == null || themeId.isEmpty() ? null : themeId;
        return mThemeId != null;
    }

    public void removeCurrentTheme() {
        mThemeId = null;
    }

    public NvsTimelineCaption addCaption(String text, long inPoint, long duration, String captionStylePackageId) {
        NvsTimelineCaption caption = new NvsTimelineCaption(inPoint, inPoint + duration);
        mCaptions.add(caption);
        return caption;
    }

    public NvsTimelineCaption getFirstCaption() {
        return mCaptions.isEmpty() ? null : mCaptions.get(0);
    }

    public NvsTimelineCaption getNextCaption(NvsTimelineCaption caption) {
        int next = mCaptions.indexOf(caption) + 1;
        return next > 0 && next < mCaptions.size() ? mCaptions.get(next) : null;
    }

    public NvsTimelineCaption removeCaption(NvsTimelineCaption caption) {
        int index = mCaptions.indexOf(caption);
        mCaptions.remove(caption);
        return index >= 0 && index < mCaptions.size() ? mCaptions.get(index) : null;
    }

    public NvsTimelineAnimatedSticker addAnimatedSticker(long inPoint, long duration, String animatedStickerPackageId) {
        NvsTimelineAnimatedSticker sticker = new NvsTimelineAnimatedSticker(inPoint, inPoint + duration);
        mStickers.add(sticker);
        return sticker;
    }

    public NvsTimelineAnimatedSticker getFirstAnimatedSticker() {
        return mStickers.isEmpty() ? null : mStickers.get(0);
    }

    public NvsTimelineAnimatedSticker getNextAnimatedSticker(NvsTimelineAnimatedSticker sticker) {
        int next = mStickers.indexOf(sticker) + 1;
        return next > 0 && next < mStickers.size() ? mStickers.get(next) : null;
    }

    public NvsTimelineAnimatedSticker removeAnimatedSticker(NvsTimelineAnimatedSticker sticker) {
        int index = mStickers.indexOf(sticker);
        mStickers.remove(sticker);
        return index >= 0 && index < mStickers.size() ? mStickers.get(index) : null;
    }
}
