package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.activity.videopicker.PublishActivity;
import com.obrotia.redlips.server.HomeRoutes;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.constant.WBConstants;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The Weibo app answers a red-bag share made right after publishing: the answer screen sends the user on to the
 * main screen's attention tab, reports the share to the server and says so.
 */
public class SinaShareRespActivityTest extends AppTestBase {

    @Test
    public void sharedRedBagIsReportedAndMainOpens() {
        signIn("13800000001");
        PublishActivity.result = true;
        // what openSharePopNormal(recommendInt, ...) left for the answer
        ShareBaseActivity.shareAnalyzeParams.clear();
        ShareBaseActivity.shareAnalyzeParams.add(new BasicNameValuePair("type", "share_red_bag"));
        ShareBaseActivity.currentShare = ShareBaseActivity.recommendInt;
        SinaShareRespActivity a = Robolectric.buildActivity(SinaShareRespActivity.class, new Intent()).setup().get();
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("index", 0));

        BaseResponse ok = new BaseResponse();
        ok.errCode = WBConstants.ErrorCode.ERR_OK;
        a.onResponse(ok);
        assertTrue(a.isFinishing());
        assertTrue(waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(server.part(HomeRoutes.class).shares.contains("share_red_bag/null/sina"));
    }
}
