package com.obrotia.redlips.activity.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.picker.EditVideoActivityTest;
import com.obrotia.redlips.server.MediaRoutes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Publishing a post: pick two photos from the device, pick a filter (its tick shows, it keeps its width) and tag one in
 * the picture editor (tag screen), give a title and publish; the server then holds both uploaded photos and the post
 * with its tag. The camera tile shoots with the phone's camera app, and the photo taken stands picked in the grid.
 */
public class PhotoReleaseActivityTest extends AppTestBase {

    static CheckBox checkBox(View v) {
        if (v instanceof CheckBox) {
            return (CheckBox) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CheckBox c = checkBox(((ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    @Test
    public void pickTwoTagOnePublish() throws Exception {
        signIn("13800000001");
        TestMediaStore.install();
        TestMediaStore.addPhoto("a.jpg", 300, 400);
        TestMediaStore.addPhoto("b.jpg", 400, 300);

        Activity pick = Robolectric.buildActivity(PhotoReleaseActivity_.class).setup().get();
        RecyclerView grid = pick.findViewById(R.id.photo_recycler_view);
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3));
        // once the photo shows, the tick keeps its room below it
        View cell = grid.getChildAt(1);
        ImageView photo = cell.findViewById(R.id.imageview_photo);
        assertTrue(waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && !cell.isLayoutRequested() && checkBox(cell).getHeight() > 0));
        checkBox(grid.getChildAt(1)).performClick();
        checkBox(grid.getChildAt(2)).performClick();
        pick.findViewById(R.id.tv_photo_select_add).performClick();
        Intent toHandle = shadowOf(pick).getNextStartedActivity();
        assertEquals(HandleImageActivity.class.getName(), toHandle.getComponent().getClassName());
        assertEquals(2, toHandle.getStringArrayListExtra(HandleImageActivity.HANDLE_IMAGE_URLS).size());

        // the editor (HandleImageActivity): tag tab, tap the first photo -> tag screen (place, brand, price) -> next
        HandleImageActivity handle = Robolectric.buildActivity(HandleImageActivity.class, toHandle).setup().get();
        ViewPager pager = handle.findViewById(R.id.handleImageViewPager);
        assertTrue(waitFor(() -> pager.getChildCount() == 2));
        // a finger on a filter shows its tick; the filter keeps its width
        EditVideoActivityTest.pick(handle.findViewById(R.id.linearEffectLayout), 1);
        handle.findViewById(R.id.relTagLayout).performClick();
        pager.findViewWithTag(10).findViewById(R.id.viewTags).performClick();
        Intent toTag = shadowOf(handle).getNextStartedActivityForResult().intent;
        TagDetailActivity tag = Robolectric.buildActivity(TagDetailActivity.class, toTag).setup().get();
        ((TextView) tag.findViewById(R.id.etBrandName)).setText("迪奥");
        ((EditText) tag.findViewById(R.id.etPrice)).setText("320");
        ((EditText) tag.findViewById(R.id.etPlace)).setText("专柜");
        tag.findViewById(R.id.tvComplete).performClick();
        shadowOf(handle).receiveResult(toTag, shadowOf(tag).getResultCode(), shadowOf(tag).getResultIntent());
        idle(); // the tag is laid out on the photo
        shadowOf(handle).clearNextStartedActivities();
        handle.findViewById(R.id.tvHandleImageAdd).performClick();
        assertTrue(waitFor(() -> shadowOf(handle).peekNextStartedActivity() != null));
        Intent toPublish = shadowOf(handle).getNextStartedActivity();
        assertEquals(SimplePublishActivity.class.getName(), toPublish.getComponent().getClassName());

        SimplePublishActivity publish = Robolectric.buildActivity(SimplePublishActivity.class, toPublish).setup().get();
        ((EditText) publish.findViewById(R.id.evPublishTitle)).setText("今日口红");
        MediaRoutes media = server.part(MediaRoutes.class);
        int postsBefore = media.posts.size();
        int filesBefore = media.files.size();
        publish.findViewById(R.id.tvPublishImageAdd).performClick();
        assertTrue(waitFor(() -> media.posts.size() > postsBefore));

        JSONObject post = media.posts.get(postsBefore);
        assertEquals("今日口红", post.getString("title"));
        JSONArray pics = post.getJSONArray("pics");
        assertEquals(2, pics.size());
        assertEquals(3, media.files.size() - filesBefore);
        JSONObject t = pics.getJSONObject(0).getJSONArray("s_property").getJSONObject(0);
        assertEquals("迪奥", t.getString("brand"));
        assertEquals("320", t.getString("price"));
        assertEquals(0.5f, t.getFloatValue("x"), 0.01f);
        assertNotNull(post.getString("cover"));
    }

    @Test
    public void cameraTileShootsAPhotoThatIsPicked() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestMediaStore.install();
        TestMediaStore.addPhoto("a.jpg", 300, 400);
        Activity pick = Robolectric.buildActivity(PhotoReleaseActivity_.class).setup().get();
        RecyclerView grid = pick.findViewById(R.id.photo_recycler_view);
        assertTrue(waitFor(() -> grid.getChildCount() == 2));
        grid.getChildAt(0).performClick();
        Intent toCamera = shadowOf(pick).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        ShadowActivity.IntentForResult shoot = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.intent.getAction());
        // the phone's camera app writes its picture where it is asked to (the provider's external-storage root)
        Uri out = shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external".length()));
        try (OutputStream o = new FileOutputStream(shot)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(camera).receiveResult(shoot.intent, Activity.RESULT_OK, null);
        // the media scanner adds the file the app asks it to scan
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, scan.getData().getPath());
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        v.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);

        assertTrue(waitFor(() -> camera.isFinishing() && grid.getChildCount() == 3));
        assertTrue(waitFor(() -> "继续(1)".equals(((TextView) pick.findViewById(R.id.tv_photo_select_add)).getText().toString())));
    }
}
