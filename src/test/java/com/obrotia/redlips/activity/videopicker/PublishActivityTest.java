package com.obrotia.redlips.activity.videopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.utils.SPUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Publishing a video on mobile data asks before it uploads; declining leaves the screen free to use. An upload that
 * fails closes the progress and says so.
 */
public class PublishActivityTest extends AppTestBase {

    @Test
    public void onMobileDataDecliningTheUploadLeavesNoProgressShown() throws Exception {
        publishOn(ConnectivityManager.TYPE_MOBILE, "移动网络", null);
        // on mobile data the upload asks first; the user declines
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void aFailedUploadClosesTheProgressAndAsksToTryAgain() throws Exception {
        // the cover's file is gone when it is sent: the OSS client fails with a client exception, as when the network drops
        File cover = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "gone.jpg");
        publishOn(ConnectivityManager.TYPE_WIFI, "断网", cover.getAbsolutePath());
        assertTrue(waitFor(() -> "请检测网络情况，稍候再试".equals(ShadowToast.getTextOfLatestToast())));
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // the progress was shown
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
    }

    /**
     * Signed in, on the given network, a video (with the cover at coverPath, if any) named and published: the first tap
     * fetches the upload config; the upload is tried half a second later.
     */
    private void publishOn(int networkType, String name, String coverPath) throws Exception {
        signIn("13800000001");
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                networkType, 0, true, NetworkInfo.State.CONNECTED));
        File mp4 = new File(app.getExternalFilesDir(null), "clip.mp4");
        Files.write(mp4.toPath(), new byte[4096]);
        Intent toPublish = new Intent(app, PublishActivity.class).putExtra(PublishActivity.KEY_VIDEO_PATH, mp4.getAbsolutePath())
                .putExtra(PublishActivity.COVERPATH, coverPath);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, toPublish).setup().get();
        ((EditText) publish.findViewById(R.id.activity_publish_video_name)).setText(name);
        tap(publish.findViewById(R.id.activity_publish_publish_btn));
        assertTrue(waitFor(() -> !SPUtil.getString(publish, "sts_token", "").isEmpty()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
