// Server replacement (tests and the start only): the paths only the older screens call — the old password
// login, the old private-letter list, the old message index, the old
// discover page, the old user search and the old video channel page (header, videos, follow, visit log).
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Letters live in UserRoutes (seeded further from server/legacy/letters.json); accounts in Accounts.
 */
public class LegacyRoutes implements Routes {

    /** The old channel page's visits: {tags_id, uid, from} (from "hot": opened from the hot list). */
    public final List<JSONObject> channelVisits = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Override
    public void register(AppServer server) {
        Accounts acc = server.accounts;
        JSONArray seed = JSON.parseArray(AppServer.resource("legacy/letters.json"));
        server.part(UserRoutes.class).letters.addAll(0, seed.toJavaList(JSONObject.class));

        // p is the md5 of the typed password, the form the accounts keep
        server.route("POST", "/api/user/login", req -> {
            Accounts.Account a = acc.byMobile(req.require("m"));
            if (a == null || a.password == null || !a.password.equals(req.require("p"))) {
                throw new AppServer.ApiError("-1", "手机号或密码错误");
            }
            return acc.openSession(a).toUserJson();
        });

        // one row per conversation of the signed-in user, newest letter first, with the other user's nick/icon
        server.route("POST", "/api2/message/gletters", req -> {
            String me = req.login().uid;
            Map<String, JSONObject> last = new LinkedHashMap<>();
            List<JSONObject> letters = new ArrayList<>(server.part(UserRoutes.class).letters);
            for (int i = letters.size() - 1; i >= 0; i--) {
                JSONObject l = letters.get(i);
                String other = me.equals(l.getString("from_uid")) ? l.getString("to_uid")
                        : me.equals(l.getString("to_uid")) ? l.getString("from_uid") : null;
                if (other != null && !last.containsKey(other) && last.size() < UserRoutes.PAGE) {
                    Accounts.Account u = acc.byUid.get(other);
                    JSONObject d = new JSONObject(true);
                    d.put("id", l.getLongValue("id"));
                    d.put("uid", other);
                    d.put("nick", u == null ? "" : u.nick);
                    d.put("icon_url", u == null ? "" : u.icon_url);
                    d.put("content", l.getString("content"));
                    d.put("date_add", l.getLongValue("date_add"));
                    last.put(other, d);
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("details", new JSONArray(new ArrayList<Object>(last.values())));
            return o;
        });

        // the old message index: one row per category (server/legacy/message_types.json) with the newest message of
        // that type for the uid (7: the newest letter to it), empty when there is none
        JSONArray types = JSON.parseArray(AppServer.resource("legacy/message_types.json"));
        server.route("GET", "/message/type/list", req -> {
            String uid = req.require("uid");
            JSONArray rows = new JSONArray();
            for (int t = 0; t < types.size(); t++) {
                JSONObject row = types.getJSONObject(t).clone();
                int id = row.getIntValue("id");
                JSONObject newest = null;
                if (id == 7) {
                    List<JSONObject> letters = server.part(UserRoutes.class).letters;
                    for (int i = letters.size() - 1; i >= 0 && newest == null; i--) {
                        newest = uid.equals(letters.get(i).getString("to_uid")) ? letters.get(i) : null;
                    }
                } else {
                    for (JSONObject m : server.part(UserRoutes.class).messages) {
                        if (newest == null && uid.equals(m.getString("to_uid")) && m.getIntValue("type") == id) {
                            newest = m;
                        }
                    }
                }
                row.put("content", newest == null ? "" : id == 7 ? newest.getString("content") : newest.getString("title"));
                row.put("date_add", newest == null ? 0 : newest.getLongValue("date_add"));
                rows.add(row);
            }
            return rows;
        });

        // the old discover page: the share-buy posts of DiscoverRoutes newest first (a page after s_id), each with the
        // author, whether the viewer likes/follows, and its first picture's goods labels
        server.route("GET", "/sharebuy/select", req -> {
            Accounts.Account me = req.user();
            int before = req.param("s_id") == null ? Integer.MAX_VALUE : Integer.parseInt(req.param("s_id"));
            List<JSONObject> posts = new ArrayList<>(server.part(DiscoverRoutes.class).posts.values());
            posts.sort((x, y) -> y.getIntValue("id") - x.getIntValue("id"));
            JSONArray list = new JSONArray();
            for (JSONObject p : posts) {
                if (list.size() < UserRoutes.PAGE && p.getIntValue("id") < before && !p.getBooleanValue("deleted")) {
                    list.add(LegacyUserRoutes.post(server, p, acc.byUid.get(p.getString("u_id")), me));
                }
            }
            return list;
        });
        // its header: the post tags in id order, with the first tagged post's picture and the count of tagged posts
        server.route("GET", "/sharebuy/tag/homepage/list", req -> {
            Map<Integer, JSONObject> tags = new java.util.TreeMap<>();
            for (JSONObject p : server.part(DiscoverRoutes.class).posts.values()) {
                for (int i = 0; i < p.getJSONArray("tags").size() && !p.getBooleanValue("deleted"); i++) {
                    int id = p.getJSONArray("tags").getJSONObject(i).getIntValue("st_id");
                    JSONObject t = tags.computeIfAbsent(id, k -> new JSONObject(true));
                    t.put("dt_id", id);
                    t.putIfAbsent("dt_image", p.getJSONArray("pictures").getJSONObject(0).getString("img_url"));
                    t.put("dt_count", t.getIntValue("dt_count") + 1);
                    t.put("dt_attach", 0);
                }
            }
            return new JSONArray(new ArrayList<Object>(tags.values()));
        });

        // ---- the old video channel page. A channel is DiscoverRoutes' channel, tags_id its key; its videos are
        // MediaRoutes' videos listed for it in server/legacy/channel_videos.json. Following is DiscoverRoutes' followers.
        JSONObject channelVideos = JSON.parseObject(AppServer.resource("legacy/channel_videos.json"));
        server.route("POST", "/api2/tags/get_tags_detail", req -> {
            JSONObject c = channelByKey(server, req.require("tags_id"));
            JSONObject h = new JSONObject(true);
            h.put("tag_id", c.getString("key"));
            h.put("tag_name", c.getString("name"));
            h.put("tagdesc", c.getString("desc"));
            h.put("focus_url", c.getString("focus_url"));
            h.put("videos_count", String.valueOf(channelVideos.getJSONArray(c.getString("key")) == null ? 0
                    : channelVideos.getJSONArray(c.getString("key")).size()));
            h.put("users_count", String.valueOf(c.getJSONArray("followers").size()));
            h.put("is_attention", c.getJSONArray("followers").contains(req.param("uid")));
            return h;
        });
        // hottest first (most plays), 20 a page; a page past the end answers 1003
        server.route("POST", "/api2/video/get_videos_by_tag", req -> {
            JSONObject c = channelByKey(server, req.require("tags_id"));
            JSONArray vids = channelVideos.getJSONArray(c.getString("key"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject v : server.part(MediaRoutes.class).videos) {
                if (vids != null && vids.contains(v.getString("vid"))) {
                    list.add(v);
                }
            }
            list.sort((x, y) -> y.getIntValue("plays") - x.getIntValue("plays"));
            int page = Integer.parseInt(req.require("page"));
            JSONArray out = new JSONArray();
            for (int i = (page - 1) * UserRoutes.PAGE; i >= 0 && i < list.size() && out.size() < UserRoutes.PAGE; i++) {
                JSONObject v = list.get(i);
                Accounts.Account u = acc.byUid.get(v.getString("uid"));
                JSONObject o = new JSONObject(true);
                o.put("id", v.getString("vid"));
                o.put("user_id", v.getString("uid"));
                o.put("title", v.getString("title"));
                o.put("vtitle", v.getString("title"));
                o.put("cover_url", v.getString("cover"));
                o.put("nick", u == null ? "" : u.nick);
                o.put("icon_url", u == null ? "" : u.icon_url);
                o.put("play_count", String.valueOf(v.getIntValue("plays")));
                o.put("like_count", String.valueOf(v.getJSONArray("likers") == null ? 0 : v.getJSONArray("likers").size()));
                out.add(o);
            }
            if (out.isEmpty() && page > 1) {
                throw new AppServer.ApiError("1003", "没有更多数据");
            }
            return out;
        });
        server.route("POST", "/api2/tags/in_tag", req -> visit(server, req.require("tags_id"), req.require("login_uid"), ""));
        server.route("POST", "/api/index/log_new", req -> visit(server, req.require("tags_id"), req.require("udid"), "hot"));
        server.route("POST", "/api/collection/add", req -> {
            String uid = req.login().uid;
            List<Object> f = server.part(DiscoverRoutes.class).channel(req.require("tag_name")).getJSONArray("followers");
            if (!f.contains(uid)) {
                f.add(uid);
            }
            return new JSONObject();
        });
        server.route("POST", "/api/collection/unbind_collections", req -> {
            String uid = req.login().uid;
            server.part(DiscoverRoutes.class).channel(req.require("tags_name")).getJSONArray("followers").remove(uid);
            return new JSONObject();
        });

        // users whose nick holds the words, with their fans count and whether the viewer follows them; rank is the
        // place in the uid order, the next page starts after it
        server.route("GET", "/search_es/user_list/{keywords}", req -> {
            String k = req.param("keywords").trim();
            Accounts.Account me = req.user();
            int after = req.param("rank") == null || req.param("rank").isEmpty() ? 0 : Integer.parseInt(req.param("rank"));
            List<Accounts.Account> all = new ArrayList<>(acc.byUid.values());
            all.sort((x, y) -> x.uid.compareTo(y.uid));
            JSONArray users = new JSONArray();
            for (int i = 0; i < all.size() && users.size() < UserRoutes.PAGE; i++) {
                Accounts.Account a = all.get(i);
                if (i + 1 > after && !k.isEmpty() && a.nick != null && a.nick.contains(k)) {
                    JSONObject u = new JSONObject(true);
                    u.put("uid", a.uid);
                    u.put("nick", a.nick);
                    u.put("icon", a.icon_url);
                    u.put("desc", a.desc);
                    u.put("fans", String.valueOf(a.stat("fans")));
                    u.put("recommend", me != null && server.part(UserRoutes.class).following(me.uid).contains(a.uid));
                    u.put("rank", i + 1);
                    users.add(u);
                }
            }
            JSONObject o = new JSONObject();
            o.put("users", users);
            return o;
        });
    }

    private static JSONObject channelByKey(AppServer server, String key) {
        for (JSONObject c : server.part(DiscoverRoutes.class).channels.values()) {
            if (c.getString("key").equals(key)) {
                return c;
            }
        }
        throw new AppServer.ApiError("-1", "频道不存在");
    }

    private JSONObject visit(AppServer server, String key, String uid, String from) {
        JSONObject v = new JSONObject(true);
        v.put("tags_id", channelByKey(server, key).getString("key"));
        v.put("uid", uid);
        v.put("from", from);
        channelVisits.add(v);
        return new JSONObject();
    }
}
