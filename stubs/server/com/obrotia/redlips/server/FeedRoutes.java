// Server replacement (tests and the start only): the feeds of the home page (follow and recommend tabs).
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * /admin/attach/myattached lists the posts (DiscoverRoutes) and videos (MediaRoutes) of the users the signed-in user
 * follows (UserRoutes' state), newest first, 20 a page, paged by the last video and post ids of the page before. The
 * home recommend tab reads server/feed/feed.json: its banners (/index_module/index_module), the search hint, and two
 * ranked lists of items named by type and id, read from offset rank: the editors' picks (editor_recommend, size items:
 * the first page and pull-down) and the recommended stream (/video/home/recommended/v2, 10 a page: loading more at the
 * bottom). Every item is shown as it is now: its title, words, pictures, counts, time, author and newest comments.
 */
public class FeedRoutes implements Routes {

    /** feed/feed.json as it is served now (a test may change its banners and put them back). */
    public JSONObject seed;

    @Override
    public void register(AppServer server) {
        seed = JSON.parseObject(AppServer.resource("feed/feed.json"));
        server.route("GET", "/index_module/index_module", req -> seed.getJSONObject("index_module"));
        server.route("GET", "/auto_index/search_text", req -> seed.getString("search_text"));
        server.route("GET", "/auto_index/editor_recommend/v2",
                req -> ranked(server, seed.getJSONArray("editor_picks"), parse(req.param("rank")), parse(req.param("size"))));
        server.route("GET", "/video/home/recommended/v2", req -> ranked(server, seed.getJSONArray("home_recommended"), parse(req.param("rank")), 10));
        server.route("GET", "/admin/attach/myattached", req -> {
            Set<String> following = server.part(UserRoutes.class).following(req.login().uid);
            int lastV = parse(req.param("last_v_id"));
            int lastS = parse(req.param("last_s_id"));
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject v : server.part(MediaRoutes.class).videos) {
                if (following.contains(v.getString("uid")) && (lastV == 0 || v.getIntValue("vid") < lastV)) {
                    all.add(item(server, "video", v.getString("vid")));
                }
            }
            for (JSONObject p : server.part(DiscoverRoutes.class).posts.values()) {
                if (following.contains(p.getString("u_id")) && !p.getBooleanValue("deleted") && (lastS == 0 || p.getIntValue("id") < lastS)) {
                    all.add(item(server, "sharebuy", p.getString("id")));
                }
            }
            all.sort(Comparator.comparingLong((JSONObject it) -> it.getJSONObject(it.getString("type")).getLongValue("pub_time")).reversed());
            List<JSONObject> list = all.subList(0, Math.min(20, all.size()));
            JSONObject o = new JSONObject(true);
            o.put("last_v_id", lastV);
            o.put("last_s_id", lastS);
            for (JSONObject it : list) {
                o.put("video".equals(it.getString("type")) ? "last_v_id" : "last_s_id", it.getJSONObject(it.getString("type")).getIntValue("id"));
            }
            o.put("attached_data", list);
            return o;
        });
    }

    private static JSONArray ranked(AppServer server, JSONArray list, int rank, int size) {
        JSONArray page = new JSONArray();
        for (int i = rank; i < rank + size && i < list.size(); i++) {
            page.add(item(server, list.getJSONObject(i).getString("type"), list.getJSONObject(i).getString("id")));
        }
        return page;
    }

    /** A video (MediaRoutes) or post (DiscoverRoutes) as the feeds' cells read it (HomeListEntity), as it is now. */
    private static JSONObject item(AppServer server, String type, String id) {
        JSONObject c = new JSONObject(true);
        List<JSONObject> comments;
        String uid;
        if ("video".equals(type)) {
            JSONObject v = server.part(MediaRoutes.class).video(id);
            JSONArray likers = v.getJSONArray("likers");
            comments = server.part(PlayRoutes.class).newest(id);
            uid = v.getString("uid");
            c.put("id", v.getIntValue("vid"));
            c.put("title", v.getString("title"));
            c.put("dcrp", v.getString("desc"));
            c.put("cover_url", v.getString("cover"));
            c.put("full_path", v.getString("video_url"));
            c.put("jump_url", "example://app/params?vid=" + id);
            c.put("like_count", likers == null ? 0 : likers.size());
            c.put("play_count", v.getIntValue("plays"));
            c.put("pub_time", v.getLongValue("date_add"));
        } else {
            JSONObject p = server.part(DiscoverRoutes.class).post(id);
            comments = new ArrayList<>(DiscoverRoutes.comments(p));
            Collections.reverse(comments);
            uid = p.getString("u_id");
            c.put("id", p.getIntValue("id"));
            c.put("title", p.getString("title"));
            c.put("img_desc", p.getString("img_desc"));
            c.put("pictures", p.get("pictures"));
            c.put("like_count", DiscoverRoutes.likes(p).size());
            c.put("pub_time", p.getLongValue("time"));
        }
        c.put("comment_count", comments.size());
        JSONArray newest = new JSONArray();
        for (JSONObject cm : comments.subList(0, Math.min(3, comments.size()))) {
            String by = cm.getString(cm.containsKey("uid") ? "uid" : "u_id");
            newest.add(new JSONObject(true).fluentPut("u_id", Integer.parseInt(by))
                    .fluentPut("nick", server.accounts.byUid.get(by).nick).fluentPut("content", cm.getString("content")));
        }
        c.put("comments", newest);
        Accounts.Account author = server.accounts.byUid.get(uid);
        c.put("user", new JSONObject(true).fluentPut("id", Integer.parseInt(uid)).fluentPut("nick", author.nick).fluentPut("avatar", author.icon_url));
        return new JSONObject(true).fluentPut("type", type).fluentPut(type, c);
    }

    private static int parse(String s) {
        return s == null || s.isEmpty() ? 0 : Integer.parseInt(s);
    }
}
