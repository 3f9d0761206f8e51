// Server replacement (tests and the start only): the home part's paths — the update package, the tab-bar skin zip
// and the share report.
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HomeRoutes implements Routes {

    /** The apk the update check names (settings apk_url): served as it is uploaded. */
    public byte[] apk = "redlips apk".getBytes();
    /** Share reports: "type/type_id/target" per call. */
    public final List<String> shares = new CopyOnWriteArrayList<>();

    @Override
    public void register(AppServer server) {
        server.route("GET", "/apk/redlips.apk", req -> new AppServer.Raw(apk, "application/vnd.android.package-archive"));
        // tab-bar skin: the four tabs' normal and selected icons
        server.route("GET", "/toolbar/toolbar.zip", req -> new AppServer.Raw(toolbarZip(), "application/zip"));
        server.route("POST", "/api/user/analyze_share", req -> {
            shares.add(req.param("type") + "/" + req.param("type_id") + "/" + req.param("target"));
            return new JSONObject();
        });
    }

    public static byte[] toolbarZip() throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            for (String tab : new String[]{"home", "vip", "store", "cart", "self"}) {
                for (String s : new String[]{"", "_down"}) {
                    ZipEntry e = new ZipEntry("tabbar_" + tab + s + ".png");
                    // a fixed entry time: the bytes (and so the MD5 the app checks) must not change with the clock
                    e.setTime(0);
                    zip.putNextEntry(e);
                    zip.write(AppServer.resourceBytes("home/tab.png"));
                    zip.closeEntry();
                }
            }
        }
        return bos.toByteArray();
    }
}
