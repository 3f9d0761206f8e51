// Server replacement (tests and the start only): god-eye activities (ActivityDetailActivity,
// its ActivityDockView, CreateGodActivity's upload token).
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * God-eye activities by id, seeded from server/godeye/godeyes.json. An activity's first video is its creator's; the
 * list pages by 9, newest first after it; an empty later page (or comment page) answers 1003.
 */
public class GodEyeRoutes implements Routes {

    private static final int PAGE = 9;
    public final Map<String, JSONObject> byId = new ConcurrentHashMap<>();

    @Override
    public void register(AppServer server) {
        JSONArray seed = JSON.parseArray(AppServer.resource("godeye/godeyes.json"));
        for (int i = 0; i < seed.size(); i++) {
            JSONObject g = seed.getJSONObject(i);
            byId.put(g.getString("id"), g);
        }

        server.route("*", "/api/godeye/get_godeye_token", req -> {
            req.login();
            return JSON.parseArray(JSON.toJSONString(new String[]{"godeye", UUID.randomUUID().toString()}));
        });
        server.route("GET", "/api/godeye/add_godeye_poples", req -> {
            JSONObject g = godeye(req.require("gid"));
            g.put("lookup", g.getIntValue("lookup") + 1);
            return new JSONObject();
        });
        server.route("GET", "/api/godeye/get_godeye_user_count", req -> {
            JSONObject g = godeye(req.require("id"));
            int cnts = 0;
            for (Object o : g.getJSONArray("videos")) {
                JSONObject v = (JSONObject) o;
                cnts += 1 + v.getIntValue("zans") + v.getJSONArray("comments").size();
            }
            JSONObject o = new JSONObject();
            o.put("cnts", String.valueOf(cnts));
            o.put("lookup", g.getString("lookup"));
            return o;
        });
        server.route("GET", "/api/godeye/get_first", req -> {
            JSONObject g = godeye(req.require("id"));
            return bean(g, g.getJSONArray("videos").getJSONObject(0));
        });
        server.route("GET", "/api/godeye/get_godeye_videos", req -> {
            JSONObject g = godeye(req.require("id"));
            JSONArray videos = g.getJSONArray("videos");
            int page = Integer.parseInt(req.require("page"));
            JSONArray out = new JSONArray();
            for (int i = videos.size() - 1 - (page - 1) * PAGE; i >= 1 && out.size() < PAGE; i--) {
                out.add(bean(g, videos.getJSONObject(i)));
            }
            if (out.isEmpty() && page > 1) {
                throw new AppServer.ApiError("1003", "没有更多了");
            }
            return out;
        });
        server.route("POST", "/api/godeye/add_zan", req -> {
            req.login();
            JSONObject v = video(godeye(req.require("gid")), req.require("gvid"));
            v.put("zans", v.getIntValue("zans") + 1);
            return new JSONObject();
        });
        server.route("POST", "/api/godeye/delete", req -> {
            String uid = req.login().uid;
            for (JSONObject g : byId.values()) {
                JSONArray videos = g.getJSONArray("videos");
                for (int i = 1; i < videos.size(); i++) {
                    if (videos.getJSONObject(i).getString("id").equals(req.require("gvid"))) {
                        if (!uid.equals(videos.getJSONObject(i).getString("user_id"))) {
                            throw new AppServer.ApiError("-1", "只能删除自己的作品");
                        }
                        videos.remove(i);
                        return new JSONObject();
                    }
                }
            }
            throw new AppServer.ApiError("-1", "作品不存在");
        });
        server.route("POST", "/api2/godeye/get_godeye_comments", req -> {
            JSONArray comments = video(godeye(req.require("gid")), req.require("vid")).getJSONArray("comments");
            int from = (Integer.parseInt(req.require("page")) - 1) * 20;
            if (from >= comments.size()) {
                throw new AppServer.ApiError("1003", "没有更多了");
            }
            return new JSONArray(comments.subList(from, Math.min(comments.size(), from + 20)));
        });
        server.route("POST", "/api2/godeye/add", req -> {
            String uid = req.login().uid;
            String content = req.require("content");
            JSONObject c = new JSONObject();
            c.put("content", content);
            c.put("user_id", uid);
            video(godeye(req.require("gid")), req.require("vid")).getJSONArray("comments").add(c);
            return new JSONObject();
        });
    }

    public JSONObject godeye(String id) {
        JSONObject g = byId.get(id);
        if (g == null) {
            throw new AppServer.ApiError("-1", "活动不存在");
        }
        return g;
    }

    public static JSONObject video(JSONObject g, String vid) {
        for (Object o : g.getJSONArray("videos")) {
            if (vid.equals(((JSONObject) o).getString("id"))) {
                return (JSONObject) o;
            }
        }
        throw new AppServer.ApiError("-1", "作品不存在");
    }

    private static JSONObject bean(JSONObject g, JSONObject v) {
        JSONObject b = new JSONObject(true);
        for (String k : new String[]{"id", "user_id", "nick", "icon_url", "full_path", "zans"}) {
            b.put(k, v.get(k));
        }
        b.put("godeye_id", g.getString("id"));
        b.put("title", g.getString("title"));
        b.put("comments_count", String.valueOf(v.getJSONArray("comments").size()));
        return b;
    }
}
