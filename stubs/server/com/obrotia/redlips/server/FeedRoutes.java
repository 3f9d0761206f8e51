// Server replacement (tests and the start only): the followed-users feed of the home page.
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Set;

/**
 * Feed items (videos and share-buy posts, each with its author u_id) are seeded from server/feed/feed.json, newest
 * first. /admin/attach/myattached lists the items of the users the signed-in user follows (UserRoutes' state), 20 a
 * page, paged by the last video and post ids of the page before.
 */
public class FeedRoutes implements Routes {

    private JSONArray items;

    @Override
    public void register(AppServer server) {
        items = JSON.parseObject(AppServer.resource("feed/feed.json")).getJSONArray("items");
        server.route("GET", "/admin/attach/myattached", req -> {
            Set<String> following = server.part(UserRoutes.class).following(req.login().uid);
            int lastV = parse(req.param("last_v_id"));
            int lastS = parse(req.param("last_s_id"));
            JSONArray list = new JSONArray();
            JSONObject o = new JSONObject(true);
            o.put("last_v_id", lastV);
            o.put("last_s_id", lastS);
            for (Object x : items) {
                JSONObject it = (JSONObject) x;
                String kind = it.getString("type");
                int id = it.getJSONObject(kind).getIntValue("id");
                int last = "video".equals(kind) ? lastV : lastS;
                if (list.size() < 20 && following.contains(it.getString("u_id")) && (last == 0 || id < last)) {
                    list.add(it);
                    o.put("video".equals(kind) ? "last_v_id" : "last_s_id", id);
                }
            }
            o.put("attached_data", list);
            return o;
        });
    }

    private static int parse(String s) {
        return s == null || s.isEmpty() ? 0 : Integer.parseInt(s);
    }
}
