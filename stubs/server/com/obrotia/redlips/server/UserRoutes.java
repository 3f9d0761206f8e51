// Server replacement (tests and the start only): the [user] part's paths — profile, passwords, phone and
// third-party bindings, follows and fans, and the message centre.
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
 * both users' attention/fans counters. Lists are pages of 20, newest first; message lists page by the last id
 * seen; an empty later page answers 1003 (no more data).
 */
public class UserRoutes implements Routes {

    static final int PAGE = 20;

    /** uid → {background}. */
    public final Map<String, JSONObject> profiles = new ConcurrentHashMap<>();
    /** uid → the uids that user follows, in follow order. */
    public final Map<String, Set<String>> follows = new ConcurrentHashMap<>();
    /** uid → bindings [{source, open_id}] (source 1 Weibo, 2 WeChat, 3 QQ). */
    public final Map<String, List<JSONObject>> binds = new ConcurrentHashMap<>();
    /** Every message: to_uid, type, id, uid/nick/icon_url of the sender, title, content, ... */
    public final List<JSONObject> messages = new CopyOnWriteArrayList<>();
    /** Private letters, oldest first. */
    public final List<JSONObject> letters = new CopyOnWriteArrayList<>();
    private final AtomicLong nextMessageId = new AtomicLong(5000);
    private Accounts acc;

    @Override
    public void register(AppServer server) {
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
        server.route("GET", "/api/user/chk_nick", req -> {
            String nick = req.require("nick");
            for (Accounts.Account o : acc.byUid.values()) {
                if (nick.equals(o.nick)) {
                    throw new AppServer.ApiError("-1", "昵称已被使用");
                }
            }
            return result(true);
        });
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

        // ---- another user's home page (PersonalCenterActivity): the profile; the posts belong to other parts
        server.route("GET", "/user/get_uid", req -> publicUser(req.require("uid")));
        server.route("GET", "/user/homepageDetail/{uid}", req -> {
            JSONObject o = new JSONObject(true);
            o.put("userInfo", publicUser(req.require("uid")));
            o.put("list", new JSONArray());
            return o;
        });

        // ---- passwords (md5 as the app sends it)
        server.route("POST", "/user/check_password", req -> {
            Accounts.Account a = req.login();
            JSONObject o = new JSONObject();
            o.put("is_match", a.password != null && a.password.equals(req.require("password")));
            return o;
        });
        server.route("GET", "/user/check_iden_code", req -> {
            // checks without using the code up: the password step that follows sends it again
            String code = acc.smsCode(req.require("mobile"));
            if (code == null || !code.equals(req.require("iden_code"))) {
                throw new AppServer.ApiError("-1", "验证码错误");
            }
            return result(true);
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

        // ---- phone binding: a number that already has an account cannot be bound (1002)
        server.route("POST", "/api/auth/send_sms_icode", req -> {
            String m = req.require("m");
            if (acc.byMobile(m) != null) {
                throw new AppServer.ApiError("1002", "该手机号已建立账号");
            }
            acc.issueSmsCode(m);
            return new JSONObject();
        });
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
        server.route("POST", "/api/user/sso_bind", req -> {
            Accounts.Account a = req.login();
            String openId = req.require("open_id");
            String source = req.require("source");
            for (Map.Entry<String, List<JSONObject>> e : binds.entrySet()) {
                for (JSONObject o : e.getValue()) {
                    if (openId.equals(o.getString("open_id")) && source.equals(o.getString("source"))) {
                        throw new AppServer.ApiError("-1", "该账号已绑定其他用户");
                    }
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("source", source);
            o.put("open_id", openId);
            binds(a.uid).add(o);
            return result(true);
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
                JSONObject l = (JSONObject) page.get(i).clone();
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
                    JSONObject d = (JSONObject) m.clone();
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

    public Set<String> following(String uid) {
        return follows.computeIfAbsent(uid, k -> java.util.Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    private List<JSONObject> binds(String uid) {
        return binds.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
    }

    private JSONObject profile(String uid) {
        return profiles.computeIfAbsent(uid, k -> new JSONObject());
    }

    private JSONObject publicUser(String uid) {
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

    private static JSONObject result(boolean ok) {
        JSONObject o = new JSONObject();
        o.put("result", String.valueOf(ok));
        return o;
    }

    /** login_uid names the viewer (or the session's user when it is missing). */
    private String viewer(AppServer.Request req) {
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
                JSONObject o = (JSONObject) m.clone();
                String from = m.getString("uid");
                Accounts.Account sender = from == null ? null : acc.byUid.get(from);
                if (sender != null) {
                    o.put("nick", sender.nick);
                    o.put("icon_url", sender.icon_url);
                    o.put("is_attention", following(a.uid).contains(sender.uid));
                }
                out.add(o);
            }
        }
        return out;
    }
}
