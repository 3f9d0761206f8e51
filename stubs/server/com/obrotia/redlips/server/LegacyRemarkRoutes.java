// Server replacement (tests and the start only): the two paths only the older post page (activity/RemarkActivity)
// calls — a video's comments by page and the video's details; writing and deleting comments is PlayRoutes'.
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Videos are MediaRoutes', comments PlayRoutes' (newest first, 20 a page; a page past the end answers 1003).
 */
public class LegacyRemarkRoutes implements Routes {

    @Override
    public void register(AppServer server) {
        // {count, comments} in the CommentBean shape
        server.route("GET", "/api/videocomment/get_comments", req -> {
            List<JSONObject> all = server.part(PlayRoutes.class).newest(req.require("vid"));
            int page = Integer.parseInt(req.require("page"));
            JSONArray out = new JSONArray();
            for (int i = Math.max(0, (page - 1) * UserRoutes.PAGE); i < all.size() && out.size() < UserRoutes.PAGE; i++) {
                JSONObject c = all.get(i);
                Accounts.Account a = server.accounts.byUid.get(c.getString("uid"));
                JSONObject o = new JSONObject(true);
                o.put("id", c.getString("id"));
                o.put("vid", c.getString("vid"));
                o.put("user_id", c.getString("uid"));
                o.put("nick", a == null ? "" : a.nick);
                o.put("avatar", a == null ? "" : a.icon_url);
                o.put("content", c.getString("content"));
                o.put("date_add", c.getString("time"));
                out.add(o);
            }
            if (out.isEmpty() && page > 1) {
                throw new AppServer.ApiError("1003", "没有更多评论了");
            }
            JSONObject o = new JSONObject(true);
            o.put("count", String.valueOf(all.size()));
            o.put("comments", out);
            return o;
        });
        // the VideoBean the page's header cell shows, for the viewer uid ("0": a guest); no tags is [{"name":"null"}]
        server.route("POST", "/api2/video/get_video_info", req -> {
            MediaRoutes media = server.part(MediaRoutes.class);
            JSONObject v = media.video(req.require("vid"));
            JSONObject o = LegacyUserRoutes.video(v, server.accounts.byUid.get(v.getString("uid")), req.param("uid"));
            o.put("comments", String.valueOf(server.part(PlayRoutes.class).newest(v.getString("vid")).size()));
            // the page's header reads date_add in seconds
            o.put("date_add", String.valueOf(v.getLongValue("date_add")));
            JSONArray others = new JSONArray();
            for (JSONObject r : media.videos) {
                if (!r.getString("vid").equals(v.getString("vid"))) {
                    others.add(new JSONObject(true).fluentPut("id", r.getString("vid"))
                            .fluentPut("cover_url", r.getString("cover")).fluentPut("plays", r.getIntValue("plays")));
                }
            }
            o.put("recommend_videos", others);
            return o;
        });
    }
}
