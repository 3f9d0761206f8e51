package com.obrotia.redlips.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.photopicker.TestMediaStore;
import com.obrotia.redlips.activity.photopicker.utils.FileUtil;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.server.MediaRoutes;
import com.obrotia.redlips.server.SignRoutes;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Making a beauty card: a template, a selfie from the device, another caption from the server, publish (the selfie
 * and the card go up to the object store, then the card to the server), the share screen; history lists it. An
 * older template draws its card off screen before publishing it.
 */
public class SelectTemplateActivityTest extends AppTestBase {

    @Test
    public void cardFromTemplateAndSelfieIsPublishedAndListed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        signIn("13800000001");
        TestMediaStore.install();
        TestMediaStore.addPhoto("selfie.jpg", 400, 400);
        SignRoutes.Wallet w = server.part(SignRoutes.class).wallet("1001");
        MediaRoutes media = server.part(MediaRoutes.class);
        int cards = w.cards.size();
        int files = media.files.size();
        Set<String> stored = new HashSet<>(media.files.keySet());

        SelectTemplateActivity template = Robolectric.buildActivity(SelectTemplateActivity.class).setup().get();
        template.findViewById(R.id.xhc_title_right_btn).performClick();
        Intent toSelfie = shadowOf(template).getNextStartedActivity();
        assertEquals(SelectTemplateActivity.TEMPLATE_NUMBER, toSelfie.getIntExtra(SelectTemplateActivity.DAY_SIN_TEMPLATE, -1));

        SelectSelfPhotoActivity selfie = Robolectric.buildActivity(SelectSelfPhotoActivity.class, toSelfie).setup().get();
        View next = selfie.findViewById(R.id.tvNext);
        assertTrue(waitFor(next::isClickable));
        next.performClick();
        Intent toScan = shadowOf(selfie).getNextStartedActivity();

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, toScan).setup().get();
        View publish = scan.findViewById(R.id.xhc_title_right_btn);
        // the selfie goes up while the card is built
        assertTrue(waitFor(() -> publish.isClickable() && media.files.size() == files + 1));
        TextView caption = scan.findViewById(R.id.randomText);
        String first = caption.getText().toString();
        tap(scan.findViewById(R.id.getTextLayout)); // 换一句
        assertTrue(waitFor(() -> !caption.getText().toString().equals(first)));
        publish.performClick();
        assertTrue(waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null));
        Intent toShare = shadowOf(scan).getNextStartedActivity();
        assertEquals(cards + 1, w.cards.size());
        JSONObject card = w.cards.get(w.cards.size() - 1);
        assertEquals(caption.getText().toString(), card.getString("decp"));
        assertEquals(card.getString("id"), toShare.getStringExtra("id"));
        assertEquals(files + 2, media.files.size());
        Set<String> uploaded = new HashSet<>(media.files.keySet());
        uploaded.removeAll(stored);
        assertNotEquals(card.getString("img_url"), card.getString("complex_img_url"));

        // the share screen shows the card saved on the device
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, toShare).setup().get();
        assertEquals(View.VISIBLE, share.findViewById(R.id.loadingSuccessLayout).getVisibility());
        assertTrue(new File(toShare.getStringExtra("signPath")).length() > 0);

        DayliySignActivity history = Robolectric.buildActivity(DayliySignActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == cards + 2));
        // the object store is shared with the other publishing tests of this sandbox, which count its files
        media.files.keySet().removeAll(uploaded);
    }

    @Test
    public void olderTemplateCardIsDrawnOffScreenAndPublished() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn("13800000001");
        SignRoutes.Wallet w = server.part(SignRoutes.class).wallet("1001");
        MediaRoutes media = server.part(MediaRoutes.class);
        int cards = w.cards.size();
        Set<String> stored = new HashSet<>(media.files.keySet());
        File photo = new File(Util.getSignPath(RuntimeEnvironment.getApplication()), "selfie.png");
        FileUtil.saveBitmap(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), Uri.fromFile(photo));

        // template 0 publishes the card drawn in the off-screen frame
        Intent toScan = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class)
                .putExtra(SelectSelfPhotoActivity.PHOTO_FILE_PATH, photo.getPath()).putExtra("template", 0);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, toScan).setup().get();
        View publish = scan.findViewById(R.id.xhc_title_right_btn);
        assertTrue(waitFor(() -> publish.isClickable() && media.files.size() == stored.size() + 1));
        publish.performClick();
        assertTrue(waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null));
        assertEquals(cards + 1, w.cards.size());
        media.files.keySet().retainAll(stored);
    }
}
