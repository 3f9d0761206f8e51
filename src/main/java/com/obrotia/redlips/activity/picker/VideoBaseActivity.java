/*
 * Base screen for video editing that, on every onCreate, loads colour, name and drawable resource
 * arrays into public static fields for other screens to read. Because the fields are static, the
 * values outlive the activity and are reloaded whenever any subclass is created. It also declares
 * static slots for an editing timeline, its tracks and clips, and a download-progress listener,
 * none of which it sets itself. Login handling comes from CheckLoginActivity.
 */
package com.obrotia.redlips.activity.picker;

import android.content.res.TypedArray;
import android.os.Bundle;

import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.utils.StringUtil;

import java.util.List;

public class VideoBaseActivity extends CheckLoginActivity {
    public static int[] colorArray;
    /**
     * Fifteen drawable IDs; the last three entries all reuse loading_img.
     */
    public static int[] transLationResoure = new int[]{R.drawable.iv_translation0, R.drawable.iv_translation1, R.drawable.iv_translation2, R.drawable.iv_translation3,
            R.drawable.iv_translation4, R.drawable.iv_translation5, R.drawable.iv_translation6, R.drawable.iv_translation7, R.drawable.iv_translation8,
            R.drawable.iv_translation9, R.drawable.iv_translation10, R.drawable.iv_translation11, R.drawable.loading_img, R.drawable.loading_img,
            R.drawable.loading_img};
    public static List<String> audioFxs;
    public static List<String> musicFxs;
    public static String[] themeNameArray;
    public static String[] videoFxNameArray;
    public static String[] videoTransLationNameArray;
    public static int[] captionStyleColorArray;
    public static int[] selectColorArray;
    /**
     * Starts false and nothing in this class changes it.
     */
    public static boolean needDeleteVideoFile = false;
    public interface ivDownChangeListener{
        void changeIvdownBg(float loadProgress);
    }
    public static ivDownChangeListener downChangeListener;
    public static String version1;
    public static String[] stickerNameArray;
    public static String[] captionstyleNameArray;
    public static int[] pasterFilterResource;
    /**
     * Static editing timeline, tracks and clip list shared across screens; only declared here, so
     * they stay null until another class assigns them.
     */
    public static NvsTimeline m_timeline;
    public static NvsVideoTrack m_videoTrack;
    public static NvsAudioTrack m_audioTrack;
    public static List<NvsVideoClip> m_clips;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colour arrays are read through StringUtil, while name arrays come straight from
        // resources as string arrays.
        colorArray = StringUtil.getColorArray(VideoBaseActivity.this, R.array.filter_colors);
        themeNameArray = getResources().getStringArray(R.array.themearray);
        videoFxNameArray = getResources().getStringArray(R.array.videofxarray);
        videoTransLationNameArray = getResources().getStringArray(R.array.videoTransLationNameArray);
        captionStyleColorArray = StringUtil.getColorArray(VideoBaseActivity.this, R.array.caption_style_colors);
        selectColorArray = StringUtil.getColorArray(VideoBaseActivity.this, R.array.filter_selected_colors);
        stickerNameArray = getResources().getStringArray(R.array.stickerarray);
        captionstyleNameArray = getResources().getStringArray(R.array.captionstylearray);
        // A typed array is needed to read resource IDs from an array resource; getResourceId
        // returns 0 for any entry that is not a resource reference.
        TypedArray pasters = getResources().obtainTypedArray(R.array.paster_drawables);
        pasterFilterResource = new int[pasters.length()];
        for (int i = 0; i < pasterFilterResource.length; i++) {
            pasterFilterResource[i] = pasters.getResourceId(i, 0);
        }
        // The TypedArray must be recycled after use; the IDs were already copied into
        // pasterFilterResource, so they stay valid.
        pasters.recycle();
    }
}
