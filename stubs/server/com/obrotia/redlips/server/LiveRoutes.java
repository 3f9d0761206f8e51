// Server replacement (tests and the start only): the live test list LiveTestActivity shows ([play] job 90).
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The codes of the lives open for testing (seed server/live/test.json); each row shows that live as MediaRoutes
 * holds it now (code, title, status).
 */
public class LiveRoutes implements Routes {

    public final List<String> testCodes = new CopyOnWriteArrayList<>();

    @Override
    public void register(AppServer server) {
        testCodes.addAll(JSON.parseObject(AppServer.resource("live/test.json")).getJSONArray("test_codes")
                .toJavaList(String.class));
        server.route("GET", "/videos/live/test", req -> {
            JSONArray out = new JSONArray();
            for (String code : testCodes) {
                JSONObject live = server.part(MediaRoutes.class).live(code);
                JSONObject row = new JSONObject(true);
                row.put("l_code", live.getString("l_code"));
                row.put("l_title", live.getString("l_title"));
                row.put("l_status", live.getIntValue("l_status"));
                out.add(row);
            }
            return out;
        });
    }
}
