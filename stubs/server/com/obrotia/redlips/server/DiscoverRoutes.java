// Server replacement (tests and the start only): share-buy posts (detail, likes, collects, following the author,
// (UserRoutes), reports, delete), their comments, channels (and their search), the goods search of the discover part
// and the older search screen's video search and the video collections (MediaRoutes' videos).
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * Posts and channels are seeded from server/discover/discover.json; their users (nick, avatar) are the accounts,
 * their goods the mall's (MallRoutes). Likes, collects and channel follows are sets of uids (following the author is
 * UserRoutes' state); comments are kept per post (a reply names its parent); reports are kept in a list.
 * Search matches the keyword against the names and titles of the mall's goods on the shelf.
 */
public class DiscoverRoutes implements Routes {

    public final Map<Integer, JSONObject> posts = new ConcurrentHashMap<>();
    /** name → channel, the seed's first, then those made since in the order they were made. */
    public final Map<String, JSONObject> channels = Collections.synchronizedMap(new LinkedHashMap<>());
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    private final Map<Integer, Set<String>> tagSubs = new ConcurrentHashMap<>();
    private Accounts acc;
    private AppServer server;
    private final AtomicInteger nextId = new AtomicInteger(7000);
    private JSONObject seed;

    @Override
    public void register(AppServer server) {
        seed = JSON.parseObject(AppServer.resource("discover/discover.json"));
        acc = server.accounts;
        this.server = server;
        for (Object o : seed.getJSONArray("channels")) {
            JSONObject c = (JSONObject) o;
            c.put("update_time", System.currentTimeMillis() / 1000 - c.getIntValue("updated_hours_ago") * 3600L);
            channels.put(c.getString("name"), c);
        }
        for (Object o : seed.getJSONArray("posts")) {
            JSONObject p = (JSONObject) o;
            p.put("likes", set(p.getJSONArray("likes")));
            p.put("collects", set(p.getJSONArray("collects")));
            List<JSONObject> comments = new CopyOnWriteArrayList<>();
            for (Object c : p.getJSONArray("comments")) {
                JSONObject cm = (JSONObject) c;
                cm.put("id", String.valueOf(nextId.incrementAndGet()));
                cm.put("likes", set(cm.getJSONArray("likes")));
                comments.add(cm);
            }
            p.put("comments", comments);
            posts.put(p.getIntValue("id"), p);
        }

        // ---- a post
        server.route("GET", "/sharebuy/{id}/detail/v3", req -> {
            JSONObject p = post(req.param("id"));
            synchronized (p) {
                p.put("pv", p.getIntValue("pv") + 1);
            }
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"id", "u_id", "title", "img_desc", "pv", "pictures", "tags"}) {
                o.put(k, p.get(k));
            }
            JSONObject u = user(p.getString("u_id"));
            o.put("nick", u.getString("nick"));
            o.put("avatar", u.getString("avatar"));
            o.put("date_time_str", PlayRoutes.ago(p.getLongValue("time")));
            JSONObject share = new JSONObject(true);
            share.put("title", p.getString("title"));
            share.put("content", p.getString("img_desc"));
            share.put("target_url", "https://www.app.example/sharebuy/" + p.getString("id"));
            o.put("share_info", share);
            return o;
        });
        server.route("GET", "/sharebuy/{id}/share_info", req -> {
            JSONObject p = post(req.param("id"));
            return MediaRoutes.share(p.getString("title"), p.getString("img_desc"),
                    p.getJSONArray("pictures").getJSONObject(0).getString("img_url"), "https://static.app.example/sd?id=" + p.getString("id"));
        });
        server.route("GET", "/sharebuy/{id}/append", req -> {
            JSONObject p = post(req.param("id"));
            Accounts.Account a = req.user();
            String uid = a == null ? "" : a.uid;
            JSONObject o = new JSONObject(true);
            o.put("like_count", likes(p).size());
            o.put("collect_count", collects(p).size());
            o.put("comment_count", comments(p).size());
            o.put("is_like", likes(p).contains(uid));
            o.put("is_collect", collects(p).contains(uid));
            o.put("is_user_attach", server.part(UserRoutes.class).following(uid).contains(p.getString("u_id")));
            o.put("list", postGoods(p));
            o.put("count", postGoods(p).size());
            JSONArray top = new JSONArray();
            List<JSONObject> cs = comments(p);
            for (int i = cs.size() - 1; i >= 0 && top.size() < 3; i--) {
                JSONObject c = comment(p, cs.get(i), uid);
                c.put("id", Integer.parseInt(c.getString("id")));
                top.add(c);
            }
            o.put("topn_comments", top);
            return o;
        });
        server.route("GET", "/sharebuy/{id}/related", req -> {
            JSONObject p = post(req.param("id"));
            JSONArray list = new JSONArray();
            int tick = parse(req.param("tick"));
            if (tick == 0) {
                for (JSONObject other : posts.values()) {
                    if (other != p && !other.getBooleanValue("deleted")) {
                        list.add(card(other));
                    }
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("tick", list.isEmpty() ? tick : 1);
            o.put("sharebuy_info", list);
            return o;
        });
        // a post's goods; a video's are the mall goods whose videos (PlayRoutes) name it
        AppServer.Handler contentGoods = req -> "video".equals(req.param("type"))
                ? server.part(MallRoutes.class).goodsCards(server.part(PlayRoutes.class).goodsOfVideo(req.param("id")))
                : postGoods(post(req.param("id")));
        server.route("GET", "/v1/content/{type}/{id}/goods/recommend", contentGoods);
        server.route("GET", "/v2/content/{type}/{id}/goods/recommend", req -> {
            JSONObject o = new JSONObject(true);
            o.put("list", contentGoods.handle(req));
            return o;
        });
        server.route("POST", "/sharebuy/like/{id}", req -> {
            Accounts.Account a = req.login();
            JSONObject p = post(req.param("id"));
            Set<Object> likes = likes(p);
            if (likes.add(a.uid)) {
                server.part(UserRoutes.class).liked(a, p.getString("u_id"), "sharebuy", p.getString("id"));
            }
            return likes.size();
        });
        server.route("POST", "/sharebuy/{id}/collect", req -> collects(post(req.param("id"))).add(req.login().uid));
        server.route("POST", "/sharebuy/{id}/uncollect", req -> collects(post(req.param("id"))).remove(req.login().uid));
        server.route("DELETE", "/sharebuy/{id}", req -> {
            JSONObject p = post(req.param("id"));
            if (!p.getString("u_id").equals(req.login().uid)) {
                throw new AppServer.ApiError("-1", "只能删除自己的晒单");
            }
            p.put("deleted", true);
            return new JSONObject();
        });
        server.route("POST", "/report", req -> report(req, req.require("target_type"), req.require("target_id"), req.require("reason")));
        // the older screens' video report: the reason comes as content (none from some screens)
        server.route("GET", "/api/report/add", req -> {
            report(req, "video", req.require("vid"), req.param("content") == null ? "" : req.param("content"));
            JSONObject o = new JSONObject();
            o.put("result", "true");
            return o;
        });
        server.route("GET", "/sharebuy/{id}/{kind}_user_list", req -> {
            JSONObject p = post(req.param("id"));
            Set<Object> uids = "like".equals(req.param("kind")) ? likes(p) : collects(p);
            String last = req.param("last_id");
            boolean after = last == null || "0".equals(last);
            JSONArray list = new JSONArray();
            for (Object uid : uids) {
                if (after) {
                    JSONObject u = user(String.valueOf(uid));
                    JSONObject o = new JSONObject(true);
                    o.put("id", u.getString("uid"));
                    o.put("nick", u.getString("nick"));
                    o.put("avatar", u.getString("avatar"));
                    o.put("date_time_str", "");
                    list.add(o);
                }
                after = after || String.valueOf(uid).equals(last);
            }
            return list;
        });

        // ---- comments
        server.route("GET", "/sharebuy/{id}/combined_comment/v2", req -> {
            JSONObject p = post(req.param("id"));
            Accounts.Account a = req.user();
            String uid = a == null ? "" : a.uid;
            int before = parse(req.param("c_id"));
            JSONArray latest = new JSONArray();
            JSONArray hot = new JSONArray();
            List<JSONObject> cs = comments(p);
            for (int i = cs.size() - 1; i >= 0; i--) {
                JSONObject c = cs.get(i);
                if ((before == 0 || Integer.parseInt(c.getString("id")) < before) && latest.size() < 20) {
                    latest.add(comment(p, c, uid));
                }
                if (before == 0 && likesOf(c).size() >= 3) {
                    hot.add(comment(p, c, uid));
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("u_id", p.getIntValue("u_id"));
            o.put("comments_count", String.valueOf(cs.size()));
            o.put("hot_comments", hot);
            o.put("latest_comments", latest);
            return o;
        });
        AppServer.Handler addComment = req -> {
            Accounts.Account a = req.login();
            JSONObject p = post(req.param("id"));
            String content = req.param("content") == null ? "" : req.param("content").trim();
            if (content.isEmpty()) {
                throw new AppServer.ApiError("-1", "评论内容不能为空");
            }
            if (content.length() > 140) {
                throw new AppServer.ApiError("-1", "评论内容不能超过140个字!");
            }
            JSONObject c = new JSONObject(true);
            c.put("id", String.valueOf(nextId.incrementAndGet()));
            c.put("u_id", a.uid);
            c.put("content", content);
            c.put("likes", set(new JSONArray()));
            c.put("time", System.currentTimeMillis() / 1000);
            String pid = req.param("pid");
            if (pid != null && !pid.isEmpty() && !"-1".equals(pid)) { // -1: the app's mark for a comment on the post itself
                c.put("pid", findComment(p, pid).getString("id"));
            }
            comments(p).add(c);
            return comment(p, c, a.uid);
        };
        server.route("POST", "/sharebuy/comment/v3/{id}", addComment);
        // the older comments-on-me screen (MessageRemarkActivity) answers a comment message (UserRoutes'): its pid
        // is the message's id, and the reply's parent is the newest comment of the message's sender on the post
        server.route("POST", "/sharebuy/comment/{id}", req -> {
            for (JSONObject m : server.part(UserRoutes.class).messages) {
                if (m.getString("id").equals(req.param("pid"))) {
                    for (JSONObject c : comments(post(req.param("id")))) {
                        if (c.getString("u_id").equals(m.getString("uid"))) {
                            req.params.put("pid", c.getString("id"));
                        }
                    }
                }
            }
            return addComment.handle(req);
        });
        server.route("DELETE", "/sharebuy/comment/{cid}", req -> {
            String uid = req.login().uid;
            for (JSONObject p : posts.values()) {
                for (JSONObject c : comments(p)) {
                    if (c.getString("id").equals(req.param("cid"))) {
                        if (!uid.equals(c.getString("u_id")) && !uid.equals(p.getString("u_id"))) {
                            throw new AppServer.ApiError("-1", "不能删除别人的评论");
                        }
                        comments(p).remove(c);
                        return new JSONObject();
                    }
                }
            }
            throw new AppServer.ApiError("-1", "评论不存在");
        });
        server.route("POST", "/sharebuy/likecomment/{cid}", req -> {
            String uid = req.login().uid;
            for (JSONObject p : posts.values()) {
                for (JSONObject c : comments(p)) {
                    if (c.getString("id").equals(req.param("cid"))) {
                        likesOf(c).add(uid);
                        JSONObject o = new JSONObject();
                        o.put("count_now", likesOf(c).size());
                        return o;
                    }
                }
            }
            throw new AppServer.ApiError("-1", "评论不存在");
        });

        // ---- channels
        server.route("GET", "/search_es/activity/all", req -> channelList(req, false));
        server.route("GET", "/search_es/activity/my", req -> channelList(req, true));
        server.route("POST", "/channel/follow", req -> {
            String uid = req.login().uid;
            List<Object> f = channel(req.require("name")).getJSONArray("followers");
            if (!f.contains(uid)) {
                f.add(uid);
            }
            return new JSONObject();
        });
        server.route("POST", "/channel/unfollow", req -> {
            channel(req.require("name")).getJSONArray("followers").remove(req.login().uid);
            return new JSONObject();
        });
        server.route("POST", "/channel/{key}/header", req -> {
            JSONObject c = byKey(req.param("key"));
            Accounts.Account a = req.user();
            JSONObject h = new JSONObject(true);
            h.put("tag_id", c.getString("name"));
            h.put("tag_name", c.getString("name"));
            h.put("tagdesc", c.getString("desc"));
            h.put("focus_url", c.getString("focus_url"));
            h.put("videos_count", String.valueOf(channelPosts(c.getString("name")).size()));
            h.put("users_count", String.valueOf(c.getJSONArray("followers").size()));
            h.put("is_attention", a != null && c.getJSONArray("followers").contains(a.uid));
            h.put("share_info", MediaRoutes.share(c.getString("name"), c.getString("desc"), c.getString("focus_url"),
                    "https://static.app.example/channel?key=" + c.getString("key")));
            JSONObject o = new JSONObject();
            o.put("data", h);
            return o;
        });
        server.route("POST", "/channel/{key}/mixture", req -> {
            JSONObject c = byKey(req.param("key"));
            int scroll = parse(req.param("scroll"));
            JSONArray list = new JSONArray();
            for (JSONObject p : channelPosts(c.getString("name"))) {
                if (scroll == 0 || p.getIntValue("id") < scroll) {
                    JSONObject item = new JSONObject(true);
                    item.put("type", 2);
                    item.put("scroll", p.getString("id"));
                    item.put("share", card(p));
                    list.add(item);
                }
            }
            JSONObject o = new JSONObject();
            o.put("data", list);
            return o;
        });

        // older search screens: channels whose name or description holds q, 20 a page; none -> 1003
        server.route("GET", "/api/search/query_tags", req -> {
            String q = req.require("q").trim();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject c : new ArrayList<>(channels.values())) {
                if (!q.isEmpty() && (c.getString("name").contains(q) || c.getString("desc").contains(q))) {
                    found.add(c);
                }
            }
            int from = Math.max(parse(req.param("page")) - 1, 0) * 20;
            if (from >= found.size()) {
                throw new AppServer.ApiError("1003", "没有相关频道");
            }
            JSONArray list = new JSONArray();
            for (JSONObject c : found.subList(from, Math.min(from + 20, found.size()))) {
                list.add(tagCard(c));
            }
            return list;
        });
        // recommended channels: most followed first
        server.route("GET", "/api/tags/get_recommends", req -> {
            List<JSONObject> all = new ArrayList<>(channels.values());
            all.sort((a, b) -> b.getJSONArray("followers").size() - a.getJSONArray("followers").size());
            JSONArray list = new JSONArray();
            for (JSONObject c : all) {
                list.add(tagCard(c));
            }
            return list;
        });
        // all channels (AllChannelActivity), 20 a page: get_tags_update the last updated first, get_tags_new the
        // most followed first; a page past the end answers 1003
        for (String path : new String[]{"/api/tags/get_tags_update", "/api/tags/get_tags_new"}) server.route("GET", path, req -> {
            List<JSONObject> all = new ArrayList<>(channels.values());
            if (path.endsWith("update")) {
                all.sort((a, b) -> Long.compare(b.getLongValue("update_time"), a.getLongValue("update_time")));
            } else {
                all.sort((a, b) -> b.getJSONArray("followers").size() - a.getJSONArray("followers").size());
            }
            int from = Math.max(parse(req.param("page")) - 1, 0) * 20;
            if (from > 0 && from >= all.size()) {
                throw new AppServer.ApiError("1003", "没有更多数据");
            }
            JSONArray list = new JSONArray();
            for (JSONObject c : all.subList(Math.min(from, all.size()), Math.min(from + 20, all.size()))) {
                JSONObject b = tagCard(c);
                b.put("update_time", c.getString("update_time"));
                list.add(b);
            }
            return list;
        });
        // older search screen's video tab: MediaRoutes' videos whose title or description holds the word, rank = offset
        server.route("GET", "/search/0118/version/{kw}", req -> {
            String k = req.param("kw").trim();
            List<JSONObject> found = videosWith(server, k);
            JSONObject o = new JSONObject(true);
            // no video holds the word: with suggest=true, the longest part of it (two characters or more) one holds
            boolean suggest = found.isEmpty() && "true".equals(req.param("suggest"));
            for (int n = k.length() - 1; suggest && found.isEmpty() && n >= 2; n--) {
                for (int i = 0; i + n <= k.length() && found.isEmpty(); i++) {
                    found = videosWith(server, k.substring(i, i + n));
                    if (!found.isEmpty()) {
                        o.put("isSuggest", true);
                        o.put("suggestwords", k.substring(i, i + n));
                        o.put("inputwords", k);
                    }
                }
            }
            o.put("content", searchContent(server, req, found));
            o.put("channel", new JSONArray());
            return o;
        });
        // no result for the word: the most played videos
        server.route("GET", "/search/nonresult/recommend", req -> {
            List<JSONObject> all = new ArrayList<>(server.part(MediaRoutes.class).videos);
            all.sort((a, b) -> b.getIntValue("plays") - a.getIntValue("plays"));
            return searchContent(server, req, all);
        });

        // ---- post tags
        server.route("GET", "/sharebuy/tag/select/list", req -> {
            int after = parse(req.param("dt_id"));
            Map<Integer, JSONObject> tags = new java.util.TreeMap<>();
            for (JSONObject p : posts.values()) {
                if (p.getBooleanValue("deleted")) {
                    continue;
                }
                for (Object o : p.getJSONArray("tags")) {
                    JSONObject t = (JSONObject) o;
                    int id = t.getIntValue("st_id");
                    if (id <= after) {
                        continue;
                    }
                    JSONObject tag = tags.computeIfAbsent(id, k -> new JSONObject(true));
                    tag.put("dt_id", id);
                    tag.put("dt_name", t.getString("st_name"));
                    tag.put("dt_image", p.getJSONArray("pictures").getJSONObject(0).getString("img_url"));
                    tag.put("dt_count", tag.getIntValue("dt_count") + 1);
                    tag.put("dt_attach", 0);
                    tag.put("direct", "example://app/params?sdtag=" + id);
                }
            }
            return new JSONArray(new ArrayList<Object>(tags.values()));
        });

        server.route("GET", "/sharebuy/tag/{dtId}", req -> {
            int id = parse(req.param("dtId"));
            List<JSONObject> tagged = tagged(id);
            Accounts.Account a = req.user();
            JSONObject o = new JSONObject(true);
            o.put("dt_id", id);
            o.put("dt_name", tagName(id));
            o.put("dt_desc", "");
            o.put("dt_image", tagged.isEmpty() ? "" : tagged.get(0).getJSONArray("pictures").getJSONObject(0).getString("img_url"));
            o.put("dt_count", tagged.size());
            o.put("dt_attach", tagSubs(id).size());
            o.put("attach_state", a != null && tagSubs(id).contains(a.uid) ? 1 : 0);
            return o;
        });
        server.route("GET", "/sharebuy/bytag/{dtId}", req -> {
            int before = parse(req.param("s_id"));
            JSONArray list = new JSONArray();
            for (JSONObject p : tagged(parse(req.param("dtId")))) {
                if (before == 0 || p.getIntValue("id") < before) {
                    list.add(card(p));
                }
            }
            return list;
        });
        server.route("POST", "/sharebuy/tag/sub/{dtId}", req -> tagSubs(parse(req.param("dtId"))).add(req.login().uid));
        server.route("POST", "/sharebuy/tag/unsub/{dtId}", req -> tagSubs(parse(req.param("dtId"))).remove(req.login().uid));

        // ---- goods search
        server.route("GET", "/goods/search/recommend_words", req -> {
            JSONArray items = new JSONArray();
            JSONArray words = seed.getJSONArray("hot_words");
            for (int i = 0; i < words.size(); i++) {
                JSONObject w = new JSONObject(true);
                w.put("w_id", i + 1);
                w.put("w_name", words.getString(i));
                w.put("jump_url", "");
                items.add(w);
            }
            JSONObject o = new JSONObject(true);
            o.put("wg_name", "热门搜索");
            o.put("items", items);
            return o;
        });
        server.route("GET", "/search_es/words/{kw}", req -> {
            JSONArray search = new JSONArray();
            JSONArray gs = new JSONArray();
            List<String> words = words(req.param("kw"));
            for (int i = 0; i < words.size(); i++) {
                JSONObject s = new JSONObject(true);
                s.put("w_id", i + 1);
                s.put("w_name", words.get(i));
                search.add(s);
            }
            for (JSONObject g : match(req.param("kw"))) {
                JSONObject e = new JSONObject(true);
                e.put("g_id", g.getIntValue("id"));
                e.put("g_name", g.getString("name"));
                gs.add(e);
            }
            JSONObject o = new JSONObject(true);
            o.put("search", search);
            o.put("goods", gs);
            o.put("video", new JSONArray());
            o.put("users", new JSONArray());
            o.put("tag", new JSONArray());
            return o;
        });
        // a video collection: MediaRoutes' videos whose title or description holds the word, after rank (each with its
        // place as rank)
        server.route("GET", "/search_es/videos/{kw}", req -> {
            int after = parse(req.param("rank"));
            List<JSONObject> videos = videosWith(server, req.param("kw").trim());
            JSONArray list = new JSONArray();
            for (int i = 0; i < videos.size(); i++) {
                JSONObject v = videos.get(i);
                if (i + 1 > after) {
                    JSONObject u = user(v.getString("uid"));
                    JSONArray likers = v.getJSONArray("likers");
                    list.add(new JSONObject(true).fluentPut("id", v.getIntValue("vid")).fluentPut("title", v.getString("title"))
                            .fluentPut("vdesc", v.getString("desc")).fluentPut("user_id", v.getIntValue("uid"))
                            .fluentPut("cover_url", v.getString("cover"))
                            .fluentPut("comment_count", server.part(PlayRoutes.class).newest(v.getString("vid")).size())
                            .fluentPut("like", likers == null ? 0 : likers.size()).fluentPut("play", v.getIntValue("plays"))
                            .fluentPut("nick", u.getString("nick")).fluentPut("icon_url", u.getString("avatar"))
                            .fluentPut("rank", i + 1).fluentPut("jump_url", "example://app/params?vid=" + v.getString("vid")));
                }
            }
            return list;
        });
        // the brand and category words that hold the word (search) and the matches as goods (goods: 20 after rank,
        // each with its place as rank)
        server.route("GET", "/goods/search_es/{kw}", req -> {
            JSONArray search = new JSONArray();
            JSONArray gs = new JSONArray();
            for (String w : words(req.param("kw"))) {
                JSONObject s = new JSONObject(true);
                s.put("g_name", w);
                search.add(s);
            }
            List<JSONObject> found = match(req.param("kw"));
            for (int i = 0; i < found.size(); i++) {
                JSONObject g = found.get(i);
                if (i + 1 > parse(req.param("rank")) && gs.size() < 20) {
                    JSONObject e = new JSONObject(true);
                    e.put("g_id", g.getIntValue("id"));
                    e.put("g_name", g.getString("name"));
                    e.put("g_title", g.getString("title"));
                    e.put("g_image", g.getString("cover_url"));
                    e.put("g_price_shop", g.getString("price_shop"));
                    e.put("g_price_market", g.getString("price_market"));
                    e.put("gd_number", g.getIntValue("store_number"));
                    e.put("rank", i + 1);
                    gs.add(e);
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("search", search);
            o.put("goods", gs);
            return o;
        });
        server.route("GET", "/search/target/{kw}", req -> {
            JSONObject o = new JSONObject();
            String url = seed.getJSONObject("redirects").getString(req.param("kw"));
            o.put("url", url == null ? "" : url);
            return o;
        });
        server.route("GET", "/search/goods_list", req -> {
            List<JSONObject> found = match(req.param("word"));
            int from = Math.min(parse(req.param("page_mark")), found.size());
            int size = req.param("page_size") == null ? 20 : parse(req.param("page_size"));
            JSONArray page = new JSONArray();
            page.addAll(found.subList(from, Math.min(from + size, found.size())));
            JSONObject o = new JSONObject(true);
            o.put("goods", page);
            o.put("tags", new JSONArray());
            return o;
        });
        server.route("GET", "/v2/goods/recommend/recommand_search", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject g : goods()) {
                if (!match(req.param("keywords")).contains(g)) {
                    list.add(g);
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("goods", list);
            o.put("word", "");
            return o;
        });
    }

    // ---------------------------------------------------------------- helpers

    public JSONObject post(String id) {
        JSONObject p = posts.get(parse(id));
        if (p == null || p.getBooleanValue("deleted")) {
            throw new AppServer.ApiError("404", "晒单不存在");
        }
        return p;
    }

    @SuppressWarnings("unchecked")
    public static Set<Object> likes(JSONObject p) {
        return (Set<Object>) p.get("likes");
    }

    @SuppressWarnings("unchecked")
    public static Set<Object> collects(JSONObject p) {
        return (Set<Object>) p.get("collects");
    }

    @SuppressWarnings("unchecked")
    public static List<JSONObject> comments(JSONObject p) {
        return (List<JSONObject>) p.get("comments");
    }

    @SuppressWarnings("unchecked")
    private static Set<Object> likesOf(JSONObject c) {
        return (Set<Object>) c.get("likes");
    }

    public JSONObject channel(String name) {
        JSONObject c = channels.get(name);
        if (c == null) {
            throw new AppServer.ApiError("-1", "频道不存在");
        }
        return c;
    }

    /** uids subscribed to a post tag. */
    public Set<String> tagSubs(int tagId) {
        return tagSubs.computeIfAbsent(tagId, k -> ConcurrentHashMap.newKeySet());
    }

    private List<JSONObject> tagged(int tagId) {
        tagName(tagId);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : posts.values()) {
            for (Object t : p.getJSONArray("tags")) {
                if (!p.getBooleanValue("deleted") && ((JSONObject) t).getIntValue("st_id") == tagId) {
                    out.add(p);
                }
            }
        }
        out.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
        return out;
    }

    private String tagName(int tagId) {
        for (JSONObject p : posts.values()) {
            for (Object t : p.getJSONArray("tags")) {
                if (((JSONObject) t).getIntValue("st_id") == tagId) {
                    return ((JSONObject) t).getString("st_name");
                }
            }
        }
        throw new AppServer.ApiError("404", "标签不存在");
    }

    private JSONObject byKey(String key) {
        for (JSONObject c : channels.values()) {
            if (c.getString("key").equals(key)) {
                return c;
            }
        }
        throw new AppServer.ApiError("-1", "频道不存在");
    }

    public Object report(AppServer.Request req, String type, String id, String reason) {
        JSONObject r = new JSONObject(true);
        Accounts.Account a = req.user();
        r.put("uid", a == null ? "" : a.uid);
        r.put("target_type", type);
        r.put("target_id", id);
        r.put("reason", reason);
        reports.add(r);
        return new JSONObject();
    }

    private static Set<Object> set(JSONArray a) {
        Set<Object> s = ConcurrentHashMap.newKeySet();
        for (Object o : a) {
            s.add(String.valueOf(o));
        }
        return s;
    }

    /** The account's uid, nick and avatar (its icon). */
    private JSONObject user(String uid) {
        Accounts.Account a = acc.byUid.get(uid);
        JSONObject u = new JSONObject(true);
        u.put("uid", uid);
        u.put("nick", a == null ? "用户" + uid : a.nick);
        u.put("avatar", a == null ? "" : a.icon_url);
        return u;
    }

    private JSONObject findComment(JSONObject p, String id) {
        for (JSONObject c : comments(p)) {
            if (c.getString("id").equals(id)) {
                return c;
            }
        }
        throw new AppServer.ApiError("-1", "评论不存在");
    }

    private JSONObject comment(JSONObject p, JSONObject c, String uid) {
        JSONObject u = user(c.getString("u_id"));
        JSONObject o = new JSONObject(true);
        o.put("id", c.getString("id"));
        o.put("u_id", c.getString("u_id"));
        o.put("nick", u.getString("nick"));
        o.put("avatar", u.getString("avatar"));
        o.put("content", c.getString("content"));
        o.put("date_str", PlayRoutes.ago(c.getLongValue("time")));
        o.put("like_count", likesOf(c).size());
        o.put("is_like", likesOf(c).contains(uid));
        if (c.getString("pid") != null) {
            for (JSONObject parent : comments(p)) {
                if (parent.getString("id").equals(c.getString("pid"))) {
                    JSONObject pc = new JSONObject(true);
                    pc.put("id", Integer.parseInt(parent.getString("id")));
                    pc.put("u_id", parent.getString("u_id"));
                    pc.put("nick", user(parent.getString("u_id")).getString("nick"));
                    pc.put("content", parent.getString("content"));
                    pc.put("like_count", likesOf(parent).size());
                    pc.put("is_like", likesOf(parent).contains(uid));
                    o.put("parent_comment", pc);
                }
            }
        }
        return o;
    }

    private JSONArray postGoods(JSONObject p) {
        return server.part(MallRoutes.class).goodsCards(p.getJSONArray("goods").toJavaList(String.class));
    }

    /** The mall's goods on the shelf as the search answers them (GoodsEntity, with brand and category), by g_id. */
    private List<JSONObject> goods() {
        MallRoutes mall = server.part(MallRoutes.class);
        List<JSONObject> out = new ArrayList<>();
        List<String> ids = mall.goods.keySet().stream().sorted().map(String::valueOf).collect(Collectors.toList());
        for (Object o : mall.goodsCards(ids)) {
            JSONObject c = (JSONObject) o, g = mall.goods.get(c.getLongValue("g_id")), e = new JSONObject(true);
            e.put("id", c.getIntValue("g_id"));
            e.put("name", c.getString("g_name"));
            e.put("title", c.getString("g_title"));
            e.put("brand", g.getString("brand"));
            e.put("category", g.getString("category"));
            e.put("price_shop", c.getString("g_price_shop"));
            e.put("price_market", c.getString("g_price_market"));
            e.put("cover_url", c.getString("g_image"));
            e.put("store_number", c.getIntValue("gd_number"));
            out.add(e);
        }
        return out;
    }

    /** A post as the list items (MainShareList / SharebuyInfoEntity) read it. */
    private JSONObject card(JSONObject p) {
        JSONObject u = user(p.getString("u_id"));
        JSONObject o = new JSONObject(true);
        o.put("s_id", p.getIntValue("id"));
        o.put("title", p.getString("title"));
        o.put("s_title", p.getString("title"));
        o.put("s_desc", p.getString("img_desc"));
        String img = p.getJSONArray("pictures").getJSONObject(0).getString("img_url");
        o.put("s_image", img);
        o.put("s_cover", img);
        o.put("s_like_count", likes(p).size());
        o.put("s_collect_count", collects(p).size());
        o.put("s_comment_count", comments(p).size());
        o.put("s_create_user_id", p.getIntValue("u_id"));
        o.put("user_nick", u.getString("nick"));
        o.put("user_icon_url", u.getString("avatar"));
        JSONObject su = new JSONObject(true);
        su.put("u_id", p.getIntValue("u_id"));
        su.put("u_nick", u.getString("nick"));
        su.put("u_icon", u.getString("avatar"));
        o.put("s_user", su);
        o.put("jump_url", "example://app/params?sd=" + p.getString("id"));
        return o;
    }

    private List<JSONObject> channelPosts(String name) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : posts.values()) {
            if (name.equals(p.getString("channel")) && !p.getBooleanValue("deleted")) {
                out.add(p);
            }
        }
        out.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
        return out;
    }

    /** A channel as the older search lists read it (SearchChannelBean: cnts; RecommendBean: count, face_url). */
    private JSONObject tagCard(JSONObject c) {
        String videos = String.valueOf(channelPosts(c.getString("name")).size());
        JSONObject b = new JSONObject(true);
        b.put("id", c.getString("key"));
        b.put("name", c.getString("name"));
        b.put("face_url", c.getString("icon"));
        b.put("cnts", videos);
        b.put("count", videos);
        b.put("users_count", String.valueOf(c.getJSONArray("followers").size()));
        b.put("create_user", user(c.getString("creator")));
        return b;
    }

    /** A page (rank = offset, size) of videos as SearchDataList's ContentBean reads them. */
    private static JSONArray searchContent(AppServer server, AppServer.Request req, List<JSONObject> videos) {
        Accounts.Account me = req.user();
        int from = Math.min(parse(req.param("rank")), videos.size());
        int size = req.param("size") == null ? 20 : parse(req.param("size"));
        JSONArray list = new JSONArray();
        for (JSONObject v : videos.subList(from, Math.min(from + size, videos.size()))) {
            Accounts.Account u = server.accounts.byUid.get(v.getString("uid"));
            JSONArray likers = v.getJSONArray("likers");
            JSONObject user = new JSONObject(true);
            user.put("id", v.getIntValue("uid"));
            user.put("nick", u == null ? "" : u.nick);
            user.put("avatar", u == null ? "" : u.icon_url);
            JSONObject b = new JSONObject(true);
            b.put("id", v.getIntValue("vid"));
            b.put("title", v.getString("title"));
            b.put("dcrp", v.getString("desc"));
            b.put("cover_url", v.getString("cover"));
            b.put("jump_url", "example://app/params?vid=" + v.getString("vid"));
            b.put("play_count", v.getIntValue("plays"));
            b.put("like_count", likers == null ? 0 : likers.size());
            b.put("is_like", me != null && likers != null && likers.contains(me.uid));
            b.put("user", user);
            JSONObject c = new JSONObject(true);
            c.put("type", "video");
            c.put("video", b);
            list.add(c);
        }
        return list;
    }

    private JSONArray channelList(AppServer.Request req, boolean mine) {
        Accounts.Account a = mine ? req.login() : req.user();
        int after = parse(req.param("rank"));
        JSONArray list = new JSONArray();
        int rank = 0;
        for (JSONObject c : new ArrayList<>(channels.values())) {
            rank++;
            boolean following = a != null && c.getJSONArray("followers").contains(a.uid);
            if (rank <= after || (mine && !following)) {
                continue;
            }
            String name = c.getString("name");
            JSONObject b = new JSONObject(true);
            b.put("rank", rank);
            b.put("icon", c.getString("icon"));
            b.put("actionName", name);
            b.put("contentNumber", String.valueOf(channelPosts(name).size()));
            b.put("focusNumber", String.valueOf(c.getJSONArray("followers").size()));
            b.put("focusStatus", following);
            b.put("universalNavigator", "example://app/params?channelId=" + rank
                    + "&info=" + enc("https://napi.app.example/channel/" + c.getString("key") + "/header")
                    + "&data=" + enc("https://napi.app.example/channel/" + c.getString("key") + "/mixture"));
            list.add(b);
        }
        return list;
    }

    private List<JSONObject> match(String kw) {
        List<JSONObject> out = new ArrayList<>();
        String k = kw == null ? "" : kw.trim();
        if (k.isEmpty()) {
            return out;
        }
        for (JSONObject g : goods()) {
            if (g.getString("name").contains(k) || g.getString("title").contains(k)) {
                out.add(g);
            }
        }
        return out;
    }

    /** The goods' brand and category words that hold the typed word, each once. */
    private List<String> words(String kw) {
        java.util.Set<String> out = new java.util.LinkedHashSet<>();
        String k = kw == null ? "" : kw.trim();
        for (JSONObject g : goods()) {
            for (String w : new String[]{g.getString("brand"), g.getString("category")}) {
                if (!k.isEmpty() && w != null && w.contains(k)) {
                    out.add(w);
                }
            }
        }
        return new ArrayList<>(out);
    }

    /** MediaRoutes' videos whose title or description holds the word. */
    private static List<JSONObject> videosWith(AppServer server, String k) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject v : server.part(MediaRoutes.class).videos) {
            String t = v.getString("title"), d = v.getString("desc");
            if (!k.isEmpty() && ((t != null && t.contains(k)) || (d != null && d.contains(k)))) {
                found.add(v);
            }
        }
        return found;
    }

    private static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
