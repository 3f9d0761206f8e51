// Server replacement (tests and the start only): the core part's paths — sign-in by SMS code or password,
// the user agreement, the update check (with the tab-bar skin), the launch ad and home pop-up, the member home and
// the Mine tab.
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipOutputStream;

public class CoreRoutes implements Routes {

    /**
     * Seeded from server/core/settings.json; tests may change them.
     */
    public int agreementVersion;
    public int latestVersionCode;
    public String apkUrl;
    public String apkHash;
    /**
     * Tab-bar skin the update check names (empty: none) and the MD5 of its zip (that of the zip HomeRoutes serves).
     */
    public String tabbarUrl;
    public String tabbarMd5;
    /**
     * Launch ad: the zip is built from server/core/ad/ (index.html, config.json); adUrl empty means no ad.
     */
    public String adUrl;
    public long adTimeout;
    /**
     * Home pop-up (m_image, m_url), shown once per device.
     */
    public JSONObject popup;
    private final Set<String> popupShownTo = ConcurrentHashMap.newKeySet();
    /**
     * Analytics and log reports the app sends (path and parameters), in arrival order.
     */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    /**
     * Adverts answered after the seeded ones of server/core/adverts.json; tests may add them.
     */
    public final List<JSONObject> adverts = new CopyOnWriteArrayList<>();

    @Override
    public void register(AppServer server) {
        JSONObject s = JSON.parseObject(AppServer.resource("core/settings.json"));
        agreementVersion = s.getIntValue("agreement_version");
        latestVersionCode = s.getIntValue("latest_version_code");
        apkUrl = s.getString("apk_url");
        apkHash = s.getString("apk_hash");
        tabbarUrl = s.getString("tabbar_url");
        try {
            tabbarMd5 = AppServer.md5(HomeRoutes.toolbarZip());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        adUrl = s.getString("ad_url");
        adTimeout = s.getLongValue("ad_timeout_seconds");
        popup = s.getJSONObject("popup");
        Accounts acc = server.accounts;

        // ---- sign-in
        server.route("POST", "/api/auth/send_sms_login", req -> {
            String m = req.require("m");
            if (!m.matches("1\\d{10}")) {
                throw new AppServer.ApiError("-1", "手机号格式不正确");
            }
            acc.issueSmsCode(m);
            return new JSONObject();
        });
        server.route("GET", "/user/user_type/{mobile}", req -> {
            // NEW_USER: no account; OLD_USER: has a password; NO_PASSWORD: signs in by SMS code only. The app then
            // only starts its countdown for the first two: the code is sent here.
            String m = req.param("mobile");
            Accounts.Account a = acc.byMobile(m);
            JSONObject o = new JSONObject();
            o.put("type", a == null ? "NEW_USER" : a.password == null ? "NO_PASSWORD" : "OLD_USER");
            if (a == null || a.password == null) {
                acc.issueSmsCode(m);
            }
            return o;
        });
        server.route("POST", "/user/register/iden", req -> {
            String mobile = req.require("mobile");
            if (!acc.useSmsCode(mobile, req.require("iden_code"))) {
                throw new AppServer.ApiError("-1", "验证码错误");
            }
            Accounts.Account a = acc.byMobile(mobile);
            if (a == null) {
                a = acc.register(mobile);
            }
            return acc.openSession(a).toUserJson();
        });
        server.route("POST", "/user/login/v2", req -> {
            Accounts.Account a = acc.byMobile(req.require("mobile"));
            if (a == null || a.password == null || !a.password.equals(req.require("password"))) {
                throw new AppServer.ApiError("-1", "手机号或密码错误");
            }
            return acc.openSession(a).toUserJson();
        });

        // ---- agreement
        server.route("GET", "/v1/user/agreement/is_latest", req -> {
            JSONObject o = new JSONObject();
            o.put("is_latest", req.login().agreed_version >= agreementVersion);
            return o;
        });
        server.route("PUT", "/v1/user/agreement/agree", req -> {
            req.login().agreed_version = agreementVersion;
            return new JSONObject();
        });

        // ---- update check: a url only when a newer version code exists
        server.route("GET", "/api2/index/get_aup", req -> {
            int ver = Integer.parseInt(req.param("ver") == null ? "0" : req.param("ver"));
            JSONObject o = new JSONObject(true);
            boolean newer = latestVersionCode > ver;
            o.put("url", newer ? apkUrl : "");
            o.put("hash", newer ? apkHash : "");
            o.put("log", false);
            o.put("size", 0);
            o.put("address", s.getJSONArray("check_net_list"));
            o.put("tabbar_url", tabbarUrl == null ? "" : tabbarUrl);
            o.put("tabbar_md5", tabbarUrl == null ? "" : tabbarMd5);
            return o;
        });

        // ---- launch ad and home pop-up
        server.route("GET", "/api2/index/get_index_nurl", req -> {
            JSONObject o = new JSONObject();
            o.put("url", adUrl == null ? "" : adUrl);
            o.put("timeout", System.currentTimeMillis() / 1000 + adTimeout);
            return o;
        });
        server.route("GET", "/ad/launch.zip", req -> {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bos)) {
                for (String name : new String[]{"index.html", "config.json"}) {
                    zip.putNextEntry(new ZipEntry(name));
                    zip.write(AppServer.resourceBytes("core/ad/" + name));
                    zip.closeEntry();
                }
            }
            return new AppServer.Raw(bos.toByteArray(), "application/zip");
        });
        server.route("GET", "/setting/message", req -> {
            String dev = req.param("dev") == null ? "" : req.param("dev");
            if (popup == null || !popupShownTo.add(dev)) {
                return new JSONObject();
            }
            return popup;
        });

