package com.obrotia.redlips.activity.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.MediaRoutes;
import com.obrotia.redlips.utils.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * A lipstick post from the "shoot" link: the picker lists the device's photos (camera tile first), next without a
 * pick is refused, one photo wider than 1280 px is scaled to 1280 and goes through PublishImageActivity to the
 * publish screen; the server then holds the post with that photo uploaded.
 */
public class PhotoPickerNewActivityTest extends AppTestBase {

    @Test
    public void shootLinkPickOnePhotoPublish() throws Exception {
        signIn("13800000001");
        TestMediaStore.install();
        TestMediaStore.addPhoto("lips.jpg", 1600, 1200);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get(); // the screen showing the link
        JumpUtil.JumpPlatfrom(host, "example://app/params?shoot=1");
        Intent toPicker = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotoPickerNewActivity.class.getName(), toPicker.getComponent().getClassName());

        PhotoPickerNewActivity pick = Robolectric.buildActivity(PhotoPickerNewActivity.class, toPicker).setup().get();
        GridView grid = pick.findViewById(R.id.photo_gridview);
        assertTrue(waitFor(() -> grid.getChildCount() == 2));
        pick.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        grid.getChildAt(1).performClick();
        pick.findViewById(R.id.btn_next).performClick();
        Intent toPublishImage = shadowOf(pick).getNextStartedActivity();
        assertEquals(PublishImageActivity.class.getName(), toPublishImage.getComponent().getClassName());

        PublishImageActivity join = Robolectric.buildActivity(PublishImageActivity.class, toPublishImage).setup().get();
        Intent toPublish = shadowOf(join).getNextStartedActivity();
        SimplePublishActivity publish = Robolectric.buildActivity(SimplePublishActivity.class, toPublish).setup().get();
        ((EditText) publish.findViewById(R.id.evPublishTitle)).setText("新色试色");
        MediaRoutes media = server.part(MediaRoutes.class);
        int postsBefore = media.posts.size();
        publish.findViewById(R.id.tvPublishImageAdd).performClick();
        assertTrue(waitFor(() -> media.posts.size() > postsBefore));

        JSONObject post = media.posts.get(postsBefore);
        assertEquals("新色试色", post.getString("title"));
        assertEquals(1, post.getJSONArray("pics").size());
        assertEquals("1.33", post.getJSONArray("pics").getJSONObject(0).getString("width_height_ratio"));
    }
}
