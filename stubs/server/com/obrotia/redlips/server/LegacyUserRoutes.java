// Server replacement (tests and the start only): the paths only the older user page (PersonalOhtersActivity)
// calls — the user's profile under its older path, that user's videos and share-buy posts in one list, the
// channels that user follows or created, and the videos that user collected.
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * No state of its own: users are Accounts' (backgrounds UserRoutes', lipstick balances SignRoutes'), videos
 * MediaRoutes', posts DiscoverRoutes' (likes, follows of the author, channels). Following a user is UserRoutes' /api/user/user_index_recommend.
 */
public class LegacyUserRoutes implements Routes {

    @Override
    public void register(AppServer server) {
        // the profile, with the user's lipstick balance as red (MoneyExchangeActivity2)
        server.route("GET", "/api/user/get_uid", req -> {
            JSONObject o = server.part(UserRoutes.class).publicUser(req.require("uid"));
            o.put("red", String.valueOf(server.part(SignRoutes.class).wallet(req.require("uid")).total()));
            return o;
        });

        // the uid's videos (type 1) and undeleted posts (type 2), highest id first, 20 after the tick (the last id
        // seen; "0" from the top); a page past the end answers 1003
        server.route("GET", "/admin/video_and_sharebuy", req -> {
            String uid = req.require("uid");
            Accounts.Account me = req.user();
            Accounts.Account author = server.accounts.byUid.get(uid);
            long before = req.param("tick") == null || "0".equals(req.param("tick")) ? Long.MAX_VALUE : Long.parseLong(req.param("tick"));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject v : server.part(MediaRoutes.class).videos) {
                if (uid.equals(v.getString("uid"))) {
                    items.add(item(1, v.getLongValue("vid"), "video", video(v, author, me == null ? null : me.uid)));
                }
            }
            for (JSONObject p : server.part(DiscoverRoutes.class).posts.values()) {
                if (uid.equals(p.getString("u_id")) && !p.getBooleanValue("deleted")) {
                    items.add(item(2, p.getLongValue("id"), "share", post(server, p, author, me)));
                }
            }
            items.sort((x, y) -> Long.compare(y.getLongValue("tick"), x.getLongValue("tick")));
            JSONArray page = new JSONArray();
            for (JSONObject i : items) {
                if (page.size() < UserRoutes.PAGE && i.getLongValue("tick") < before) {
                    page.add(i);
                }
            }
            if (page.isEmpty() && before != Long.MAX_VALUE) {
                throw new AppServer.ApiError("1003", "没有更多数据");
            }
            return page;
        });
        server.route("GET", "/admin/tag/video_and_sharebuy", req -> channels(server, req));
        // the videos the uid collected (their "collectors" hold it, as UserRoutes' /user/collection_list), highest id
        // first, 20 a page, as seen by login_id; a page past the end answers 1003
        server.route("POST", "/api2/video/get_video_collection", req -> {
            String uid = req.require("uid");
            int page = Integer.parseInt(req.require("page"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject v : server.part(MediaRoutes.class).videos) {
                JSONArray collectors = v.getJSONArray("collectors");
                if (collectors != null && collectors.contains(uid)) {
                    list.add(v);
                }
            }
            list.sort((x, y) -> Long.compare(y.getLongValue("vid"), x.getLongValue("vid")));
            JSONArray out = new JSONArray();
            for (int i = (page - 1) * UserRoutes.PAGE; i >= 0 && i < list.size() && out.size() < UserRoutes.PAGE; i++) {
                JSONObject v = list.get(i);
                out.add(video(v, server.accounts.byUid.get(v.getString("uid")), req.param("login_id")));
            }
            if (out.isEmpty() && page > 1) {
                throw new AppServer.ApiError("1003", "没有更多数据");
            }
            return out;
        });
    }

