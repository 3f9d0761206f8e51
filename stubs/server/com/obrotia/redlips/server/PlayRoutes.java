// Server replacement (tests and the start only): video comments (list, hot, write, like, delete), the videos related
// to a goods (the goods page's video cards) and the app's own analytics collector (collect:/push batches).
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Comments in write order (ids grow), each with its author, optional parent and the uids that liked it; videos come
 * from MediaRoutes. A comment is deleted by its author or the video's author. Collected analytics rows (table and
 * content) in arrival order.
 */
public class PlayRoutes implements Routes {

    public final List<JSONObject> comments = new CopyOnWriteArrayList<>();
    public final List<JSONObject> collected = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(5000);
    private AppServer server;
    /** g_id → the videos about that goods. */
    public JSONObject goodsVideos;

    @Override
    public void register(AppServer server) {
        this.server = server;
        JSONObject seed = JSON.parseObject(AppServer.resource("play/play.json"));
        JSONArray seeded = seed.getJSONArray("comments");
        for (int i = 0; i < seeded.size(); i++) {
            comments.add(seeded.getJSONObject(i));
        }

        // newest first, after the cursor last_id ("0": from the newest), page = page size
        server.route("GET", "/video/{vid}/comments/v2", req -> {
            long last = Long.parseLong(req.param("last_id") == null ? "0" : req.param("last_id"));
            int size = req.param("page") == null ? 20 : Integer.parseInt(req.param("page"));
            String uid = uid(req);
            JSONArray out = new JSONArray();
            for (JSONObject c : newest(req.param("vid"))) {
                if ((last == 0 || c.getLongValue("id") < last) && out.size() < size) {
                    out.add(view(c, uid));
                }
            }
            if (out.isEmpty() && last != 0) {
                throw new AppServer.ApiError("1003", "没有更多评论了");
            }
            return out;
        });
        // is_hot=true: the most liked (liked at least once); else the newest; three at most
        server.route("GET", "/video/{vid}/comment/topn", req -> {
            List<JSONObject> list = newest(req.param("vid"));
            if ("true".equals(req.param("is_hot"))) {
                list.removeIf(c -> likes(c).isEmpty());
                list.sort((a, b) -> likes(b).size() - likes(a).size());
            }
            String uid = uid(req);
            JSONArray out = new JSONArray();
            for (int i = 0; i < list.size() && i < 3; i++) {
                out.add(view(list.get(i), uid));
            }
            return out;
        });
        int max = seed.getIntValue("comment_max");
        server.route("POST", "/api/videocomment/add", req -> {
            Accounts.Account a = req.login();
            String vid = media().video(req.require("vid")).getString("vid");
            String content = req.param("content") == null ? "" : req.param("content").trim();
            if (content.isEmpty()) {
                throw new AppServer.ApiError("-1", "评论内容不能为空");
            }
            if (content.length() > max) {
                throw new AppServer.ApiError("-1", "评论内容不能超过" + max + "个字");
            }
            JSONObject c = new JSONObject(true);
            c.put("id", String.valueOf(nextId.incrementAndGet()));
            c.put("vid", vid);
            c.put("uid", a.uid);
            c.put("content", content);
            c.put("time", System.currentTimeMillis() / 1000);
            String pid = req.param("pid");
            if (pid != null && !pid.isEmpty()) {
                if (!vid.equals(comment(pid).getString("vid"))) {
                    throw new AppServer.ApiError("-1", "评论不存在");
                }
                c.put("pid", pid);
            }
            c.put("likes", new JSONArray(new CopyOnWriteArrayList<Object>()));
            comments.add(c);
            JSONObject o = view(c, a.uid);
            o.put("result", "true");
            return o;
        });
        server.route("POST", "/video/comments/{cid}/like", req -> {
            JSONArray likes = likes(comment(req.param("cid")));
            String uid = req.login().uid;
            if (likes.contains(uid)) {
                throw new AppServer.ApiError("-1", "已经赞过了");
            }
            likes.add(uid);
            return new JSONObject();
        });
        server.route("POST", "/api/comment/delete", req -> {
            String uid = req.login().uid;
            JSONObject c = comment(req.require("cid"));
            if (!uid.equals(c.getString("uid")) && !uid.equals(media().video(c.getString("vid")).getString("uid"))) {
                throw new AppServer.ApiError("-1", "不能删除别人的评论");
            }
            comments.remove(c);
            JSONObject o = new JSONObject();
            o.put("result", "true");
            return o;
        });

        // the goods page's "videos about this goods": HomeListEntity items of type video, then its posts
        goodsVideos = seed.getJSONObject("goods_videos");
        JSONObject goodsPosts = seed.getJSONObject("goods_posts");
        server.route("GET", "/goods/detail/relations/{gid}", req -> {
            JSONArray vids = goodsVideos.getJSONArray(req.param("gid"));
            JSONArray out = new JSONArray();
            for (int i = 0; vids != null && i < vids.size(); i++) {
                JSONObject v = media().video(vids.getString(i));
                Accounts.Account author = server.accounts.byUid.get(v.getString("uid"));
                JSONObject user = new JSONObject(true);
                user.put("id", v.getIntValue("uid"));
                user.put("nick", author == null ? "" : author.nick);
                user.put("avatar", author == null ? "" : author.icon_url);
                JSONObject video = new JSONObject(true);
                video.put("id", v.getIntValue("vid"));
                video.put("title", v.getString("title"));
                video.put("dcrp", v.getString("desc"));
                video.put("cover_url", v.getString("cover"));
                video.put("full_path", v.getString("video_url"));
                video.put("play_count", v.getIntValue("plays"));
                video.put("jump_url", "https://static.app.example/video?vid=" + v.getString("vid"));
                video.put("user", user);
                JSONObject item = new JSONObject(true);
                item.put("type", "video");
                item.put("jump_url", video.getString("jump_url"));
                item.put("video", video);
                out.add(item);
            }
            // the share-buy posts about it that stand (DiscoverRoutes), items of type sharebuy
            JSONArray postIds = goodsPosts.getJSONArray(req.param("gid"));
            Accounts.Account viewer = req.user();
            for (int i = 0; postIds != null && i < postIds.size(); i++) {
                JSONObject p = server.part(DiscoverRoutes.class).posts.get(postIds.getInteger(i));
                if (p == null || p.getBooleanValue("deleted")) {
                    continue;
                }
                Accounts.Account author = server.accounts.byUid.get(p.getString("u_id"));
                JSONObject user = new JSONObject(true);
                user.put("id", p.getIntValue("u_id"));
                user.put("nick", author == null ? "" : author.nick);
                user.put("avatar", author == null ? "" : author.icon_url);
                JSONObject post = new JSONObject(true);
                post.put("id", p.getIntValue("id"));
                post.put("title", p.getString("title"));
                post.put("dcrp", p.getString("img_desc"));
                post.put("pictures", p.getJSONArray("pictures"));
                post.put("like_count", DiscoverRoutes.likes(p).size());
                post.put("comment_count", DiscoverRoutes.comments(p).size());
                post.put("is_like", viewer != null && DiscoverRoutes.likes(p).contains(viewer.uid));
                post.put("jump_url", "example://app/params?sd=" + p.getString("id"));
                post.put("user", user);
                JSONObject item = new JSONObject(true);
                item.put("type", "sharebuy");
                item.put("jump_url", post.getString("jump_url"));
                item.put("sharebuy", post);
                out.add(item);
            }
            return out;
        });

        // analytics batches: message[0..n-1], each {"table":..., "content":{...}}; num = the next batch size
        String batch = seed.getString("collect_batch");
        server.route("POST", "/push", req -> {
            TreeMap<Integer, JSONObject> rows = new TreeMap<>();
            for (String k : req.params.keySet()) {
                if (k.startsWith("message[") && k.endsWith("]")) {
                    JSONObject row = JSON.parseObject(req.params.get(k));
                    if (row.getString("table") == null || row.getJSONObject("content") == null) {
                        throw new AppServer.ApiError("-1", "bad row " + k);
                    }
                    rows.put(Integer.parseInt(k.substring(8, k.length() - 1)), row);
                }
            }
            if (rows.isEmpty()) {
                throw new AppServer.ApiError("-1", "empty batch");
            }
            collected.addAll(rows.values());
            JSONObject o = new JSONObject(true);
            o.put("code", "0");
            o.put("msg", "");
            o.put("num", batch);
            o.put("data", new JSONObject());
            return new AppServer.Raw(o.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        });
    }

    /** The goods (g_id) a video is about: those whose videos name it. */
    public List<String> goodsOfVideo(String vid) {
        List<String> out = new ArrayList<>();
        for (String gid : goodsVideos.keySet()) {
            if (goodsVideos.getJSONArray(gid).contains(vid)) {
                out.add(gid);
            }
        }
        return out;
    }

    private MediaRoutes media() {
        return server.part(MediaRoutes.class);
    }

    private static String uid(AppServer.Request req) {
        Accounts.Account a = req.user();
        return a == null ? "" : a.uid;
    }

    List<JSONObject> newest(String vid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : comments) {
            if (c.getString("vid").equals(vid)) {
                out.add(0, c);
            }
        }
        return out;
    }

