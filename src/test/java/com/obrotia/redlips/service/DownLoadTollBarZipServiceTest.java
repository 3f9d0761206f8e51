package com.obrotia.redlips.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.server.HomeRoutes;
import com.obrotia.redlips.utils.SPUtil;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The tab-bar skin: the zip is downloaded, checked against its MD5 and unpacked; a wrong MD5 leaves no skin.
 */
public class DownLoadTollBarZipServiceTest extends AppTestBase {

    private static final String URL = "https://static.app.example/toolbar/toolbar.zip";

    private static void start(String md5) {
        Intent intent = new Intent(BaseApplication.getInstance(), DownLoadTollBarZipService.class)
                .putExtra("tabbarzipurl", URL).putExtra("tabbarzipmd5", md5);
        Robolectric.buildService(DownLoadTollBarZipService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void skinIsDownloadedCheckedAndUnpacked() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(HomeRoutes.toolbarZip())));
        start(md5.toUpperCase());
        assertTrue(waitFor(() -> SPUtil.getBoolean(app, "haveToolBar", false)));
        assertTrue(new File(Util.getToolBarDirPath(app), "tabbar_home.png").exists());

        start("0123456789abcdef0123456789abcdef");
        assertTrue(waitFor(() -> !SPUtil.getBoolean(app, "haveToolBar", true)));
        assertFalse(new File(Util.getToolBarDirPath(app), "tabbar_home.png").exists());
    }
}
