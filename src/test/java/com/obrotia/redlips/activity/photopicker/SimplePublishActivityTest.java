package com.obrotia.redlips.activity.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivity;
import com.obrotia.redlips.data.HandleImageBean;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * The publish screen's title rule: publishing stays off without a title, a title keeps at most 25 characters and the
 * counter shows what is left; a photo's delete takes it off the grid. Back on MainActivity after publishing, a popup
 * names the post, shares it and opens it.
 */
public class SimplePublishActivityTest extends AppTestBase {

    @Test
    public void titleIsRequiredAndCappedAt25() throws Exception {
        TestMediaStore.install();
        String path = TestMediaStore.addPhoto("t.jpg", 200, 200);
        String big = TestMediaStore.addPhoto("u.jpg", 1000, 1000);
        ArrayList<HandleImageBean> beans = new ArrayList<>();
        beans.add(new HandleImageBean().setFilePath(path));
        beans.add(new HandleImageBean().setFilePath(big));
        ArrayList<String> urls = new ArrayList<>();
        urls.add(path);
        urls.add(big);
        SimplePublishActivity a = Robolectric.buildActivity(SimplePublishActivity.class, new Intent()
                .putParcelableArrayListExtra("PUBLISH_IMAGE_INFOS", beans)
                .putStringArrayListExtra("ALREADY_ADD_IMAGE_URLS", urls)).setup().get();
        TextView publish = a.findViewById(R.id.tvPublishImageAdd);
        assertFalse(publish.isEnabled());

        EditText title = a.findViewById(R.id.evPublishTitle);
        title.setText("这是一个非常非常非常非常非常非常非常非常长的口红试色标题啊");
        assertEquals(25, title.getText().length());
        assertEquals("0", ((TextView) a.findViewById(R.id.tvFilterCount)).getText().toString());
        assertTrue(publish.isEnabled());
        title.setText("");
        assertFalse(publish.isEnabled());

        // once the big photo shows, a finger on its delete removes it: the other photo and the add tile stay
        RecyclerView grid = a.findViewById(R.id.dynamicGridView);
        assertTrue(waitFor(() -> grid.getChildCount() == 3 && ((ImageView) grid.getChildAt(1).findViewById(R.id.item_img)).getDrawable()
                instanceof BitmapDrawable && ((BitmapDrawable) ((ImageView) grid.getChildAt(1).findViewById(R.id.item_img)).getDrawable()).getBitmap().getWidth() > 200));
        tap(grid.getChildAt(1).findViewById(R.id.ivImageDelete));
        assertTrue(waitFor(() -> grid.getChildCount() == 2));
        assertTrue(grid.getChildAt(0).findViewById(R.id.ivImageDelete).isShown());
        assertFalse(grid.getChildAt(1).findViewById(R.id.ivImageDelete).isShown());
    }

    @Test
    public void aPublishedPostsPopupSharesAndOpensIt() throws Exception {
        signIn("13800000001");
        TestMediaStore.install();
        TestMediaStore.addPhoto("a.jpg", 300, 400);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, PhotoReleaseActivityTest.publish("晒一支口红")).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertTrue(waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing()));
        View pop = app.getLatestPopupWindow().getContentView();
        assertEquals("晒一支口红", text(pop, R.id.popwin_pubsuccess_desc));
        // the panel has its own light background, so its words don't stand on the tab below
        assertEquals(Color.WHITE, ((ColorDrawable) pop.findViewById(R.id.popwin_pubsuccess_container).getBackground()).getColor());
        // QQ is not installed here: its share is cancelled
        tap(pop.findViewById(R.id.popwin_pubsuccess_qq));
        assertTrue(waitFor(() -> "取消分享".equals(ShadowToast.getTextOfLatestToast())));
        tap(pop.findViewById(R.id.popwin_pubsuccess_gotosee));
        main.pause();
        ShareBuyDetailActivity post = Robolectric.buildActivity(ShareBuyDetailActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> "晒一支口红".equals(text(post, R.id.blurHeadTitle))));
        // back from the post, no popup again
        main.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(app.getLatestPopupWindow().isShowing());
    }
}
