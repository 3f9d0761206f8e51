// Server replacement (tests and the start only): photo and video publishing — upload config and STS
// keys, the object store the OSS client puts into (PUT /oss/{bucket}/{key}, with the OSS upload callback), share-buy
// posts, stickers, tag / brand / goods-name word hints, the video editor's effect packages, and the pictures named on
// this server (the seeded ones and the uploaded ones).
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Uploaded files by "bucket/key"; published posts (share-buy) and videos in upload order. A post must name a cover and
 * pictures that were uploaded here, with a title; a tag sits inside its picture (x, y in 0..1).
 */
public class MediaRoutes implements Routes {

    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<JSONObject> posts = new CopyOnWriteArrayList<>();
    public final List<JSONObject> videos = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(9000);
    private JSONObject seed;

    @Override
    public void register(AppServer server) {
        seed = JSON.parseObject(AppServer.resource("media/media.json"));
        String imgHost = seed.getString("image_host");

        server.route("*", "/api2/serverconfig/index", req -> {
            JSONObject oss = new JSONObject(true);
            oss.put("get_sts_token", "https://www.server.example/api2/oss/sts_token");
            oss.put("image_host", imgHost);
            JSONObject o = new JSONObject(true);
            o.put("oss_video_upload", oss);
            o.put("sts_token", oss.getString("get_sts_token"));
            o.put("sts_img_host", imgHost);
            return o;
        });
        server.route("GET", "/api2/video/get_upload_config", req -> {
            JSONObject o = new JSONObject();
            o.put("sec", seed.getIntValue("video_max_sec"));
            return o;
        });
        server.route("GET", "/api2/video/get_upload_video", req -> {
            String key = req.require("key");
            for (JSONObject v : videos) {
                if (v.getString("video_url").endsWith("/" + key)) {
                    JSONObject o = new JSONObject(true);
                    o.put("id", v.getString("vid"));
                    o.put("share_info", share(v));
                    return o;
                }
            }
            throw new AppServer.ApiError("-1", "视频未上传");
        });
        server.route("GET", "/api2/oss/sts_token", req -> {
            long n = nextId.incrementAndGet();
            JSONObject cred = new JSONObject(true);
            cred.put("AccessKeyId", "STS." + n);
            cred.put("AccessKeySecret", AppServer.md5("secret" + n));
            cred.put("SecurityToken", AppServer.md5("token" + n));
            JSONObject o = new JSONObject(true);
            o.put("bucket", "redlips-video");
            o.put("share_buy_bucket", "redlips-sharebuy");
            o.put("video_key", "video/" + n + ".mp4");
            o.put("cover_key", "img/" + n + ".jpg");
            o.put("callback_url", "https://www.server.example/api2/video/oss_callback");
            o.put("callback_body", "uid=${x:uid}&title=${x:title}&desc=${x:desc}&cover=${x:cover}");
            o.put("credentials", cred);
            return o;
        });
        server.route("PUT", "/oss/{bucket}/{dir}/{name}", req -> {
            if (req.body.length == 0) {
                throw new AppServer.ApiError("-1", "empty object");
            }
            String key = req.path.substring("/oss/".length());
            files.put(key, req.body);
            String vars = req.header("x-oss-callback-var");
            if (req.header("x-oss-callback") != null && vars != null) {
                JSONObject v = JSON.parseObject(new String(Base64.getDecoder().decode(vars), StandardCharsets.UTF_8));
                JSONObject video = new JSONObject(true);
                video.put("vid", String.valueOf(nextId.incrementAndGet()));
                video.put("uid", v.getString("x:uid"));
                video.put("title", v.getString("x:title"));
                video.put("desc", v.getString("x:desc"));
                video.put("cover", v.getString("x:cover"));
                video.put("video_url", imgHost + key.substring(key.indexOf('/') + 1));
                video.put("date_add", System.currentTimeMillis() / 1000);
                videos.add(video);
            }
            return new JSONObject();
        });
        // the pictures named on this server (image_host): an uploaded file as it was uploaded, a picture the seed data
        // names as a plain placeholder of one colour (a name with %s: one per user, by the user's id); the style the app
        // appends (-big2x.jpg, -mid2x.webp, a poster's -poster{id}.jpg) names the same picture
        server.route("GET", "/img/{name}", req -> picture(server, req.path.substring("/img/".length())));
        server.route("GET", "/img/{dir}/{name}", req -> picture(server, req.path.substring("/img/".length())));

        server.route("POST", "/sharebuy/v2", req -> {
            Accounts.Account user = req.login();
            JSONObject content = JSON.parseObject(req.require("content"));
            if (content.getString("title") == null || content.getString("title").trim().isEmpty()) {
                throw new AppServer.ApiError("-1", "请填写标题");
            }
            JSONArray pics = content.getJSONArray("pics");
            if (pics == null || pics.isEmpty() || pics.size() > 9) {
                throw new AppServer.ApiError("-1", "图片数量不对");
            }
            uploaded(imgHost, content.getString("cover"));
            JSONArray pictures = new JSONArray();
            for (int i = 0; i < pics.size(); i++) {
                JSONObject pic = pics.getJSONObject(i);
                uploaded(imgHost, pic.getString("s_image"));
                JSONArray props = pic.getJSONArray("s_property");
                pictures.add(new JSONObject(true).fluentPut("img_url", pic.getString("s_image")).fluentPut("img_desc", pic.getString("s_desc"))
                        .fluentPut("width_height_ratio", pic.getString("width_height_ratio")).fluentPut("s_property", props));
                for (int j = 0; props != null && j < props.size(); j++) {
                    JSONObject t = props.getJSONObject(j);
                    float x = t.getFloatValue("x");
                    float y = t.getFloatValue("y");
                    if (x < 0 || x > 1 || y < 0 || y > 1) {
                        throw new AppServer.ApiError("-1", "标签位置不对");
                    }
                }
            }
            String id = String.valueOf(nextId.incrementAndGet());
            content.put("id", id);
            content.put("uid", user.uid);
            posts.add(content);
            // the post as DiscoverRoutes keeps its posts, so the author's page and the post page serve it
            JSONObject post = new JSONObject(true).fluentPut("id", Integer.parseInt(id)).fluentPut("u_id", user.uid)
                    .fluentPut("title", content.getString("title")).fluentPut("img_desc", content.getString("description"))
                    .fluentPut("time", System.currentTimeMillis() / 1000)
                    .fluentPut("pictures", pictures).fluentPut("goods", new JSONArray()).fluentPut("tags", new JSONArray())
                    .fluentPut("likes", ConcurrentHashMap.newKeySet()).fluentPut("collects", ConcurrentHashMap.newKeySet())
                    .fluentPut("comments", new CopyOnWriteArrayList<JSONObject>());
            server.part(DiscoverRoutes.class).posts.put(post.getIntValue("id"), post);

            JSONObject o = new JSONObject(true);
            o.put("id", id);
            o.put("share_info", share(content.getString("title"), content.getString("description"),
                    content.getString("cover"), "https://static.app.example/sd?id=" + id));
            return o;
        });
        // the older share-buy publish (the image-show screen): its cover and picture must have been uploaded here
        server.route("POST", "/sharebuy", req -> {
            req.login();
            JSONObject content = JSON.parseObject(req.require("content"));
            uploaded(imgHost, content.getString("s_cover"));
            uploaded(imgHost, content.getString("s_image"));
            posts.add(content);
            return new JSONObject(true).fluentPut("url", "https://static.app.example/sd?id=" + nextId.incrementAndGet());
        });
        JSONArray seedVideos = seed.getJSONArray("videos");
        for (int i = 0; i < seedVideos.size(); i++) {
            videos.add(seedVideos.getJSONObject(i));
        }
        server.route("GET", "/video/{vid}/detail/v3", req -> {
            JSONObject v = video(req.param("vid"));
            Accounts.Account me = req.user();
            JSONObject o = new JSONObject(true);
            o.put("id", v.getString("vid"));
            o.put("user_id", v.getString("uid"));
            o.put("vtitle", v.getString("title"));
            o.put("vdesc", v.getString("desc"));
            o.put("cover_url", v.getString("cover"));
            o.put("play_full_path", v.getString("video_url"));
            o.put("full_path_m3u8", v.getString("video_url"));
            o.put("segment_finshed", "0");
            o.put("nick", nick(server, v));
            o.put("play_count", String.valueOf(v.getIntValue("plays")));
            o.put("likes", set(v, "likers").size());
            o.put("collect_count", set(v, "collectors").size());
            o.put("is_collection", me != null && set(v, "collectors").contains(me.uid) ? 1 : 0);
            o.put("comments", String.valueOf(server.part(PlayRoutes.class).newest(v.getString("vid")).size()));
            o.put("share_info", share(v));
            return o;
        });
        server.route("GET", "/video/{vid}/share_info", req -> {
            JSONObject v = video(req.param("vid"));
            return share(v);
        });
        server.route("GET", "/video/detail/recommended", req -> {
            String current = req.param("video_id");
            JSONArray list = new JSONArray();
            for (JSONObject v : videos) {
                if (!v.getString("vid").equals(current)) {
                    JSONObject o = new JSONObject(true);
                    o.put("video_id", v.getIntValue("vid"));
                    o.put("title", v.getString("title"));
                    o.put("imgURL", v.getString("cover"));
                    o.put("username", nick(server, v));
                    o.put("jump_url", "https://static.app.example/video?vid=" + v.getString("vid"));
                    o.put("play", v.getIntValue("plays"));
                    list.add(o);
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("videos_info", list);
            o.put("track_info", "");
            return o;
        });
        server.route("POST", "/video/{vid}/like", req -> {
            JSONObject v = video(req.param("vid"));
            JSONArray likers = set(v, "likers");
            Accounts.Account a = req.login();
            if (likers.contains(a.uid)) {
                throw new AppServer.ApiError("-1", "已经赞过了");
            }
            likers.add(a.uid);
            server.part(UserRoutes.class).liked(a, v.getString("uid"), "video", v.getString("vid"));
            return new JSONObject();
        });
        server.route("*", "/api2/video/add_video_collection", req -> {
            JSONArray c = set(video(req.require("vid")), "collectors");
            String uid = req.login().uid;
            if (!c.contains(uid)) {
                c.add(uid);
            }
            return new JSONObject();
        });
        server.route("*", "/api2/video/un_video_collection", req -> {
            set(video(req.require("vid")), "collectors").remove(req.login().uid);
            return new JSONObject();
        });
        server.route("*", "/api/video/add_play_count", req -> {
            // the players send plays=[{vid,uid,start,end}, ...]
            for (Object o : JSON.parseArray(req.require("plays"))) {
                JSONObject v = video(((JSONObject) o).getString("vid"));
                v.put("plays", v.getIntValue("plays") + 1);
            }
            return new JSONObject();
        });

        // a live on air names its room socket by path on this server (its ws_socket); the answer gives the full address
        server.route("GET", "/videos/live/info/{liveCode}", req -> {
            JSONObject live = JSON.parseObject(live(req.param("liveCode")).toJSONString());
            JSONObject params = live.getJSONObject("l_params");
            if (params.getString("ws_socket").startsWith("/")) {
                params.put("ws_socket", server.origin() + params.getString("ws_socket"));
            }
            live.put("share_info", share(live.getString("l_title"), live.getString("u_nick"), live.getString("u_icon_url"),
                    "https://static.app.example/live?code=" + live.getString("l_code")));
            return live;
        });
        server.route("GET", "/videos/live/attention/{liveId}", req -> {
            JSONObject live = live(req.param("liveId"));
            JSONArray fans = set(live, "attention");
            String uid = req.login().uid;
            if (!fans.contains(uid)) {
                fans.add(uid);
            }
            return new JSONObject();
        });

        // the video editor's effect packages of a kind (animatedsticker, theme, captionstyle) and their files
        server.route("GET", "/video_fx/resource/{type}", req -> {
            JSONArray packages = seed.getJSONObject("video_fx").getJSONArray(req.param("type"));
            JSONArray out = new JSONArray();
            for (int i = 0; packages != null && i < packages.size(); i++) {
                JSONObject p = packages.getJSONObject(i);
                String file = "https://api.app.example/video_fx/file/" + p.getString("id");
                JSONObject o = new JSONObject(true);
                o.put("id", p.getString("id"));
                o.put("alias", p.getString("alias"));
                o.put("version", p.getFloatValue("version"));
                o.put("cover", imgHost + "video_fx/" + p.getString("id") + ".png");
                o.put("path", file + "." + req.param("type"));
                o.put("lic", file + ".lic");
                out.add(o);
            }
            return out;
        });
        server.route("GET", "/video_fx/file/{name}", req -> {
            String name = req.param("name");
            String id = name.substring(0, Math.max(name.lastIndexOf('.'), 0));
            String kind = name.substring(id.length() + 1);
            for (Map.Entry<String, Object> type : seed.getJSONObject("video_fx").entrySet()) {
                for (Object p : (JSONArray) type.getValue()) {
                    if (((JSONObject) p).getString("id").equals(id) && (kind.equals("lic") || kind.equals(type.getKey()))) {
                        return new AppServer.Raw((type.getKey() + " package " + name).getBytes(StandardCharsets.UTF_8),
                                "application/octet-stream");
                    }
                }
            }
            throw new AppServer.ApiError("-1", "素材不存在");
        });
        server.route("GET", "/sharebuy/photo_paster", req -> seed.getJSONArray("stickers"));
        server.route("GET", "/sharebuy/money_type/list", req -> seed.getJSONArray("money_types"));
        server.route("GET", "/brand/hint", req -> words(seed.getJSONArray("brands"), req.param("words"), "w_name"));
        server.route("POST", "/search_es/sharebuy/words/hint_suggest/v2", req -> {
            JSONObject o = new JSONObject();
            o.put("data", words(seed.getJSONArray("tag_words"), req.param("words"), "w_name"));
            return o;
        });
        // the tag screens' search hint (the first tag word) and the title of their tag panel
        server.route("GET", "/search_es/sharebuy/words/hint_words/v2", req -> {
            JSONObject head = new JSONObject(true);
            head.put("hint", seed.getJSONArray("tag_words").getString(0));
            head.put("wg_name", seed.getString("tag_group"));
            JSONObject o = new JSONObject();
            o.put("data", head);
            return o;
        });
        server.route("POST", "/search_es/sharebuy/words/hint_list/v2", req -> {
            JSONObject o = new JSONObject();
            o.put("data", words(seed.getJSONArray("tag_words"), "", "w_name"));
            return o;
        });
        server.route("GET", "/goods/topic/filter/keyword", req -> {
            JSONObject o = new JSONObject();
            o.put("data", words(seed.getJSONArray("goods_names"), req.param("keyword"), "t_name"));
            return o;
        });
    }

    public JSONObject video(String vid) {
        for (JSONObject v : videos) {
            if (v.getString("vid").equals(vid)) {
                return v;
            }
        }
        throw new AppServer.ApiError("-1", "视频不存在");
    }

    /** The nick of the video's author, from the author's account (a video keeps no copy of it). */
    private static String nick(AppServer server, JSONObject v) {
        Accounts.Account author = server.accounts.byUid.get(v.getString("uid"));
        return author == null ? "" : author.nick;
    }

    public JSONObject live(String code) {
        JSONArray lives = seed.getJSONArray("lives");
        for (int i = 0; i < lives.size(); i++) {
            JSONObject l = lives.getJSONObject(i);
            if (code.equals(l.getString("l_code")) || code.equals(l.getString("l_id"))) {
                return l;
            }
        }
        throw new AppServer.ApiError("-1", "直播不存在");
    }

    /** The seeded lives as they are now. */
    public List<JSONObject> lives() {
        return seed.getJSONArray("lives").toJavaList(JSONObject.class);
    }

    private static synchronized JSONArray set(JSONObject o, String name) {
        if (o.getJSONArray(name) == null) {
            o.put(name, new JSONArray(new CopyOnWriteArrayList<Object>()));
        }
        return o.getJSONArray(name);
    }

    /** A video's ShareEntity: its title, text, cover and page. */
    static JSONObject share(JSONObject v) {
        return share(v.getString("title"), v.getString("desc"), v.getString("cover"), "https://static.app.example/video?vid=" + v.getString("vid"));
    }

    /** A ShareEntity: the same title, text, icon and link on every platform. */
    static JSONObject share(String title, String desc, String icon, String url) {
        JSONObject share = new JSONObject(true);
        share.put("shareTitle", title);
        for (String p : new String[]{"pengyouquan", "weixin", "qqzone", "weibo", "qq"}) {
            JSONObject d = new JSONObject(true);
            d.put("title", title);
            d.put("desc", desc);
            d.put("content", desc);
            d.put("icon_url", icon);
            d.put("target_url", url);
            share.put(p, d);
        }
        return share;
    }

    /** The words containing the typed text (all words for ""), as {key: word} items. */
    private static JSONArray words(JSONArray all, String typed, String key) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.size(); i++) {
            String w = all.getString(i);
            if (typed != null && w.contains(typed)) {
                JSONObject o = new JSONObject();
                o.put(key, w);
                out.add(o);
            }
        }
        return out;
    }

