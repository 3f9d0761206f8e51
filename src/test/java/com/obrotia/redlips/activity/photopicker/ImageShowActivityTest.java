package com.obrotia.redlips.activity.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.photopicker.tag.LabelInfo;
import com.obrotia.redlips.server.MediaRoutes;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.SPUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The share-buy screen: with the upload settings a login stores, publishing uploads the cover and the picture and
 * posts the post with their addresses on the image host. A failed upload closes the progress and lets publishing be
 * tapped again.
 */
public class ImageShowActivityTest extends AppTestBase {

    @Test
    public void publishUploadsBothPicturesAndPostsTheirAddresses() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        ImageShowActivity page = Robolectric.buildActivity(ImageShowActivity.class, open(app)).setup().get();
        ((EditText) page.findViewById(R.id.activity_publish_edittext)).setText("通勤色");
        MediaRoutes media = server.part(MediaRoutes.class);
        int postsBefore = media.posts.size();
        page.findViewById(R.id.xhc_title_right_btn).performClick();

        assertTrue(waitFor(() -> "晒单发布成功".equals(ShadowToast.getTextOfLatestToast())));
        JSONObject post = media.posts.get(postsBefore);
        assertEquals("通勤色", post.getString("s_desc"));
        assertTrue(post.getString("s_cover").startsWith(SPUtil.getString(app, "sts_img_host", "")));
    }

    @Test
    public void aFailedUploadLetsPublishingBeTappedAgain() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        Intent open = open(app);
        // the picture's file is gone when it is sent: the OSS client fails with a client exception, as when the network drops
        assertTrue(new File(open.getStringExtra("new_bm_1")).delete());
        publishFailsAndCanBeTappedAgain(open);
    }

    @Test
    public void aFailedUploadTokenRequestLetsPublishingBeTappedAgain() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        Intent open = open(app);
        // the upload token is asked where the server answers nothing
        SPUtil.putString(app, "sts_token", "https://www.server.example/api2/oss/sts_token_moved");
        publishFailsAndCanBeTappedAgain(open);
    }

    @Test
    public void anUploadTokenAnswerWithoutKeysLetsPublishingBeTappedAgain() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        Intent open = open(app);
        // the upload token is asked where the server answers, but with no keys in its data
        SPUtil.putString(app, "sts_token", "https://www.server.example/api2/video/get_upload_config");
        publishFailsAndCanBeTappedAgain(open);
    }

    /** Publishing from the screen fails: the user is asked to try again, the progress closes and publish can be tapped again. */
    private void publishFailsAndCanBeTappedAgain(Intent open) {
        ImageShowActivity page = Robolectric.buildActivity(ImageShowActivity.class, open).setup().get();
        page.findViewById(R.id.xhc_title_right_btn).performClick();

        assertTrue(waitFor(() -> "请检测网络情况，稍候再试".equals(ShadowToast.getTextOfLatestToast())));
        idle();
        assertFalse(ShadowDialog.getShownDialogs().isEmpty()); // the upload's progress was shown
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
        assertTrue(page.findViewById(R.id.xhc_title_right_btn).isClickable());
    }

    /** Signed in, with the upload settings a login stores: the screen as the editor opens it, its cover and picture saved. */
    private Intent open(BaseApplication app) throws Exception {
        signIn("13800000001");
        PushLogUtils.getConfig(app); // as a login does
        assertTrue(waitFor(() -> !SPUtil.getString(app, "sts_img_host", "").isEmpty()));
        Intent open = new Intent(app, ImageShowActivity.class).putExtra("tag_views", new ArrayList<LabelInfo>());
        for (String extra : new String[]{"new_bm", "new_bm_1"}) {
            File f = new File(app.getExternalFilesDir(null), extra + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            open.putExtra(extra, f.getPath());
        }
        return open;
    }
}