        // ---- member home (tab 0): the member page, per the signed-in user, and the non-member page
        server.route("GET", "/v3/member/app/home", req -> memberHome(req.login()));
        server.route("GET", "/v3/user/app/home", req -> {
            // the join page (core/user_home.json); its marquee names the members
            JSONObject o = JSON.parseObject(AppServer.resource("core/user_home.json"));
            JSONArray nicks = new JSONArray();
            for (Accounts.Account a : new java.util.TreeMap<>(server.accounts.byUid).values()) {
                if (a.is_member) {
                    nicks.add(a.nick);
                }
            }
            o.put("invited_nicks", nicks);
            return o;
        });

        // ---- analytics and logs (PushLogUtils, AnalyzeUtil, click statistics): recorded
        AppServer.Handler record = req -> {
            JSONObject r = new JSONObject(true);
            r.put("path", req.path);
            r.put("uid", req.header("uid"));
            r.put("params", new JSONObject(new java.util.LinkedHashMap<String, Object>(req.params)));
            reports.add(r);
            return new JSONObject();
        };
        for (String path : new String[]{"/log/sign", "/log/bury_point", "/android/log", "/api/user/add_user_retention",
                "/setting/analyze/{source}/{id}"}) {
            server.route("*", path, record);
        }

        // ---- Mine tab (PersonalFragment)
        server.route("GET", "/v1/advert", req -> {
            // module_type may repeat: answer the requested modules, in the seed's order
            List<String> types = new ArrayList<>();
            Matcher m = Pattern.compile("(?:^|[?&])module_type=([^&]*)").matcher(req.rawPathQuery);
            while (m.find()) {
                types.add(URLDecoder.decode(m.group(1), "UTF-8"));
            }
            JSONArray all = JSON.parseArray(AppServer.resource("core/adverts.json"));
            all.addAll(adverts);
            JSONArray out = new JSONArray();
            for (int i = 0; i < all.size(); i++) {
                if (types.contains(all.getJSONObject(i).getString("module_type"))) {
                    out.add(all.getJSONObject(i));
                }
            }
            return out;
        });
        AppServer.Handler userIndex = req -> {
            // the Mine tab asks for the signed-in user; another user's home page names the uid it shows
            String uid = req.param("uid");
            Accounts.Account a = uid == null ? req.login() : server.accounts.byUid.get(uid);
            if (a == null) {
                throw new AppServer.ApiError("1004", "no such user");
            }
            JSONObject o = new JSONObject(true);
            JSONObject share = new JSONObject(true);
            share.put("shareTitle", a.nick);
            share.put("h5Title", a.nick);
            o.put("share_info", share);
            // the publish count: the user's posts that stand and videos (the user page lists those)
            o.put("videos", server.part(DiscoverRoutes.class).posts.values().stream()
                    .filter(p -> a.uid.equals(p.getString("u_id")) && !p.getBooleanValue("deleted")).count()
                    + server.part(MediaRoutes.class).videos.stream().filter(v -> a.uid.equals(v.getString("uid"))).count());
            o.put("attention", a.stat("attention"));
            o.put("fans", a.stat("fans"));
            // the channel count: the channels the user follows or created (what the user page's channel tab lists)
            o.put("all_tags", String.valueOf(server.part(DiscoverRoutes.class).channels.values().stream()
                    .filter(c -> a.uid.equals(c.getString("creator")) || c.getJSONArray("followers").contains(a.uid)).count()));
            // the channels the user created (what its "only created" switch lists)
            o.put("my_tags", server.part(DiscoverRoutes.class).channels.values().stream()
                    .filter(c -> a.uid.equals(c.getString("creator"))).count());
            UserRoutes users = server.part(UserRoutes.class);
            o.put("is_attention", users.following(users.viewer(req)).contains(a.uid));
            // the videos and the standing posts the user collected (what /user/collection_list lists)
            long collected = server.part(MediaRoutes.class).videos.stream()
                    .filter(v -> v.getJSONArray("collectors") != null && v.getJSONArray("collectors").contains(a.uid)).count()
                    + server.part(DiscoverRoutes.class).posts.values().stream()
                    .filter(p -> !p.getBooleanValue("deleted") && DiscoverRoutes.collects(p).contains(a.uid)).count();
            o.put("video_collections", String.valueOf(collected));
            o.put("is_member", a.is_member);
            o.put("member_link", s.getString("member_link"));
            return o;
        };
        server.route("GET", "/videos/live/user_index", userIndex);
        // the live room and its host's pop-up ask for the host's page under the older path
        server.route("POST", "/api2/video/user_index", userIndex);
        server.route("GET", "/v2/lipstick/user_info", req -> {
            Accounts.Account a = req.login();
            JSONObject o = new JSONObject();
            o.put("is_clock_in", LocalDate.now().toString().equals(a.last_clock_in));
            return o;
        });
        server.route("GET", "/user/count_info", req -> {
            Accounts.Account a = req.login();
            MallRoutes mall = server.part(MallRoutes.class);
            JSONObject o = new JSONObject(true);
            o.put("orderWaitVerify", a.stats.getString("order_wait_verify"));
            o.put("couponsCount", mall.coupons(a.uid, true).size());
            long tickets = server.part(GroupBuyRoutes.class).tickets.stream().filter(k -> a.uid.equals(k.getString("uid"))
                    && !k.getBooleanValue("used") && k.getLongValue("end") > System.currentTimeMillis()).count();
            o.put("bulkbuy_free_ticket_count", tickets);
            // the orders each tab of my orders lists
            JSONArray badges = new JSONArray();
            for (String type : new String[]{"unpaid", "wait_shipping", "shipped", "wait_comment"}) {
                JSONObject b = new JSONObject();
                b.put("type", type);
                b.put("count", mall.orderList(a.uid, type).getJSONArray("list").size());
                badges.add(b);
            }
            o.put("items_badge", badges);
            return o;
        });
    }

    private JSONObject memberHome(Accounts.Account a) {
        JSONObject o = JSON.parseObject(AppServer.resource("core/member_home.json"));
        o.put("is_member", a != null && a.is_member);
        if (a != null) {
            o.getJSONObject("home").put("name", a.nick);
        }
        return o;
    }

}
