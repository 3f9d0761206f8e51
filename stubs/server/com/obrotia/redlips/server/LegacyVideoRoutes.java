// Server replacement (tests and the start only): the paths only the older video page (RemarkActivity2) calls — the
// goods of a video, the old like and the follow check (its video info and comment pages are LegacyRemarkRoutes').
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Videos and likers live in MediaRoutes, goods in MallRoutes, follows in UserRoutes; this part keeps only the likes
 * of signed-out viewers (per video).
 */
public class LegacyVideoRoutes implements Routes {

    public final Map<String, Integer> anonymousLikes = new ConcurrentHashMap<>();

    @Override
    public void register(AppServer server) {
        // the mall's cards of the goods whose relation list (PlayRoutes) names the video
        server.route("GET", "/goods/video/{videoId}", req -> server.part(MallRoutes.class)
                .goodsCards(server.part(PlayRoutes.class).goodsOfVideo(req.param("videoId"))));

        // login_id: the liker ("0" signed out, counted per video); uid: the video's author
        server.route("*", "/api/video/add_like_count", req -> {
            JSONObject v = server.part(MediaRoutes.class).video(req.require("vid"));
            String liker = req.require("login_id");
            JSONObject o = new JSONObject();
            if ("0".equals(liker)) {
                anonymousLikes.merge(v.getString("vid"), 1, Integer::sum);
                return o.fluentPut("result", "true");
            }
            if (!req.login().uid.equals(liker)) {
                throw new AppServer.ApiError("-1", "不能替别人点赞");
            }
            JSONArray likers = list(v, "likers");
            return o.fluentPut("result", likers.contains(liker) ? "false" : String.valueOf(likers.add(liker)));
        });

        server.route("*", "/api/user/is_attention", req -> new JSONObject().fluentPut("result",
                server.part(UserRoutes.class).following(req.login().uid).contains(req.require("uid"))));
    }

    private static synchronized JSONArray list(JSONObject o, String name) {
        if (o.getJSONArray(name) == null) {
            o.put(name, new JSONArray(new java.util.concurrent.CopyOnWriteArrayList<Object>()));
        }
        return o.getJSONArray(name);
    }
}