    /** The channels (DiscoverRoutes') uid follows or created, or (is_my=1) only created, by key; the tick is the row number. */
    private static JSONArray channels(AppServer server, AppServer.Request req) {
        String uid = req.require("uid");
        boolean mine = "1".equals(req.param("is_my"));
        List<JSONObject> all = new ArrayList<>(server.part(DiscoverRoutes.class).channels.values());
        all.sort((x, y) -> x.getString("key").compareTo(y.getString("key")));
        int after = req.param("tick") == null ? 0 : Integer.parseInt(req.param("tick"));
        JSONArray page = new JSONArray();
        int n = 0;
        for (JSONObject c : all) {
            if (uid.equals(c.getString("creator")) || !mine && c.getJSONArray("followers").contains(uid)) {
                n++;
                if (n > after && page.size() < UserRoutes.PAGE) {
                    JSONObject o = new JSONObject(true);
                    o.put("type", 2);
                    o.put("tick", String.valueOf(n));
                    o.put("tags_id", c.getString("key"));
                    o.put("tags_name", c.getString("name"));
                    o.put("c_cnts", String.valueOf(c.getJSONArray("followers").size()));
                    o.put("direct", "");
                    page.add(o);
                }
            }
        }
        if (page.isEmpty() && after > 0) {
            throw new AppServer.ApiError("1003", "没有更多数据");
        }
        return page;
    }

    private static JSONObject item(int type, long tick, String key, JSONObject body) {
        JSONObject o = new JSONObject(true);
        o.put("type", type);
        o.put("tick", String.valueOf(tick));
        o.put(key, body);
        return o;
    }

    /**
     * A video as VideoBean reads it for the viewer uid (FocusRemarkCell: a first tag named "null" means no tags; its
     * date_add in ms).
     */
    static JSONObject video(JSONObject v, Accounts.Account author, String viewer) {
        JSONArray likers = v.getJSONArray("likers");
        JSONArray collectors = v.getJSONArray("collectors");
        JSONObject o = new JSONObject(true);
        o.put("id", v.getString("vid"));
        o.put("user_id", v.getString("uid"));
        o.put("nick", author == null ? "" : author.nick);
        o.put("icon_url", author == null ? "" : author.icon_url);
        o.put("vtitle", v.getString("title"));
        o.put("vdesc", v.getString("desc"));
        o.put("cover_url", v.getString("cover"));
        o.put("full_path", v.getString("video_url"));
        o.put("segment_finshed", "0");
        o.put("date_add", String.valueOf(v.getLongValue("date_add") * 1000));
        o.put("play_count", String.valueOf(v.getIntValue("plays")));
        o.put("likes", likers == null ? 0 : likers.size());
        o.put("is_like", likers != null && likers.contains(viewer) ? 1 : 0);
        o.put("collect_count", collectors == null ? 0 : collectors.size());
        o.put("is_collection", collectors != null && collectors.contains(viewer) ? 1 : 0);
        o.put("comments", "0");
        JSONObject noTag = new JSONObject();
        noTag.put("name", "null");
        o.put("tags", new JSONArray(java.util.Collections.singletonList(noTag)));
        JSONObject share = new JSONObject(true);
        share.put("shareTitle", v.getString("title"));
        o.put("share_info", share);
        return o;
    }

    /** A post as MainShareList reads it (ShareBuyCell): author, first picture and its goods labels, tags, counts. */
    static JSONObject post(AppServer server, JSONObject p, Accounts.Account author, Accounts.Account me) {
        JSONObject pic = p.getJSONArray("pictures").getJSONObject(0);
        JSONObject o = new JSONObject(true);
        o.put("s_id", p.getIntValue("id"));
        o.put("s_title", p.getString("title"));
        o.put("s_desc", p.getString("img_desc"));
        o.put("s_image", pic.getString("img_url"));
        o.put("s_like_count", DiscoverRoutes.likes(p).size());
        o.put("s_collect_count", DiscoverRoutes.collects(p).size());
        o.put("s_comment_count", DiscoverRoutes.comments(p).size());
        o.put("is_like", me != null && DiscoverRoutes.likes(p).contains(me.uid) ? 1 : 0);
        JSONObject su = new JSONObject(true);
        su.put("u_id", p.getIntValue("u_id"));
        su.put("u_nick", author == null ? "" : author.nick);
        su.put("u_icon", author == null ? "" : author.icon_url);
        su.put("u_attach", me != null && server.part(UserRoutes.class).following(me.uid).contains(p.getString("u_id")) ? 1 : 0);
        o.put("s_user", su);
        o.put("s_property", pic.getJSONArray("s_property") == null ? new JSONArray() : pic.getJSONArray("s_property"));
        o.put("s_tags", p.getJSONArray("tags"));
        o.put("s_comments", new JSONArray());
        return o;
    }
}
