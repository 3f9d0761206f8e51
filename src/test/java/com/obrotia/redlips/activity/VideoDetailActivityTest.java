package com.obrotia.redlips.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.MediaRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A video's page opens with the server's video (the player stand-in never plays); like and collect are kept by the
 * server.
 */
public class VideoDetailActivityTest extends AppTestBase {

    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void opensWithServerDataLikeAndCollect() {
        signIn("13800000001");
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra(VideoDetailActivity.VID, "701")).setup().get();
        View root = a.getWindow().getDecorView();
        assertTrue(waitFor(() -> shows(root, "豆沙色口红试色")));

        MediaRoutes media = server.part(MediaRoutes.class);
        a.findViewById(R.id.tvGraphicBottomPraise_view).performClick();
        assertTrue(waitFor(() -> media.video("701").getJSONArray("likers").contains("1001")));
        a.findViewById(R.id.graphic_bottom_favourite_view).performClick();
        assertTrue(waitFor(() -> media.video("701").getJSONArray("collectors").contains("1001")));
    }
}