    private AppServer.Raw picture(AppServer server, String name) throws IOException {
        // the size suffix the app adds, then a poster (<picture>-poster<id>.jpg, as a material's or a group's) is its picture
        String key = name.replaceFirst("-\\w+\\.\\w+$", "").replaceFirst("-poster\\d+\\.jpg$", "");
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            if (f.getKey().endsWith("/" + key)) {
                String type = URLConnection.guessContentTypeFromName(key);
                return new AppServer.Raw(f.getValue(), type == null ? "application/octet-stream" : type);
            }
        }
        if (!AppServer.seededPictures.contains(key)
                && server.accounts.byUid.keySet().stream().noneMatch(u -> AppServer.seededPictures.contains(key.replace(u, "%s")))) {
            throw new AppServer.ApiError("-1", "图片不存在: " + name);
        }
        int[] pixels = new int[200 * 200];
        Arrays.fill(pixels, key.hashCode() & 0xFFFFFF);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, 200, 200, pixels, 0, 200);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new AppServer.Raw(out.toByteArray(), "image/png");
    }

    private void uploaded(String imgHost, String url) {
        String key = url == null || !url.startsWith(imgHost) ? null : url.substring(imgHost.length());
        for (String k : files.keySet()) {
            if (key != null && k.endsWith("/" + key)) {
                return;
            }
        }
        throw new AppServer.ApiError("-1", "图片未上传: " + url);
    }
}
