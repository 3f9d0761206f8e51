package com.obrotia.redlips.activity.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.activity.photopicker.beans.SimpleTagBean;
import com.obrotia.redlips.activity.photopicker.tag.LabelInfo;
import com.obrotia.redlips.data.HandleImageBean;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.widget.ShadowOSSClient;
import com.obrotia.redlips.server.MediaRoutes;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Publishing a post: pick two photos from the device, tag one (tag screen), give a title and publish; the
 * server then holds both uploaded photos and the post with its tag.
 */
@Config(shadows = ShadowOSSClient.class)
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
        checkBox(grid.getChildAt(1)).performClick();
        checkBox(grid.getChildAt(2)).performClick();
        pick.findViewById(R.id.tv_photo_select_add).performClick();
        Intent toHandle = shadowOf(pick).getNextStartedActivity();
        assertEquals(HandleImageActivity.class.getName(), toHandle.getComponent().getClassName());
        assertEquals(2, toHandle.getStringArrayListExtra(HandleImageActivity.HANDLE_IMAGE_URLS).size());

        // The picture editor composes its layers from rendered bitmaps, which this host does not draw; the tag screen
        // is used as is and its tag handed over the way the editor does (LabelInfo: place, brand, price; position).
        TagDetailActivity tag = Robolectric.buildActivity(TagDetailActivity.class,
                new Intent().putExtra("IMAGE_TAG_PCX", 0.3f).putExtra("IMAGE_TAG_PCY", 0.6f)).setup().get();
        ((TextView) tag.findViewById(R.id.etBrandName)).setText("迪奥");
        ((EditText) tag.findViewById(R.id.etPrice)).setText("320");
        ((EditText) tag.findViewById(R.id.etPlace)).setText("专柜");
        tag.findViewById(R.id.tvComplete).performClick();
        SimpleTagBean t0 = shadowOf(tag).getResultIntent().getParcelableExtra("TAG_RESULT");
        LabelInfo label = new LabelInfo();
        label.title1Text = t0.getPlace();
        label.title2Text = t0.getBrandName();
        label.title3Text = t0.getPrice();
        ArrayList<String> urls = toHandle.getStringArrayListExtra(HandleImageActivity.HANDLE_IMAGE_URLS);
        ArrayList<HandleImageBean> beans = new ArrayList<>();
        beans.add(new HandleImageBean().setFilePath(urls.get(0)).setLabelInfos(Collections.singletonList(label))
                .setStyles(new int[]{0}).setPointFloatX(new float[]{t0.getPercentX()}).setPointFloatY(new float[]{t0.getPercentY()}));
        beans.add(new HandleImageBean().setFilePath(urls.get(1)));
        Intent toPublish = new Intent().putParcelableArrayListExtra("PUBLISH_IMAGE_INFOS", beans)
                .putStringArrayListExtra("ALREADY_ADD_IMAGE_URLS", urls);

        SimplePublishActivity publish = Robolectric.buildActivity(SimplePublishActivity.class, toPublish).setup().get();
        ((EditText) publish.findViewById(R.id.evPublishTitle)).setText("今日口红");
        publish.findViewById(R.id.tvPublishImageAdd).performClick();
        MediaRoutes media = server.part(MediaRoutes.class);
        boolean posted = waitFor(() -> !media.posts.isEmpty(), 15000);
        assertTrue(posted);

        JSONObject post = media.posts.get(0);
        assertEquals("今日口红", post.getString("title"));
        JSONArray pics = post.getJSONArray("pics");
        assertEquals(2, pics.size());
        assertEquals(3, media.files.size());
        JSONObject t = pics.getJSONObject(0).getJSONArray("s_property").getJSONObject(0);
        assertEquals("迪奥", t.getString("brand"));
        assertEquals("320", t.getString("price"));
        assertEquals(0.3f, t.getFloatValue("x"), 0.01f);
        assertNotNull(post.getString("cover"));
    }
}
