package com.obrotia.redlips.activity.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimelineCaption;
import com.obrotia.redlips.activity.picker.bean.CaptionAdjustBean;
import com.obrotia.redlips.activity.picker.bean.videoPaterBean;
import com.obrotia.redlips.activity.picker.camerawriteview.VideoClipParentLayout;
import com.obrotia.redlips.record.Util;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The video editor: a theme, a sticker and a caption style are downloaded from the server's effect packages; the
 * editor lists the theme in its strip below the video and puts the picked one on the video; its tabs show the subtitle,
 * sticker, clip, filter and transition buttons on the screen; the subtitle screen adds the typed caption, two styles
 * picked in a row apply, 字幕1 holds the downloaded style and 无 none, a swatch gives it the colour or outline
 * it shows and its font size buttons change it, the sticker screen the picked sticker, two transitions picked in a row
 * apply (the sixth reads 白场), the clip's effect screen lists 无 and 15 effects (a second pick moves the tick, 无 takes
 * it off), and the clip screen lists the clip being edited, and shows its sort panel, with the
 * clips' grid in it, only once sorting is asked for. A picked item shows its tick and keeps its width.
 */
public class EditVideoActivityTest extends AppTestBase {

    @Test
    public void downloadEffectsThemeCaptionStickerClips() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String theme = download(2, "甜美");
        download(1, "爱心泡泡");
        String style = download(4, "粉色气泡"); // the first caption style package
        assertTrue(new File(Util.getAppVideoThemePath(app), theme + ".theme").isFile());

        EditVideoActivity edit = editor();
        LinearLayout themes = edit.findViewById(R.id.linearImageStickerLayout);
        assertEquals(2, themes.getChildCount()); // none, and the downloaded theme
        assertTrue(onScreen(themes)); // the theme strip shows below the video
        pick(themes, 1);
        assertEquals(View.GONE, themes.getChildAt(0).findViewById(R.id.ivSelectStatus).getVisibility());

        edit.findViewById(R.id.layout_3).performClick(); // the 特效 tab: subtitles and stickers
        EditSubtitleActivity subtitle = child(edit, R.id.iv_video_subtitle, EditSubtitleActivity.class);
        FrameLayout captions = subtitle.findViewById(R.id.layout_preview_add);
        assertTrue(onScreen(subtitle.findViewById(R.id.caption_add)));
        subtitle.findViewById(R.id.caption_add).performClick();
        DialogFragment dialog = (DialogFragment) subtitle.getSupportFragmentManager().getFragments().get(0);
        ((EditText) dialog.getDialog().findViewById(R.id.etCommentContent)).setText("新色试色");
        dialog.getDialog().findViewById(R.id.tvCommentRemark).performClick();
        assertEquals(1, captions.getChildCount()); // the caption's bar on the strip (this host draws no caption text)
        NvsTimelineCaption caption = ((CaptionAdjustBean) captions.getChildAt(0).getTag()).caption;
        // the 样式 tab is open: its row of styles shows, the colour, outline and size boxes wait for their tabs
        View styles = subtitle.findViewById(R.id.horizontalImageCapitonScrollView);
        View colours = subtitle.findViewById(R.id.layout_caption_color);
        View outlines = subtitle.findViewById(R.id.layout_caption_pain);
        View sizes = subtitle.findViewById(R.id.layout_caption_size);
        assertTrue(styles.isShown() && onScreen(styles) && !colours.isShown() && !outlines.isShown() && !sizes.isShown());
        LinearLayout styleRow = subtitle.findViewById(R.id.linearImageCaptionLayout);
        pickTwo(styleRow); // two styles in a row
        pick(styleRow, 1); // 字幕1 holds the first package's style, 无 (no tick) the empty one
        assertEquals(style, subtitle.captionBuilders.get((Integer) styleRow.getChildAt(1).getTag()).toString());
        tap(styleRow.getChildAt(0));
        assertFalse(styleRow.getChildAt(1).findViewById(R.id.ivSelectStatus).isShown());
        assertEquals("", subtitle.captionBuilders.get((Integer) styleRow.getChildAt(0).getTag()).toString());
        // 颜色: the colour row and its bar alone; a finger scrolls the row and picks its last swatch
        tap(subtitle.findViewById(R.id.caption_color));
        assertTrue(colours.isShown() && onScreen(colours) && !styles.isShown() && !outlines.isShown() && !sizes.isShown());
        assertTrue(onScreen(subtitle.findViewById(R.id.color_progressbar)));
        assertEquals(pickLast(subtitle.findViewById(R.id.color_ScrollView)), rgb(caption.getTextColor()));
        // 描边: the outline row and its bar alone; its last swatch outlines the caption in that colour
        tap(subtitle.findViewById(R.id.caption_pain));
        assertTrue(outlines.isShown() && onScreen(outlines) && !styles.isShown() && !colours.isShown() && !sizes.isShown());
        assertTrue(onScreen(subtitle.findViewById(R.id.pain_progressbar)));
        assertEquals(pickLast(subtitle.findViewById(R.id.pain_ScrollView)), rgb(caption.getOutlineColor()));
        // its 字号 tab: a finger's plus and minus change the caption's font size
        tap(subtitle.findViewById(R.id.caption_size));
        assertTrue(sizes.isShown() && onScreen(sizes) && !styles.isShown() && !colours.isShown() && !outlines.isShown());
        SeekBar size = subtitle.findViewById(R.id.size_progressbar);
        int font = size.getProgress();
        tap(subtitle.findViewById(R.id.size_add));
        assertEquals(font + 20, size.getProgress());
        tap(subtitle.findViewById(R.id.size_dowm));
        assertEquals(font, size.getProgress());
        tap(subtitle.findViewById(R.id.caption_style)); // back to the styles
        assertTrue(styles.isShown() && onScreen(styles) && !colours.isShown() && !outlines.isShown() && !sizes.isShown());

