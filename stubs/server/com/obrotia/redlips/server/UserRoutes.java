// Server replacement (tests and the start only): the user part's paths — profile, passwords, phone and
// third-party bindings, the sign-up by phone or after a third-party login, a user's home page (profile, posts and
// videos, deleting one's video), my collections, follows and fans, and the message centre.
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Seeded from server/user/seed.json: more users, profile extras (sex, desc, background), who follows whom,
 * third-party bindings and messages. A follow adds a fans message (type 4) for the followed user and moves
 * both users' attention/fans counters; a like of a video or post adds a like message (type 6) for its owner.
 * Lists are pages of 20 (a user's home page 30), newest first; message lists page by the last id seen; an empty later page answers 1003
 * (no more data).
 */
public class UserRoutes implements Routes {

    static final int PAGE = 20;
    /** A user's home page goes by 30 rows: its grid mode asks for the next page past pages x 30 - 3 rows. */
    static final int HOME_PAGE = 30;

    /** uid → {background}. */
    public final Map<String, JSONObject> profiles = new ConcurrentHashMap<>();
    /** uid → the uids that user follows, in follow order. */
    public final Map<String, Set<String>> follows = new ConcurrentHashMap<>();
    /** uid → bindings [{source, open_id}] (source 1 QQ, 2 WeChat, 3 Weibo). */
    public final Map<String, List<JSONObject>> binds = new ConcurrentHashMap<>();
    /** Every message: to_uid, type, id, uid/nick/icon_url of the sender, title, content, ... */
    public final List<JSONObject> messages = new CopyOnWriteArrayList<>();
    /** Private letters, oldest first. */
    public final List<JSONObject> letters = new CopyOnWriteArrayList<>();
    private final AtomicLong nextMessageId = new AtomicLong(5000);
    private Accounts acc;
    private AppServer server;

    @Override
    public void register(AppServer server) {
        this.server = server;
        acc = server.accounts;
        JSONObject seed = JSON.parseObject(AppServer.resource("user/seed.json"));
        JSONArray users = seed.getJSONArray("users");
        for (int i = 0; i < users.size(); i++) {
            Accounts.Account a = users.getObject(i, Accounts.Account.class);
            acc.byUid.put(a.uid, a);
        }
        JSONObject p = seed.getJSONObject("profiles");
        for (String uid : p.keySet()) {
            JSONObject pr = p.getJSONObject(uid);
            Accounts.Account a = acc.byUid.get(uid);
            a.sex = (String) pr.remove("sex");
            a.desc = (String) pr.remove("desc");
            profiles.put(uid, pr);
        }
        JSONObject f = seed.getJSONObject("follows");
        for (String uid : f.keySet()) {
            following(uid).addAll(f.getJSONArray(uid).toJavaList(String.class));
        }
        JSONObject b = seed.getJSONObject("binds");
        for (String uid : b.keySet()) {
            binds(uid).addAll(b.getJSONArray(uid).toJavaList(JSONObject.class));
        }
        JSONArray ms = seed.getJSONArray("messages");
        for (int i = 0; i < ms.size(); i++) {
            JSONObject msg = ms.getJSONObject(i);
            msg.put("id", nextMessageId.incrementAndGet());
            messages.add(0, msg);
        }

        // ---- profile
        server.route("POST", "/api/user/update_userinfo", req -> {
            Accounts.Account a = req.login();
            String nick = req.param("nick");
            if (nick != null && !nick.trim().isEmpty()) {
                for (Accounts.Account o : acc.byUid.values()) {
                    if (o != a && nick.trim().equals(o.nick)) {
                        throw new AppServer.ApiError("-1", "昵称已被使用");
                    }
                }
                a.nick = nick.trim();
            }
            if (req.param("sex") != null && !req.param("sex").isEmpty()) {
                a.sex = "2".equals(req.param("sex")) ? "2" : "1";
            }
            if (req.param("desc") != null && !req.param("desc").isEmpty()) {
                a.desc = req.param("desc");
            }
            return result(true);
        });
        server.route("POST", "/api/user/update_user_icon", req -> {
            req.login().icon_url = req.require("url");
            JSONObject o = new JSONObject();
            o.put("success", "1");
            return o;
        });
        // "1": the nick is taken (CompleteInfoActivity then offers to clear it), "0": free
        server.route("GET", "/api/user/chk_nick", req -> nickTaken(req.require("nick"), null) ? "1" : "0");
        // the background shop (pages of 20) and the chosen background of my home page
        JSONArray shop = seed.getJSONArray("backgrounds");
        server.route("POST", "/api2/user/get_background", req -> new JSONArray(new ArrayList<Object>(page(shop, req))));
        server.route("POST", "/api2/user/update_background", req -> {
            String url = req.require("bg_url");
            boolean known = false;
            for (int i = 0; i < shop.size(); i++) {
                known |= url.equals(shop.getJSONObject(i).getString("url"));
            }
            if (!known) {
                throw new AppServer.ApiError("-1", "背景不存在");
            }
            profile(req.login().uid).put("background", url);
            return result(true);
        });

        // ---- a user's home page (PersonalCenterActivity): the profile and that user's share-buy posts (DiscoverRoutes)
        server.route("GET", "/user/get_uid", req -> publicUser(req.require("uid")));
        server.route("GET", "/user/homepageDetail/{uid}", req -> {
            String uid = req.require("uid");
            JSONObject o = new JSONObject(true);
            o.put("userInfo", publicUser(uid));
            o.put("list", homePosts(server.part(DiscoverRoutes.class), uid, req.user(), Integer.parseInt(req.require("scroll"))));
            return o;
        });
        // a video of mine deleted from my home page's list: only its uploader may
        server.route("POST", "/api/video/delete", req -> {
            JSONObject v = server.part(MediaRoutes.class).video(req.require("vid"));
            if (!req.login().uid.equals(v.getString("uid"))) {
                throw new AppServer.ApiError("-1", "只能删除自己的视频");
            }
            server.part(MediaRoutes.class).videos.remove(v);
            return result(true);
        });

        // ---- my collections: the videos (MediaRoutes) and then the share-buy posts (DiscoverRoutes) I collected, newest
        // first; last_id "v_s" names the lowest video and post id sent so far ("0_0": from the top)
        server.route("GET", "/user/collection_list", req -> {
            String me = req.login().uid;
            String[] last = req.require("last_id").split("_");
            long vBefore = Long.parseLong(last[0]);
            long sBefore = Long.parseLong(last[1]);
            List<JSONObject> videos = new ArrayList<>();
            for (JSONObject v : server.part(MediaRoutes.class).videos) {
                JSONArray collectors = v.getJSONArray("collectors");
                long id = v.getLongValue("vid");
                if (sBefore == 0 && collectors != null && collectors.contains(me) && (vBefore == 0 || id < vBefore)) {
                    videos.add(collected(id, 1, v.getString("cover"), v.getString("title"), collectors.size(), 0, 0));
                }
            }
            List<JSONObject> posts = new ArrayList<>();
            for (JSONObject post : server.part(DiscoverRoutes.class).posts.values()) {
                long id = post.getLongValue("id");
                JSONArray pics = post.getJSONArray("pictures");
                if (!post.getBooleanValue("deleted") && DiscoverRoutes.collects(post).contains(me) && (sBefore == 0 || id < sBefore)) {
                    posts.add(collected(id, 2, pics.isEmpty() ? "" : pics.getJSONObject(0).getString("img_url"),
                            post.getString("title"), DiscoverRoutes.collects(post).size(), DiscoverRoutes.comments(post).size(), pics.size()));
                }
            }
            videos.sort((x, y) -> Long.compare(y.getLongValue("id"), x.getLongValue("id")));
            posts.sort((x, y) -> Long.compare(y.getLongValue("id"), x.getLongValue("id")));
            videos.addAll(posts);
            JSONArray list = new JSONArray();
            for (JSONObject o : videos.subList(0, Math.min(videos.size(), Integer.parseInt(req.require("page"))))) {
                list.add(o);
                if (o.getIntValue("type") == 1) {
                    vBefore = o.getLongValue("id");
                } else {
                    sBefore = o.getLongValue("id");
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("last_id", vBefore + "_" + sBefore);
            o.put("list", list);
            return o;
        });
        // the channels I follow (onlymy=1: only those I made), after the given rank
        server.route("POST", "/search_es/channel/my", req -> {
            String me = req.login().uid;
            boolean onlyMine = "1".equals(req.param("onlymy"));
            int after = Integer.parseInt(req.require("rank"));
            DiscoverRoutes discover = server.part(DiscoverRoutes.class);
            List<JSONObject> channels = new ArrayList<>(discover.channels.values());
            channels.sort((x, y) -> x.getString("key").compareTo(y.getString("key")));
            JSONArray out = new JSONArray();
            int rank = 0;
            for (JSONObject c : channels) {
                rank++;
                boolean mine = onlyMine ? me.equals(c.getString("uid")) : c.getJSONArray("followers").contains(me);
                if (rank <= after || !mine) {
                    continue;
                }
                int count = 0;
                for (JSONObject post : discover.posts.values()) {
                    count += c.getString("name").equals(post.getString("channel")) && !post.getBooleanValue("deleted") ? 1 : 0;
                }
                JSONObject row = new JSONObject(true);
                row.put("rank", String.valueOf(rank));
                row.put("tags_id", c.getString("key"));
                row.put("tags_name", c.getString("name"));
                row.put("face_url", c.getString("icon"));
                row.put("cnts", String.valueOf(count));
                row.put("c_cnts", String.valueOf(c.getJSONArray("followers").size()));
                row.put("direct", "https://www.app.example/channel/" + c.getString("key"));
                out.add(row);
            }
            return out;
        });

        // ---- passwords (md5 as the app sends it)
        server.route("POST", "/user/check_password", req -> {
            Accounts.Account a = req.login();
            JSONObject o = new JSONObject();
            o.put("is_match", a.password != null && a.password.equals(req.require("password")));
            return o;
        });
        server.route("GET", "/user/check_iden_code", req -> {
            // checks without using the code up: the password step that follows sends it again. The sign-up step
            // reads an upload token for the avatar from the answer (the others only look at success).
            String code = acc.smsCode(req.require("mobile"));
            if (code == null || !code.equals(req.require("iden_code"))) {
                throw new AppServer.ApiError("-1", "验证码错误");
            }
            JSONObject o = result(true);
            o.put("upload_token_using", "qiniu");
            o.put("qiniu_token", AppServer.md5("upload_" + req.param("mobile") + "_" + System.nanoTime()));
            return o;
        });
        // sign-up by phone (ResetPwdActivity → RegisterPwdActivity → RegisterPasswordActivity)
        server.route("POST", "/user/register/mobile", req -> {
            String mobile = req.require("mobile");
            if (acc.byMobile(mobile) != null) {
                throw new AppServer.ApiError("1002", "该手机号已建立账号");
            }
            if (!acc.useSmsCode(mobile, req.require("iden_code"))) {
                throw new AppServer.ApiError("-1", "验证码错误");
            }
            Accounts.Account a = acc.register(mobile);
            a.password = req.require("password");
            return acc.openSession(a).toUserJson();
        });
        server.route("PUT", "/user/password/iden/v2", req -> {
            String mobile = req.require("mobile");
            Accounts.Account a = acc.byMobile(mobile);
            if (a == null) {
                throw new AppServer.ApiError("-1", "该手机号未注册");
            }
            if (!acc.useSmsCode(mobile, req.require("iden_code"))) {
                throw new AppServer.ApiError("-1", "验证码错误");
            }
            a.password = req.require("new_password");
            return acc.openSession(a).toUserJson();
        });
        server.route("PUT", "/user/password/old_password", req -> {
            Accounts.Account a = req.login();
            if (a.password == null || !a.password.equals(req.require("old_password"))) {
                return false;
            }
            a.password = req.require("new_password");
            return true;
        });
        server.route("POST", "/api/user/send_sms_reset", req -> {
            String m = req.require("m");
            if (acc.byMobile(m) == null) {
                throw new AppServer.ApiError("-1", "该手机号未注册");
            }
            acc.issueSmsCode(m);
            return new JSONObject();
        });

        // ---- phone binding (and the code for a phone sign-up): a number that already has an account gets none (1002)
        AppServer.Handler newNumberCode = req -> {
            String m = req.require("m");
            if (acc.byMobile(m) != null) {
                throw new AppServer.ApiError("1002", "该手机号已建立账号");
            }
            acc.issueSmsCode(m);
            return new JSONObject();
        };
        server.route("POST", "/api/auth/send_sms_icode", newNumberCode);
        server.route("POST", "/api/user/send_sms_icode", newNumberCode);
        server.route("POST", "/api/user/mobile_bind", req -> {
            Accounts.Account a = req.login();
            String m = req.require("m");
            if (acc.byMobile(m) != null) {
                throw new AppServer.ApiError("1002", "该手机号已建立账号");
            }
            if (!acc.useSmsCode(m, req.require("c"))) {
                throw new AppServer.ApiError("-1", "验证码错误");
            }
            a.mobile = m;
            a.password = req.require("p");
            return result(true);
        });

        // ---- third-party bindings
        server.route("GET", "/api/user/get_user_bind", req -> new JSONArray(new ArrayList<Object>(binds(req.login().uid))));
        // WeChat's sign-in code for a binding (no WeChat to ask here: the code names the WeChat account's open_id)
        server.route("GET", "/user/user_info_by_code", req -> {
            JSONObject o = new JSONObject();
            o.put("open_id", req.require("code"));
            return o;
        });
        server.route("POST", "/api/user/sso_bind", req -> {
            bind(req.login(), req.require("source"), req.require("open_id"));
            return result(true);
        });
        // ---- a third-party login with no account yet (the account is named by access_id): bind a phone to it
        // (LoginDialog2: a number whose account already has this source bound is refused) or complete a profile
        // (CompleteInfoActivity: a new account without phone)
        server.route("GET", "/user/check_mobile_and_source", req -> {
            Accounts.Account a = acc.byMobile(req.require("mobile"));
            JSONObject o = new JSONObject();
            o.put("type", a != null && hasSource(a, req.require("source")) ? "ALREADY_BIND" : "NEW_USER");
            return o;
        });
        server.route("POST", "/user/v4/register/sso", req -> {
            String mobile = req.require("mobile");
            String source = req.require("source");
            Accounts.Account a = acc.byMobile(mobile);
            if (a != null && hasSource(a, source)) {
                throw new AppServer.ApiError("-1", "该手机号已建立账号，无法绑定");
            }
            if (!acc.useSmsCode(mobile, req.require("iden_code"))) {
                throw new AppServer.ApiError("-1", "验证码错误");
            }
            boolean created = a == null;
            if (created) {
                a = newThirdPartyUser(req, mobile);
            }
            bind(a, source, req.require("access_id"));
            JSONObject o = acc.openSession(a).toUserJson();
            o.put("register_result", created ? "new_user" : "old_user");
            return o;
        });
        server.route("POST", "/user/register/sso", req -> {
            if (nickTaken(req.require("nick"), null)) {
                throw new AppServer.ApiError("-1", "昵称已被使用");
            }
            Accounts.Account a = newThirdPartyUser(req, null);
            bind(a, req.require("source"), req.require("access_id"));
            return acc.openSession(a).toUserJson();
        });
        // the profile of a phone sign-up
        server.route("PUT", "/user", req -> {
            Accounts.Account a = req.login();
            if (nickTaken(req.require("nick"), a)) {
                throw new AppServer.ApiError("-1", "昵称已被使用");
            }
            a.nick = req.require("nick");
            a.sex = "2".equals(req.param("sex")) ? "2" : "1";
            a.icon_url = req.param("icon_url") == null ? "" : req.param("icon_url");
            return true;
        });
        server.route("POST", "/api/user/sso_unbind", req -> {
            Accounts.Account a = req.login();
            String openId = req.require("open_id");
            String source = req.require("source");
            if (!binds(a.uid).removeIf(o -> openId.equals(o.getString("open_id")) && source.equals(o.getString("source")))) {
                throw new AppServer.ApiError("-1", "未绑定该账号");
            }
            return result(true);
        });

        // ---- follows and fans
        server.route("POST", "/api/user/user_index_recommend", req -> {
            // ruid: one uid, or several joined by commas (the follow-all of SelectHobbyActivity)
            Accounts.Account a = req.login();
            boolean follow = "1".equals(req.require("opt"));
            for (String ruid : req.require("ruid").split(",")) {
                Accounts.Account other = acc.byUid.get(ruid.trim());
                if (other == null || other == a) {
                    throw new AppServer.ApiError("-1", "用户不存在");
                }
                follow(a, other, follow);
            }
            return result(true);
        });
        server.route("GET", "/search_es/recommend/talent", req -> {
            // the users with most fans first, in groups of three, all preselected
            Accounts.Account me = req.user();
            List<Accounts.Account> talents = new ArrayList<>();
            for (Accounts.Account u : acc.byUid.values()) {
                if (u != me && (me == null || !following(me.uid).contains(u.uid))) {
                    talents.add(u);
                }
            }
            talents.sort((x, y) -> y.stat("fans") - x.stat("fans"));
            JSONArray groups = new JSONArray();
            for (int i = 0; i < talents.size() && i < 9; i += 3) {
                JSONArray list = new JSONArray();
                for (Accounts.Account u : talents.subList(i, Math.min(i + 3, talents.size()))) {
                    JSONObject t = new JSONObject(true);
                    t.put("user_id", u.uid);
                    t.put("user_nick", u.nick);
                    t.put("user_icon", u.icon_url);
                    t.put("is_concerned", true);
                    list.add(t);
                }
                JSONObject g = new JSONObject(true);
                g.put("icon", "");
                g.put("talentList", list);
                groups.add(g);
            }
            return groups;
        });
        server.route("POST", "/api/user/get_user_fans", req -> {
            String uid = req.require("uid");
            List<String> fans = new ArrayList<>();
            for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
                if (e.getValue().contains(uid)) {
                    fans.add(e.getKey());
                }
            }
            return users(page(fans, req), viewer(req), "icon", "data_add");
        });
        server.route("POST", "/api/user/get_user_recommends", req ->
                users(page(new ArrayList<>(following(req.require("uid"))), req), viewer(req), "icon_url", "date_add"));

        // ---- private letters: a conversation is the letters between the signed-in user and from_uid; page 1 is
        // the newest 20, each page oldest first
        server.route("POST", "/api/letter/add", req -> {
            Accounts.Account a = req.login();
            Accounts.Account to = acc.byUid.get(req.require("to_id"));
            if (to == null) {
                throw new AppServer.ApiError("-1", "用户不存在");
            }
            JSONObject l = new JSONObject(true);
            l.put("id", String.valueOf(nextMessageId.incrementAndGet()));
            l.put("from_uid", a.uid);
            l.put("to_uid", to.uid);
            l.put("from_name", a.nick);
            l.put("to_name", to.nick);
            l.put("content", req.require("content"));
            l.put("date_add", String.valueOf(System.currentTimeMillis() / 1000));
            letters.add(l);
            JSONObject msg = new JSONObject(true);
            msg.put("to_uid", to.uid);
            msg.put("type", 7);
            msg.put("uid", a.uid);
            msg.put("title", a.nick);
            msg.put("content", l.getString("content"));
            msg.put("date_add", l.getString("date_add"));
            msg.put("id", nextMessageId.incrementAndGet());
            messages.add(0, msg);
            JSONObject o = new JSONObject();
            o.put("date_add", l.getString("date_add"));
            return o;
        });
        server.route("POST", "/api/letter/get_letter", req -> {
            String me = req.login().uid;
            String other = req.require("from_uid");
            List<JSONObject> conv = new ArrayList<>();
            for (JSONObject l : letters) {
                if (me.equals(l.getString("from_uid")) && other.equals(l.getString("to_uid"))
                        || other.equals(l.getString("from_uid")) && me.equals(l.getString("to_uid"))) {
                    conv.add(0, l);
                }
            }
            List<JSONObject> page = page(conv, req);
            JSONArray out = new JSONArray();
            for (int i = page.size() - 1; i >= 0; i--) {
                JSONObject l = page.get(i).clone();
                Accounts.Account from = acc.byUid.get(l.getString("from_uid"));
                l.put("icon", from == null ? "" : from.icon_url);
                out.add(l);
            }
            return out;
        });

        // ---- comments on my posts (messages of type 5), sharebuy and video mixed; the cursors are the lowest ids seen
        server.route("GET", "/comment/mix/list", req -> {
            Accounts.Account a = req.login();
            long before = Long.MAX_VALUE;
            for (String k : new String[]{"s_last_id", "v_last_id"}) {
                String v = req.param(k);
                if (v != null && !v.isEmpty() && Long.parseLong(v) > 0) {
                    before = Math.min(before, Long.parseLong(v));
                }
            }
            JSONArray details = new JSONArray();
            long sLast = 0;
            long vLast = 0;
            for (JSONObject m : messages) {
                if (details.size() < PAGE && a.uid.equals(m.getString("to_uid")) && m.getIntValue("type") == 5
                        && m.getLongValue("id") < before) {
                    JSONObject d = m.clone();
                    Accounts.Account from = acc.byUid.get(m.getString("uid"));
                    d.put("nick", from == null ? "" : from.nick);
                    d.put("icon_url", from == null ? "" : from.icon_url);
                    d.put("type", m.getString("kind"));
                    d.put("message_id", m.getString("id"));
                    details.add(d);
                    if ("sharebuy".equals(m.getString("kind"))) {
                        sLast = m.getLongValue("id");
                    } else {
                        vLast = m.getLongValue("id");
                    }
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("s_last_id", String.valueOf(sLast));
            o.put("v_last_id", String.valueOf(vLast));
            o.put("details", details);
            return o;
        });
        server.route("POST", "/api2/message/sread", req -> {
            String me = req.login().uid;
            String id = req.require("id");
            for (JSONObject m : messages) {
                if (id.equals(m.getString("id")) && me.equals(m.getString("to_uid"))) {
                    m.put("is_read", true);
                }
            }
            return result(true);
        });

        // ---- messages
        server.route("GET", "/message/list", req -> {
            Accounts.Account a = req.login();
            if (req.param("type") == null) {
                // the older likes screen: {last_id, details} of the like messages (type 6), paged by last_id; what
                // was liked is the message's kind and target_id
                req.params.put("id", req.param("last_id"));
                JSONArray details = messagesOf(a, req, t -> t == 6);
                for (Object o : details) {
                    JSONObject d = (JSONObject) o;
                    d.put("create_time", d.getLongValue("date_add") * 1000);
                    d.put("source_type", d.getString("kind"));
                    d.put("source", d.getIntValue("target_id"));
                }
                JSONObject o = new JSONObject(true);
                o.put("last_id", details.isEmpty() ? req.param("last_id") : details.getJSONObject(details.size() - 1).getString("id"));
                o.put("details", details);
                return o;
            }
            int type = Integer.parseInt(req.require("type"));
            return messagesOf(a, req, t -> t == type);
        });
        server.route("GET", "/message/v2/tab", req -> {
            Accounts.Account a = req.login();
            boolean movement = "1".equals(req.require("tab"));
            JSONObject o = new JSONObject(true);
            JSONArray tabs = new JSONArray();
            String[][] names = movement ? new String[][]{{"推荐", "0"}, {"动态", "3"}, {"赞", "6"}}
                    : new String[][]{{"全部", "0"}, {"导购", "2"}, {"系统", "8"}};
            for (String[] n : names) {
                JSONObject t = new JSONObject(true);
                t.put("name", n[0]);
                t.put("type", Integer.parseInt(n[1]));
                t.put("selected", "0".equals(n[1]));
                tabs.add(t);
            }
            o.put("tab_info", tabs);
            o.put("message_list", movement ? messagesOf(a, req, t -> t == 1) : messagesOf(a, req, t -> t == 2 || t == 8));
            return o;
        });
    }

    /** Follows or unfollows; a new follow leaves a fans message (type 4) for the followed user. */
    public void follow(Accounts.Account a, Accounts.Account other, boolean follow) {
        boolean changed = follow ? following(a.uid).add(other.uid) : following(a.uid).remove(other.uid);
        if (!changed) {
            return;
        }
        a.has_recommend = true;
        int d = follow ? 1 : -1;
        a.stats.put("attention", Math.max(0, a.stat("attention") + d));
        other.stats.put("fans", Math.max(0, other.stat("fans") + d));
        if (follow) {
            JSONObject msg = new JSONObject(true);
            msg.put("to_uid", other.uid);
            msg.put("type", 4);
            msg.put("uid", a.uid);
            msg.put("title", a.nick + " 关注了你");
            msg.put("content", "");
            msg.put("date_add", String.valueOf(System.currentTimeMillis()));
            msg.put("id", nextMessageId.incrementAndGet());
            messages.add(0, msg);
        }
    }

    /** A like of another's video or post leaves a like message (type 6) for its owner; its content is read when listed. */
    public void liked(Accounts.Account a, String owner, String kind, String targetId) {
        if (a.uid.equals(owner)) {
            return;
        }
        JSONObject msg = new JSONObject(true);
        msg.put("to_uid", owner);
        msg.put("type", 6);
        msg.put("kind", kind);
        msg.put("target_id", targetId);
        msg.put("uid", a.uid);
        msg.put("title", a.nick + ("video".equals(kind) ? " 赞了你的视频" : " 赞了你的晒单"));
        msg.put("date_add", System.currentTimeMillis() / 1000);
        msg.put("id", nextMessageId.incrementAndGet());
        messages.add(0, msg);
    }

    private static JSONObject collected(long id, int type, String cover, String title, int collects, int comments, int pics) {
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("type", type);
        o.put("cover_url", cover);
        o.put("dcrp", title);
        o.put("duration", "");
        o.put("collect_count", collects);
        o.put("comment_count", comments);
        o.put("pic_count", pics);
        return o;
    }

    private boolean nickTaken(String nick, Accounts.Account except) {
        for (Accounts.Account o : acc.byUid.values()) {
            if (o != except && nick.trim().equals(o.nick)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasSource(Accounts.Account a, String source) {
        for (JSONObject o : binds(a.uid)) {
            if (source.equals(o.getString("source"))) {
                return true;
            }
        }
        return false;
    }

    /** Binds the third-party account (source, open_id) to a; one third-party account binds one user. */
    private void bind(Accounts.Account a, String source, String openId) {
        for (List<JSONObject> l : binds.values()) {
            for (JSONObject o : l) {
                if (openId.equals(o.getString("open_id")) && source.equals(o.getString("source"))) {
                    throw new AppServer.ApiError("-1", "该账号已绑定其他用户");
                }
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("source", source);
        o.put("open_id", openId);
        binds(a.uid).add(o);
    }

    /** A new account from the third-party profile the app sends (nick when free, sex, icon_url). */
    private Accounts.Account newThirdPartyUser(AppServer.Request req, String mobile) {
        Accounts.Account a = acc.register(mobile == null ? "" : mobile);
        a.mobile = mobile;
        String nick = req.param("nick");
        if (nick != null && !nick.trim().isEmpty() && !nickTaken(nick, a)) {
            a.nick = nick.trim();
        }
        a.sex = "2".equals(req.param("sex")) ? "2" : "1";
        a.icon_url = req.param("icon_url") == null ? "" : req.param("icon_url");
        return a;
    }

    public Set<String> following(String uid) {
        return follows.computeIfAbsent(uid, k -> java.util.Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    private List<JSONObject> binds(String uid) {
        return binds.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
    }

    private JSONObject profile(String uid) {
        return profiles.computeIfAbsent(uid, k -> new JSONObject());
    }

    JSONObject publicUser(String uid) {
        Accounts.Account u = acc.byUid.get(uid);
        if (u == null) {
            throw new AppServer.ApiError("-1", "用户不存在");
        }
        JSONObject o = new JSONObject(true);
        o.put("uid", u.uid);
        o.put("nick", u.nick);
        o.put("icon_url", u.icon_url);
        o.put("sex", u.sex);
        o.put("desc", u.desc);
        o.put("background", profile(uid).getString("background"));
        return o;
    }

    /**
     * The undeleted posts and the videos (homeVideos) of uid shown before the second before (0: from the newest), a page of 30,
     * newest (by the time each shows, then highest id) first, as days [{date, detail}]; scroll is the second the row
     * shows, which no other row's deletion moves, and a page ends with the last row of its second, so the next page
     * (the rows of earlier seconds) skips and repeats none. Both times shown are in ms.
     */
    private JSONArray homePosts(DiscoverRoutes discover, String uid, Accounts.Account viewer, int before) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject p : discover.posts.values()) {
            if (uid.equals(p.getString("u_id")) && !p.getBooleanValue("deleted")) {
                mine.add(p);
            }
        }
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy年MM月dd日", java.util.Locale.CHINA);
        List<JSONObject> detail = homeVideos(uid, viewer);
        for (JSONObject p : mine) {
            int id = p.getIntValue("id");
            JSONArray pics = new JSONArray();
            for (Object o : p.getJSONArray("pictures")) {
                JSONObject pic = new JSONObject(true);
                pic.put("image", ((JSONObject) o).getString("img_url"));
                pic.put("desc", ((JSONObject) o).getString("img_desc"));
                pic.put("sharebuy_id", String.valueOf(id));
                pics.add(pic);
            }
            JSONObject d = new JSONObject(true);
            d.put("type", 2);
            d.put("id", id);
            d.put("s_id", id);
            d.put("user_id", p.getIntValue("u_id"));
            d.put("s_title", p.getString("title"));
            d.put("s_desc", p.getString("img_desc"));
            d.put("s_image", pics.isEmpty() ? "" : pics.getJSONObject(0).getString("image"));
            d.put("s_create_time", String.valueOf(p.getLongValue("time") * 1000));
            d.put("s_like_count", DiscoverRoutes.likes(p).size());
            d.put("s_comment_count", DiscoverRoutes.comments(p).size());
            d.put("is_like", viewer != null && DiscoverRoutes.likes(p).contains(viewer.uid) ? 1 : 0);
            d.put("is_collect", viewer != null && DiscoverRoutes.collects(p).contains(viewer.uid));
            d.put("pics", pics);
            d.put("jump_url", "example://app/params?sd=" + id);
            d.put("shareInfoUrl", "/sharebuy/" + id + "/share_info");
            detail.add(d);
        }
        java.util.function.ToLongFunction<JSONObject> shown = d -> d.getLongValue(d.getIntValue("type") == 1 ? "date_add" : "s_create_time");
        detail.sort(java.util.Comparator.comparingLong(shown).thenComparingInt(d -> d.getIntValue("id")).reversed());
        for (JSONObject d : detail) {
            d.put("scroll", shown.applyAsLong(d) / 1000);
        }
        detail.removeIf(d -> before != 0 && d.getLongValue("scroll") >= before);
        int end = Math.min(HOME_PAGE, detail.size());
        while (end < detail.size() && detail.get(end).getLongValue("scroll") == detail.get(end - 1).getLongValue("scroll")) {
            end++;
        }
        JSONArray days = new JSONArray();
        for (JSONObject d : detail.subList(0, end)) {
            String date = day.format(new java.util.Date(shown.applyAsLong(d)));
            if (days.isEmpty() || !date.equals(days.getJSONObject(days.size() - 1).getString("date"))) {
                days.add(new JSONObject(true).fluentPut("date", date).fluentPut("detail", new JSONArray()));
            }
            days.getJSONObject(days.size() - 1).getJSONArray("detail").add(d);
        }
        return days;
    }

    /**
     * The videos (MediaRoutes) of uid as rows of its home page (type 1): the time (ms), the
     * likes, the comments (PlayRoutes) and whether the viewer liked or collected it.
     */
    private List<JSONObject> homeVideos(String uid, Accounts.Account viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : server.part(MediaRoutes.class).videos) {
            int id = v.getIntValue("vid");
            if (uid.equals(v.getString("uid"))) {
                JSONArray likers = v.getJSONArray("likers"), collectors = v.getJSONArray("collectors");
                JSONObject d = new JSONObject(true);
                d.put("type", 1);
                d.put("id", id);
                d.put("user_id", v.getIntValue("uid"));
                d.put("vtitle", v.getString("title"));
                d.put("vdesc", v.getString("desc"));
                d.put("cover_url", v.getString("cover"));
                d.put("date_add", String.valueOf(v.getLongValue("date_add") * 1000));
                d.put("likes", likers == null ? 0 : likers.size());
                d.put("is_like", viewer != null && likers != null && likers.contains(viewer.uid) ? 1 : 0);
                d.put("is_collect", viewer != null && collectors != null && collectors.contains(viewer.uid));
                d.put("comment_count_video", server.part(PlayRoutes.class).newest(v.getString("vid")).size());
                d.put("jump_url", "example://app/params?video=" + id);
                d.put("shareInfoUrl", "/video/" + id + "/share_info");
                out.add(d);
            }
        }
        return out;
    }

    private static JSONObject result(boolean ok) {
        JSONObject o = new JSONObject();
        o.put("result", String.valueOf(ok));
        return o;
    }

    /** login_uid names the viewer (or the session's user when it is missing). */
    String viewer(AppServer.Request req) {
        Accounts.Account a = req.user();
        String v = req.param("login_uid");
        return v != null && !v.isEmpty() ? v : a == null ? "0" : a.uid;
    }

    private static <T> List<T> page(List<T> all, AppServer.Request req) {
        int page = req.param("page") == null ? 1 : Math.max(1, Integer.parseInt(req.param("page")));
        int from = (page - 1) * PAGE;
        if (from >= all.size() && page > 1) {
            throw new AppServer.ApiError("1003", "没有更多了");
        }
        return all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()));
    }

    private JSONArray users(List<String> uids, String viewer, String iconKey, String dateKey) {
        JSONArray out = new JSONArray();
        for (String uid : uids) {
            Accounts.Account u = acc.byUid.get(uid);
            if (u == null) {
                continue;
            }
            JSONObject o = new JSONObject(true);
            o.put("uid", u.uid);
            o.put("nick", u.nick);
            o.put(iconKey, u.icon_url);
            o.put(dateKey, "");
            o.put("is_attention", following(viewer).contains(uid));
            o.put("is_attention_me", following(uid).contains(viewer));
            out.add(o);
        }
        return out;
    }

    private JSONArray messagesOf(Accounts.Account a, AppServer.Request req, java.util.function.IntPredicate type) {
        long before = req.param("id") == null || req.param("id").isEmpty() ? 0 : Long.parseLong(req.param("id"));
        JSONArray out = new JSONArray();
        for (JSONObject m : messages) {
            if (out.size() >= PAGE) {
                break;
            }
            if (a.uid.equals(m.getString("to_uid")) && type.test(m.getIntValue("type"))
                    && (before == 0 || m.getLongValue("id") < before)) {
                JSONObject o = m.clone();
                String from = m.getString("uid");
                Accounts.Account sender = from == null ? null : acc.byUid.get(from);
                if (sender != null) {
                    o.put("nick", sender.nick);
                    o.put("icon_url", sender.icon_url);
                    o.put("is_attention", following(a.uid).contains(sender.uid));
                }
                if (m.getIntValue("type") == 6) {
                    // a like names what was liked by the item's title as it is now
                    o.put("content", "video".equals(m.getString("kind"))
                            ? server.part(MediaRoutes.class).video(m.getString("target_id")).getString("title")
                            : server.part(DiscoverRoutes.class).posts.get(m.getIntValue("target_id")).getString("title"));
                }
                if (m.getString("jump_url") == null && m.getString("kind") != null) {
                    // a message about a video or a post opens it
                    o.put("jump_url", "example://app/params?" + ("video".equals(m.getString("kind")) ? "video=" : "sd=")
                            + m.getString("target_id"));
                }
                out.add(o);
            }
        }
        return out;
    }
}
