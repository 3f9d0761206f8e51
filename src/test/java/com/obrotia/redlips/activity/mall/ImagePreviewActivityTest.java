package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.photopicker.HandleImageActivity;
import com.obrotia.redlips.activity.photopicker.PhotoReleaseActivity;
import com.obrotia.redlips.activity.photopicker.PhotoReleaseActivity_;
import com.obrotia.redlips.activity.photopicker.TestMediaStore;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Publishing photos: in the picker, tapping a photo opens it big; choosing it there counts in the picker too, and
 * "完成" hands it to the picture editor, whose back leaves it. With photos already added to the post, at most 9 in all can be chosen.
 */
public class ImagePreviewActivityTest extends AppTestBase {

    private Activity pick;

    /** Opens the picker (as the publish screen does, with the photos already added) and taps photo n big. */
    private ImagePreviewActivity preview(ArrayList<String> alreadyAdded, int n) throws Exception {
        TestMediaStore.install();
        TestMediaStore.addPhoto("a.jpg", 300, 400);
        TestMediaStore.addPhoto("b.jpg", 400, 300);
        Intent i = new Intent().putStringArrayListExtra(PhotoReleaseActivity.ALREADY_ADD_IMAGE_URLS, alreadyAdded);
        pick = Robolectric.buildActivity(PhotoReleaseActivity_.class, i).setup().get();
        RecyclerView grid = pick.findViewById(R.id.photo_recycler_view);
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3));
        grid.getChildAt(n).findViewById(R.id.imageview_photo).performClick();
        Intent toPreview = shadowOf(pick).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), toPreview.getComponent().getClassName());
        // the system hands the screen a parcelled copy (Robolectric would share the picker's list object)
        Parcel parcel = Parcel.obtain();
        toPreview.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        parcel.recycle();
        assertEquals(n - 1, ((ViewPager) preview.findViewById(R.id.viewPager)).getCurrentItem());
        return preview;
    }

    @Test
    public void previewAPhotoChooseItAndGoOn() throws Exception {
        ImagePreviewActivity preview = preview(null, 2);
        String path = PhotoReleaseActivity.mPhotoLists.get(1).getPath();
        preview.findViewById(R.id.cbSelectImage).performClick();
        TextView complete = preview.findViewById(R.id.tvPhotoSelectComplete);
        assertEquals("完成(1)", complete.getText().toString());
        idle();
        assertEquals("继续(1)", ((TextView) pick.findViewById(R.id.tv_photo_select_add)).getText().toString());

        complete.performClick();
        Intent toHandle = shadowOf(preview).getNextStartedActivity();
        assertEquals(HandleImageActivity.class.getName(), toHandle.getComponent().getClassName());
        assertEquals(Collections.singletonList(path), toHandle.getStringArrayListExtra(HandleImageActivity.HANDLE_IMAGE_URLS));
        // the editor's back shows its picture and leaves
        HandleImageActivity handle = Robolectric.buildActivity(HandleImageActivity.class, toHandle).setup().get();
        ImageView back = handle.findViewById(R.id.tvHandleImageCancel);
        assertNotNull(back.getDrawable());
        tap(back);
        assertTrue(handle.isFinishing());
    }

    @Test
    public void notMoreThanNineWithThoseAlreadyAdded() throws Exception {
        ArrayList<String> added = new ArrayList<>(Collections.nCopies(8, "/sdcard/added.jpg"));
        ImagePreviewActivity preview = preview(added, 1);
        preview.findViewById(R.id.cbSelectImage).performClick();
        ((ViewPager) preview.findViewById(R.id.viewPager)).setCurrentItem(1);
        preview.findViewById(R.id.cbSelectImage).performClick();
        assertEquals("最多选择1张图片哦", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(1)", ((TextView) preview.findViewById(R.id.tvPhotoSelectComplete)).getText().toString());
    }

    @Test
    public void openedWithoutPhotosShowsAnEmptyPreview() {
        // as a photo tile's edge opens it: no extras, so no photos handed over
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, new Intent()).setup().get();
        idle();
        assertEquals(0, ((ViewPager) preview.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertFalse(preview.findViewById(R.id.cbSelectImage).isSelected());
    }
}