        EditPasterActivity paster = child(edit, R.id.iv_video_paster, EditPasterActivity.class);
        LinearLayout stickers = paster.findViewById(R.id.linearImageStickerLayout);
        assertEquals("贴纸1", ((TextView) stickers.getChildAt(0).findViewById(R.id.previewEffectTextView)).getText());
        stickers.getChildAt(0).performClick();
        assertEquals(1, ((FrameLayout) paster.findViewById(R.id.layout_preview_add)).getChildCount()); // its bar on the strip
        assertEquals(View.GONE, paster.findViewById(R.id.layout_video_control_three).getVisibility());

        edit.findViewById(R.id.layout_4).performClick(); // the 编辑 tab: clips, filters, transitions
        assertTrue(waitFor(() -> onScreen(edit.findViewById(R.id.iv_video_setting_filter))
                && onScreen(edit.findViewById(R.id.iv_video_setting_translation))));
        EditSeniorTransitionActivity transitions = child(edit, R.id.iv_video_setting_translation, EditSeniorTransitionActivity.class);
        LinearLayout transitionRow = transitions.findViewById(R.id.linearImageStickerLayout);
        pickTwo(transitionRow); // two transitions in a row
        assertEquals("白场", text(transitionRow.getChildAt(6), R.id.previewEffectTextView)); // Dip To White
        EditBuitinFxActivity clips = child(edit, R.id.iv_video_setting_filter, EditBuitinFxActivity.class);
        tap(((LinearLayout) clips.findViewById(R.id.layout_clip)).getChildAt(0)); // the clip's effects
        EditVideoBuitinFxActivity fx = Robolectric.buildActivity(EditVideoBuitinFxActivity.class,
                shadowOf(clips).getNextStartedActivity()).setup().get();
        LinearLayout fxRow = fx.findViewById(R.id.linearImageStickerLayout);
        assertEquals(16, fxRow.getChildCount()); // 无 and the engine's 15 effects
        pickTwo(fxRow); // the second pick moves the tick
        assertFalse(fxRow.getChildAt(1).findViewById(R.id.ivSelectStatus).isShown());
        tap(fxRow.getChildAt(0)); // 无 takes it off
        assertFalse(fxRow.getChildAt(2).findViewById(R.id.ivSelectStatus).isShown());
        EditSeniorActivity senior = child(edit, R.id.iv_video_setting_clip, EditSeniorActivity.class);
        assertEquals(1, ((VideoClipParentLayout) senior.findViewById(R.id.videoclipparentlayout)).getChildCount());
        // the sort panel shows only once the clip's sort button asks for it, and the clips' grid lies in it
        View sortPanel = senior.findViewById(R.id.layout_choose_video);
        RecyclerView sortGrid = senior.findViewById(R.id.dynamicGridView);
        assertFalse(sortPanel.isShown());
        assertEquals(sortPanel, sortGrid.getParent());
        View sort = senior.findViewById(R.id.sort);
        assertTrue(waitFor(() -> onScreen(sort)));
        sort.performClick();
        assertTrue(waitFor(() -> onScreen(sortPanel) && sortGrid.getChildCount() == 1 && onScreen(sortGrid.getChildAt(0))));
        View cover = senior.findViewById(R.id.coverView); // a tap beside the panel closes it
        assertTrue(onScreen(cover));
        cover.performClick();
        assertFalse(sortPanel.isShown());
        tap(senior.findViewById(R.id.btn_back)); // the editor's back leaves it
        assertTrue(senior.isFinishing());
    }

    /** The view has a size and lies within the window. */
    private static boolean onScreen(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return v.getHeight() > 0 && at[1] + v.getHeight() <= v.getRootView().getHeight();
    }

    /** A finger picks the row's second and third items in turn. */
    private static void pickTwo(LinearLayout row) {
        pick(row, 1);
        pick(row, 2);
    }

    /** A finger picks the row's item: its tick shows and it keeps the width it had unpicked. */
    public static void pick(ViewGroup row, int i) {
        View item = row.getChildAt(i);
        int width = item.getWidth();
        tap(item);
        View tick = item.findViewById(R.id.ivSelectStatus);
        assertTrue(tick.isShown() && tick.getWidth() > 0 && tick.getHeight() > 0);
        assertEquals(width, item.getWidth());
    }

    /** The colour's RGB as the screen shows it. */
    private static int rgb(NvsColor c) {
        return Color.rgb(Math.round(c.r * 255), Math.round(c.g * 255), Math.round(c.b * 255));
    }

    /** A finger drags the row of swatches to its end and taps the last one, off the screen before; returns the colour it shows. */
    private static int pickLast(HorizontalScrollView row) {
        LinearLayout swatches = (LinearLayout) row.getChildAt(0);
        View last = swatches.getChildAt(swatches.getChildCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the row has slid in
        int[] at = new int[2];
        last.getLocationInWindow(at);
        assertTrue(last.getWidth() > 0 && at[0] + last.getWidth() > row.getRootView().getWidth());
        drag(row, swatches.getWidth(), 0);
        assertTrue(row.getScrollX() > 0);
        tap(last);
        return ((ColorDrawable) last.findViewById(R.id.relFilterColor).getBackground()).getColor();
    }

    /** Downloads the package of the kind (1 sticker, 2 theme, 4 caption style) shown with this name; returns its id. */
    private static String download(int type, String name) {
        Intent toList = new Intent(RuntimeEnvironment.getApplication(), MediaDownLoadActivity.class)
                .putExtra(MediaDownLoadActivity.LOADDADATYPE, type);
        MediaDownLoadActivity list = Robolectric.buildActivity(MediaDownLoadActivity.class, toList).setup().get();
        GridView grid = list.findViewById(R.id.load_gridview);
        assertTrue(waitFor(() -> grid.getAdapter().getCount() > 0));
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals(name, ((TextView) row.findViewById(R.id.media_name)).getText().toString());
        TextView button = row.findViewById(R.id.btnDown);
        button.performClick();
        assertTrue(waitFor(() -> "已下载".contentEquals(button.getText())));
        return ((videoPaterBean) grid.getAdapter().getItem(0)).id;
    }

    /** Opens the editor on one clip, a file of the device. */
    private static EditVideoActivity editor() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File mp4 = new File(app.getExternalFilesDir(null), "clip.mp4");
        Files.write(mp4.toPath(), new byte[4096]);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(mp4.getAbsolutePath());
        Intent toEdit = new Intent(app, EditVideoActivity.class).putStringArrayListExtra(EditVideoActivity.KEY_VIDEO_PATH, paths);
        return Robolectric.buildActivity(EditVideoActivity.class, toEdit).setup().get();
    }

    /** Taps the editor's button, which has a size on the screen, and opens the screen it starts. */
    private static <T extends Activity> T child(EditVideoActivity edit, int button, Class<T> cls) {
        assertTrue(waitFor(() -> onScreen(edit.findViewById(button))));
        edit.findViewById(button).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, next).setup().get();
        idle();
        return screen;
    }

    @Test
    public void subtitleTabsWithNoCaptionSelected() throws Exception {
        // as after the selected caption was deleted: the colour, outline and size tabs open their boxes
        EditVideoActivity edit = editor();
        edit.findViewById(R.id.layout_3).performClick();
        EditSubtitleActivity subtitle = child(edit, R.id.iv_video_subtitle, EditSubtitleActivity.class);
        tap(subtitle.findViewById(R.id.caption_color));
        assertTrue(waitFor(() -> subtitle.findViewById(R.id.layout_caption_color).isShown()));
        tap(subtitle.findViewById(R.id.caption_pain));
        assertTrue(waitFor(() -> subtitle.findViewById(R.id.layout_caption_pain).isShown()));
        tap(subtitle.findViewById(R.id.caption_size));
        assertTrue(waitFor(() -> subtitle.findViewById(R.id.layout_caption_size).isShown()));
        assertFalse(subtitle.isFinishing());
    }

    @Test
    public void closingTheStickerPanelKeepsThePickedSticker() throws Exception {
        download(1, "爱心泡泡");
        EditVideoActivity edit = editor();
        edit.findViewById(R.id.layout_3).performClick();
        EditPasterActivity paster = child(edit, R.id.iv_video_paster, EditPasterActivity.class);
        ((LinearLayout) paster.findViewById(R.id.linearImageStickerLayout)).getChildAt(0).performClick();
        assertEquals(1, ((FrameLayout) paster.findViewById(R.id.layout_preview_add)).getChildCount());
        paster.findViewById(R.id.paster_add).performClick(); // the sticker panel opens again
        paster.findViewById(R.id.ImageStickerLayout_hide).performClick(); // and is closed with no pick
        assertEquals(View.GONE, paster.findViewById(R.id.layout_video_control_three).getVisibility());
        tap(paster.findViewById(R.id.btn_back));
        // opened again, the sticker screen still shows the picked sticker's bar
        EditPasterActivity again = child(edit, R.id.iv_video_paster, EditPasterActivity.class);
        FrameLayout bars = again.findViewById(R.id.layout_preview_add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // it lays out the stickers it finds
        assertTrue(waitFor(() -> bars.getChildCount() == 1));
    }

    @Test
    public void theStickerScreenListsOnlyTheDownloadedSticker() throws Exception {
        download(1, "爱心泡泡"); // the first of the sticker packages; the others are not on the device
        EditVideoActivity edit = editor();
        edit.findViewById(R.id.layout_3).performClick();
        EditPasterActivity paster = child(edit, R.id.iv_video_paster, EditPasterActivity.class);
        LinearLayout stickers = paster.findViewById(R.id.linearImageStickerLayout);
        assertEquals(1, stickers.getChildCount());
        assertEquals("贴纸1", text(stickers.getChildAt(0), R.id.previewEffectTextView));
    }

    @Test
    public void theDubbingScreenShowsItsRecordButtonAgainWhenPlaybackEnds() throws Exception {
        EditVideoActivity edit = editor();
        edit.findViewById(R.id.layout_2).performClick(); // the 声音 tab: the dubbing button
        EditMusicPeiActivity dub = child(edit, R.id.CustomerSeekBar_dub_pre, EditMusicPeiActivity.class);
        View record = dub.findViewById(R.id.music_add);
        NvsStreamingContext.getInstance().stop(); // one engine serves the JVM: an earlier case may have left it playing
        dub.findViewById(R.id.video_play_image1).performClick(); // plain playback (the play image has no height to tap here): the record button hides
        assertFalse(record.isShown());
        dub.onPlaybackEOF(EditVideoActivity.m_timeline); // as the engine reports the video's end (no engine runs on this host)
        assertTrue(record.isShown());
    }
}
