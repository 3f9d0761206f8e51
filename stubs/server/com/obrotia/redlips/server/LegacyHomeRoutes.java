// Server replacement (tests and the start only): the paths of the older home screens (the waterfall feed, its
// tabs, banners and hot channels, the banner click count), the old channel follow tab and god-eye activity lists.
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tabs, banners and the web banner page are seeded from server/legacyhome/home.json. The videos are MediaRoutes'
 * (a tab lists its vids; the recommend tab, and the feed without a tab, take them all), newest first, 20 a page;
 * a page past the end answers 1003. Hot channels are DiscoverRoutes' channels. Banner clicks are kept in clicks.
 */
public class LegacyHomeRoutes implements Routes {

    /** Banner clicks: {focus_id, sort}. */
    public final List<JSONObject> clicks = new CopyOnWriteArrayList<>();

    @Override
    public void register(AppServer server) {
        JSONObject seed = JSON.parseObject(AppServer.resource("legacyhome/home.json"));
        JSONArray tabs = seed.getJSONArray("tabs");

        server.route("GET", "/api2/index/gtags", req -> {
            JSONArray out = new JSONArray();
            for (int i = 0; i < tabs.size(); i++) {
                JSONObject t = new JSONObject(true);
                t.putAll(tabs.getJSONObject(i));
                t.remove("vids");
                out.add(t);
            }
            return out;
        });
        server.route("GET", "/api2/index/video", req -> page(server, null, Integer.parseInt(req.require("page")), null));
        // cid: the tab; id: the last video of the page before
        server.route("GET", "/api2/index/gvideo", req -> {
            JSONArray vids = null;
            for (int i = 0; i < tabs.size(); i++) {
                JSONObject t = tabs.getJSONObject(i);
                if (t.getString("id").equals(req.require("cid")) && t.getIntValue("type") != 0) {
                    vids = t.getJSONArray("vids");
                }
            }
            return page(server, vids, Integer.parseInt(req.require("page")), req.param("id"));
        });
        server.route("GET", "/api2/index/gtag", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : server.part(DiscoverRoutes.class).channels.values()) {
                JSONObject o = new JSONObject(true);
                o.put("id", c.getString("key"));
                o.put("name", c.getString("name"));
                o.put("count", String.valueOf(c.getJSONArray("followers").size()));
                o.put("recommend_pic", c.getString("icon"));
                out.add(o);
            }
            return out;
        });
        server.route("GET", "/api/index/get_focus", req -> seed.getJSONArray("banners"));
        server.route("GET", "/api/index/get_focus_url", req -> seed.getString("focus_url"));
        server.route("POST", "/api/index/add_focus_click", req -> {
            JSONObject c = new JSONObject(true);
            c.put("focus_id", req.require("focus_id"));
            c.put("sort", Integer.parseInt(req.require("sort")));
            clicks.add(c);
            return new JSONObject();
        });

        // the channel page's follow tab: the users the signed-in user follows, and the videos
        server.route("POST", "/api2/index/attention", req -> {
            JSONArray out = new JSONArray();
            for (String uid : server.part(UserRoutes.class).following(req.login().uid)) {
                Accounts.Account u = server.accounts.byUid.get(uid);
                JSONObject o = new JSONObject(true);
                o.put("uid", uid);
                o.put("nick", u == null ? "" : u.nick);
                o.put("icon", u == null ? "" : u.icon_url);
                out.add(o);
            }
            return out;
        });
        server.route("POST", "/api/search/query_video", req -> page(server, null, Integer.parseInt(req.require("page")), null));

        // GodEyeRoutes' activities, newest first, 20 a page (type recommend: those the seed marks recommended), each
        // with its first entry, its count of entries and the seed's times (epoch seconds)
        server.route("GET", "/api/godeye/get_activitys/", req -> {
            List<JSONObject> all = new ArrayList<>(server.part(GodEyeRoutes.class).byId.values());
            all.sort((x, y) -> y.getString("id").compareTo(x.getString("id")));
            boolean recommend = "recommend".equals(req.param("type"));
            int page = Integer.parseInt(req.require("page"));
            JSONArray out = new JSONArray();
            for (JSONObject g : all) {
                JSONObject extra = seed.getJSONObject("godeye").getJSONObject(g.getString("id"));
                if (!recommend || extra != null && "1".equals(extra.getString("is_recommend"))) {
                    JSONObject first = g.getJSONArray("videos").getJSONObject(0);
                    JSONObject fv = new JSONObject(true);
                    fv.putAll(first);
                    fv.remove("comments");
                    fv.put("godeye_id", g.getString("id"));
                    JSONObject o = new JSONObject(true);
                    o.put("id", g.getString("id"));
                    o.put("title", g.getString("title"));
                    o.put("user_id", first.getString("user_id"));
                    o.put("nick", first.getString("nick"));
                    o.put("cnt", String.valueOf(g.getJSONArray("videos").size()));
                    o.put("is_recommend", extra == null ? "0" : extra.getString("is_recommend"));
                    o.put("update_time", extra == null ? "0" : extra.getString("update_time"));
                    o.put("last_zan_time", extra == null ? "0" : extra.getString("last_zan_time"));
                    o.put("last_zan", false);
                    o.put("last_user", false);
                    o.put("first_video", fv);
                    out.add(o);
                }
            }
            JSONArray pageOut = new JSONArray();
            for (int i = (page - 1) * 20; i >= 0 && i < out.size() && pageOut.size() < 20; i++) {
                pageOut.add(out.get(i));
            }
            if (pageOut.isEmpty() && page > 1) {
                throw new AppServer.ApiError("1003", "没有更多数据");
            }
            return pageOut;
        });
    }

    /** The videos (all when vids is null) newest first, after the video afterId when given, else from page. */
    private static JSONArray page(AppServer server, JSONArray vids, int page, String afterId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject v : server.part(MediaRoutes.class).videos) {
            if (vids == null || vids.contains(v.getString("vid"))) {
                list.add(0, v);
            }
        }
        int from = (page - 1) * UserRoutes.PAGE;
        for (int i = 0; afterId != null && i < list.size(); i++) {
            from = list.get(i).getString("vid").equals(afterId) ? i + 1 : from;
        }
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, from); i < list.size() && out.size() < UserRoutes.PAGE; i++) {
            JSONObject v = list.get(i);
            Accounts.Account u = server.accounts.byUid.get(v.getString("uid"));
            JSONObject o = new JSONObject(true);
            o.put("id", v.getString("vid"));
            o.put("user_id", v.getString("uid"));
            o.put("title", v.getString("title"));
            o.put("desc", v.getString("desc"));
            o.put("cover_url", v.getString("cover"));
            o.put("full_path", v.getString("video_url"));
            o.put("nick", u == null ? "" : u.nick);
            o.put("icon_url", u == null ? "" : u.icon_url);
            o.put("plays", v.getIntValue("plays"));
            o.put("like_count", String.valueOf(v.getJSONArray("likers") == null ? 0 : v.getJSONArray("likers").size()));
            out.add(o);
        }
        if (out.isEmpty() && page > 1) {
            throw new AppServer.ApiError("1003", "没有更多数据");
        }
        return out;
    }
}
