package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.server.MallRoutes;
import com.obrotia.redlips.utils.JumpUtil;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Goods material, reached by the material link: the goods' posts are listed; saving one copies its text and
 * counts the save on the server; a picture opens the preview; sharing a post opens the share sheet with its picture's
 * poster; a post without pictures makes no poster.
 */
public class MaterialManagerActivityTest extends AppTestBase {

    @Test
    public void materialIsListedSavedAndPreviewed() throws IOException {
        MallRoutes mall = server.part(MallRoutes.class);
        mall.reset();
        signIn("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtil.JumpPlatfrom(from, "example://app/params?material=201&share_info=" + Uri.encode("{\"shareTitle\":\"丝绒口红\",\"weibo\":{}}"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MaterialManagerActivity_.class.getName(), intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(MaterialManagerActivity_.class, intent).setup().get();
        RecyclerView rv = a.findViewById(R.id.swipe_target);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 3));
        View first = row(rv, 0);
        TextView save = first.findViewById(R.id.tvSave);
        assertEquals("保存图文 3", save.getText().toString());
        assertTrue(square(first.findViewById(R.id.userAvatar)));

        save.performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("丝绒口红，一抹显白", cm.getPrimaryClip().getItemAt(0).getText().toString());
        JSONObject m = mall.materials.get("201").get(0);
        assertTrue(waitFor(() -> m.getIntValue("sketch_count") == 4));

        ((LinearLayout) first.findViewById(R.id.linear1)).getChildAt(1).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewPhotoActivity.class.getName(), preview.getComponent().getClassName());
        Activity p = Robolectric.buildActivity(PreviewPhotoActivity.class, preview).setup().get();
        assertEquals("2/2", ((TextView) p.findViewById(R.id.preview_photo_index)).getText().toString());

        // 分享 on a post with pictures saves its picture's poster, a picture, from the server and opens the share sheet
        String poster = share(rv, 0);
        assertNotEquals(poster, share(rv, 2));

        row(rv, 1).findViewById(R.id.tvShare).performClick();
        assertEquals("没有图片的素材不能生成海报哦~", ShadowToast.getTextOfLatestToast());
        assertEquals(2, requests("/v1/goods/material/poster"));
    }

    private static String share(RecyclerView rv, int position) throws IOException {
        rv.scrollToPosition(position); // laid out in the window again, after row()'s layout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvShare));
        PopupWindow[] sheet = new PopupWindow[1];
        assertTrue(waitFor(() -> (sheet[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && sheet[0].isShowing() && sheet[0].getContentView().findViewById(R.id.share_action_sheet_wechat) != null));
        sheet[0].dismiss();
        assertNotNull(ImageIO.read(new File(ShareBaseActivity.shareEntity.localShareImageUrl)));
        return ShareBaseActivity.shareEntity.localShareImageUrl;
    }

    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
