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
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BigPicWithTagActivity;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.activity.picker.EditVideoActivityTest;
import com.obrotia.redlips.data.bean.EvaluationListBean;
import com.obrotia.redlips.server.MediaRoutes;
import com.obrotia.redlips.view.CustomPullZoomListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Publishing a post: pick two photos from the device, pick a filter (its tick shows, it keeps its width) and tag one in
 * the picture editor (tag screen), give a title and publish; the server then holds both uploaded photos and the post
 * with its tag; two posts published show on the author's page, newest first, and a finger opens one. The camera tile
 * shoots with the phone's camera app, and the photo taken stands picked in the grid.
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

    /** By finger: picks the device's first photo, goes through the picture editor and publishes it under this title; returns the way back to MainActivity. */
    public static Intent publish(String title) {
        Activity pick = Robolectric.buildActivity(PhotoReleaseActivity_.class).setup().get();
        RecyclerView grid = pick.findViewById(R.id.photo_recycler_view);
        assertTrue(waitFor(() -> grid.getChildCount() == 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(checkBox(grid.getChildAt(1)));
        tap(pick.findViewById(R.id.tv_photo_select_add));
        HandleImageActivity handle = Robolectric.buildActivity(HandleImageActivity.class, shadowOf(pick).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> ((ViewPager) handle.findViewById(R.id.handleImageViewPager)).getChildCount() == 1));
        tap(handle.findViewById(R.id.tvHandleImageAdd));
        assertTrue(waitFor(() -> shadowOf(handle).peekNextStartedActivity() != null));
        SimplePublishActivity publish = Robolectric.buildActivity(SimplePublishActivity.class, shadowOf(handle).getNextStartedActivity()).setup().get();
        ((EditText) publish.findViewById(R.id.evPublishTitle)).setText(title);
        tap(publish.findViewById(R.id.tvPublishImageAdd));
        assertTrue(waitFor(publish::isFinishing));
        Intent toMain = shadowOf(publish).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        return toMain;
    }

    @Test
    public void publishedPostsShowOnTheAuthorsPageAndOpen() throws Exception {
        signIn("13800000001");
        TestMediaStore.install();
        TestMediaStore.addPhoto("a.jpg", 300, 400);
        publish("第一篇");
        publish("第二篇");
        Intent toPage = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class)
                .putExtra(PersonalCenterActivity.KEY_PERSONAL_ID, "1001");
        PersonalCenterActivity page = Robolectric.buildActivity(PersonalCenterActivity.class, toPage).setup().get();
        ListView list = ((CustomPullZoomListView) page.findViewById(R.id.listview)).getPullRootView();
        int head = list.getHeaderViewsCount();
        assertTrue(waitFor(() -> list.getCount() >= head + 3)); // the two and the seeded one
        assertEquals("第二篇", text(list.getAdapter().getView(head, null, list), R.id.desc));
        assertEquals("第一篇", text(list.getAdapter().getView(head + 1, null, list), R.id.desc));
        drag(list, list.getHeight() / 2f);
        tap(list.getChildAt(head - list.getFirstVisiblePosition()).findViewById(R.id.desc));
        Intent toPost = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareBuyDetailActivity.class.getName(), toPost.getComponent().getClassName());
        ShareBuyDetailActivity post = Robolectric.buildActivity(ShareBuyDetailActivity.class, toPost).setup().get();
        assertTrue(waitFor(() -> "第二篇".equals(text(post, R.id.blurHeadTitle))));
        ViewGroup pictures = post.findViewById(R.id.graphic_details_iconList);
        assertEquals(1, pictures.getChildCount());
        // a finger on the picture shows it big: the photo uploaded for the post
        View photo = pictures.findViewById(R.id.bigImageView);
        scrollTo(post.findViewById(R.id.list_image_data), photo);
        tap(photo);
        List<EvaluationListBean.EvaluationPictureBean> big = (List<EvaluationListBean.EvaluationPictureBean>)
                shadowOf(post).getNextStartedActivity().getSerializableExtra(BigPicWithTagActivity.PIC_DATA_LIST);
        List<JSONObject> published = server.part(MediaRoutes.class).posts;
        assertEquals(published.get(published.size() - 1).getJSONArray("pics").getJSONObject(0).getString("s_image"), big.get(0).imageUrl);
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

    @Test
    public void aReloadKeepsThePhotoPickedBesideEarlierOnes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestMediaStore.install();
        ArrayList<String> earlier = new ArrayList<>();
        earlier.add(TestMediaStore.addPhoto("a.jpg", 300, 400));
        TestMediaStore.addPhoto("b.jpg", 400, 300);
        Activity pick = Robolectric.buildActivity(PhotoReleaseActivity_.class, new Intent(app, PhotoReleaseActivity_.class)
                .putStringArrayListExtra(PhotoReleaseActivity.ALREADY_ADD_IMAGE_URLS, earlier)).setup().get();
        RecyclerView grid = pick.findViewById(R.id.photo_recycler_view);
        assertTrue(waitFor(() -> grid.getChildCount() == 3));
        View cell = grid.getChildAt(1);
        assertTrue(waitFor(() -> !cell.isLayoutRequested() && checkBox(cell).getHeight() > 0));
        checkBox(cell).performClick();
        TextView add = pick.findViewById(R.id.tv_photo_select_add);
        assertEquals("继续(1)", add.getText().toString());

        // a new photo lands in the album and the album is reloaded (as after a shot): the pick stays
        TestMediaStore.addPhoto("c.jpg", 300, 300);
        app.sendBroadcast(new Intent("RELOADPHOTO"));
        assertTrue(waitFor(() -> grid.getChildCount() == 4));
        assertEquals("继续(1)", add.getText().toString());
    }
}