    public JSONObject comment(String cid) {
        for (JSONObject c : comments) {
            if (c.getString("id").equals(cid)) {
                return c;
            }
        }
        throw new AppServer.ApiError("-1", "评论不存在");
    }

    private static synchronized JSONArray likes(JSONObject c) {
        if (c.getJSONArray("likes") == null) {
            c.put("likes", new JSONArray(new CopyOnWriteArrayList<Object>()));
        }
        return c.getJSONArray("likes");
    }

    /** How long ago a time (epoch seconds) was, as the comment lists show it. */
    static String ago(long time) {
        long ago = System.currentTimeMillis() / 1000 - time;
        return ago < 60 ? "刚刚" : ago < 3600 ? ago / 60 + "分钟前" : ago < 86400 ? ago / 3600 + "小时前"
                : new SimpleDateFormat("MM-dd").format(new Date(time * 1000));
    }

    /** A comment in the CommentBean shape, for the user uid. */
    private JSONObject view(JSONObject c, String uid) {
        Accounts.Account author = server.accounts.byUid.get(c.getString("uid"));
        long time = c.getLongValue("time");
        JSONObject o = new JSONObject(true);
        o.put("id", c.getString("id"));
        o.put("vid", c.getString("vid"));
        o.put("user_id", c.getString("uid"));
        o.put("nick", author == null ? "" : author.nick);
        o.put("avatar", author == null ? "" : author.icon_url);
        o.put("content", c.getString("content"));
        o.put("date_add", String.valueOf(time));
        o.put("date_str", ago(time));
        o.put("like_count", likes(c).size());
        o.put("is_like", likes(c).contains(uid));
        String pid = c.getString("pid");
        JSONObject parent = null;
        for (JSONObject p : comments) {
            if (p.getString("id").equals(pid)) {
                parent = p;
            }
        }
        if (parent != null) {
            Accounts.Account pa = server.accounts.byUid.get(parent.getString("uid"));
            JSONObject po = new JSONObject(true);
            po.put("id", parent.getIntValue("id"));
            po.put("nick", pa == null ? "" : pa.nick);
            po.put("content", parent.getString("content"));
            po.put("like_count", likes(parent).size());
            po.put("is_like", likes(parent).contains(uid));
            o.put("parent_comment", po);
        }
        return o;
    }
}
