// Server replacement (tests and the start only): the feeds of the home page (follow and recommend tabs).
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Set;

/**
 * Feed items (videos and share-buy posts, each with its author u_id) are seeded from server/feed/feed.json, newest
 * first. /admin/attach/myattached lists the items of the users the signed-in user follows (UserRoutes' state), 20 a
 * page, paged by the last video and post ids of the page before. The home recommend tab reads the same seed: its banners
 * (/index_module/index_module), the search hint, and two ranked lists read from offset rank: the editors' picks
 * (editor_recommend, size items: the first page and pull-down) and the recommended stream (/video/home/recommended/v2,
 * 10 a page: loading more at the bottom).
 */
public class FeedRoutes implements Routes {

    private JSONArray items;

    @Override
    public void register(AppServer server) {
        JSONObject seed = JSON.parseObject(AppServer.resource("feed/feed.json"));
        items = seed.getJSONArray("items");
        server.route("GET", "/index_module/index_module", req -> seed.getJSONObject("index_module"));
        server.route("GET", "/auto_index/search_text", req -> seed.getString("search_text"));
        server.route("GET", "/auto_index/editor_recommend/v2",
                req -> ranked(seed.getJSONArray("editor_picks"), parse(req.param("rank")), parse(req.param("size"))));
        server.route("GET", "/video/home/recommended/v2", req -> ranked(seed.getJSONArray("home_recommended"), parse(req.param("rank")), 10));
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
                    // the author as the rows read it (user: id, nick, avatar) from the account
                    Accounts.Account author = server.accounts.byUid.get(it.getString("u_id"));
                    JSONObject content = (JSONObject) it.getJSONObject(kind).clone();
                    JSONObject user = new JSONObject(true);
                    user.put("id", Integer.parseInt(author.uid));
                    user.put("nick", author.nick);
                    user.put("avatar", author.icon_url);
                    content.put("user", user);
                    JSONObject row = (JSONObject) it.clone();
                    row.put(kind, content);
                    list.add(row);
                    o.put("video".equals(kind) ? "last_v_id" : "last_s_id", id);
                }
            }
            o.put("attached_data", list);
            return o;
        });
    }

    private static JSONArray ranked(JSONArray list, int rank, int size) {
        JSONArray page = new JSONArray();
        for (int i = rank; i < rank + size && i < list.size(); i++) {
            page.add(list.get(i));
        }
        return page;
    }

    private static int parse(String s) {
        return s == null || s.isEmpty() ? 0 : Integer.parseInt(s);
    }
}
