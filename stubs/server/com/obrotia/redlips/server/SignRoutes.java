// Server replacement (tests and the start only): daily check-in, the red-lips (lipstick) balance and ledger, the
// lipstick coupon exchange and the beauty cards (dailypic) of the sign part.
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One wallet per uid, seeded from server/sign/sign.json (days given as "days ago"). A check-in adds today once
 * (a second one the same day answers check_in false and earns nothing) and earns check_in_reward, plus the
 * promotion reward whose day divides the new series. The balance is the sum of the ledger; an exchange costs the
 * coupon's lsc_price, takes one from its stock and is refused (code 9205) when the balance is short.
 */
public class SignRoutes implements Routes {

    public static class Wallet {
        public final TreeSet<LocalDate> days = new TreeSet<>();
        public final List<JSONObject> ledger = new CopyOnWriteArrayList<>();
        public final List<JSONObject> cards = new CopyOnWriteArrayList<>();
        public final List<Integer> coupons = new CopyOnWriteArrayList<>();
        public LocalDate registered = LocalDate.now();

        public synchronized int total() {
            int t = 0;
            for (JSONObject l : ledger) {
                t += l.getIntValue("ls_count");
            }
            return t;
        }

        synchronized int today() {
            int t = 0;
            long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            for (JSONObject l : ledger) {
                if (l.getIntValue("ls_count") > 0 && l.getLongValue("ls_create_time") >= start) {
                    t += l.getIntValue("ls_count");
                }
            }
            return t;
        }

        /** Consecutive checked-in days ending today (or yesterday, when today is not checked in yet). */
        synchronized int series() {
            LocalDate d = days.contains(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
            int n = 0;
            while (days.contains(d)) {
                n++;
                d = d.minusDays(1);
            }
            return n;
        }
    }

    public final Map<String, Wallet> wallets = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(9000);
    private JSONObject seed;

    @Override
    public void register(AppServer server) {
        seed = JSON.parseObject(AppServer.resource("sign/sign.json"));
        JSONArray ws = seed.getJSONArray("wallets");
        for (int i = 0; i < ws.size(); i++) {
            JSONObject w = ws.getJSONObject(i);
            Wallet wallet = wallet(w.getString("uid"));
            wallet.registered = LocalDate.now().minusDays(w.getIntValue("register_days"));
            for (Object ago : w.getJSONArray("checked_days_ago")) {
                wallet.days.add(LocalDate.now().minusDays(((Number) ago).longValue()));
            }
            for (Object o : w.getJSONArray("ledger")) {
                JSONObject l = (JSONObject) o;
                add(wallet, l.getString("ls_type"), l.getIntValue("ls_count"), daysAgo(l.getIntValue("days_ago")));
            }
            for (Object o : w.getJSONArray("cards")) {
                JSONObject c = (JSONObject) o;
                card(wallet, w.getString("uid"), c.getString("decp"), c.getString("img_url"), c.getString("complex_img_url"),
                        daysAgo(c.getIntValue("days_ago")));
            }
        }

        server.route("POST", "/v2/lipstick/check_in", req -> {
            Accounts.Account a = req.login();
            Wallet w = wallet(a.uid);
            JSONObject o = new JSONObject();
            synchronized (w) {
                boolean fresh = w.days.add(LocalDate.now());
                if (fresh) {
                    add(w, "签到", seed.getIntValue("check_in_reward"), now());
                    int series = w.series();
                    for (Object p : seed.getJSONArray("promotion_list")) {
                        JSONObject r = (JSONObject) p;
                        if (series % r.getIntValue("day") == 0) {
                            add(w, r.getString("desc"), r.getIntValue("reward"), now());
                        }
                    }
                    a.last_clock_in = LocalDate.now().toString();
                }
                o.put("check_in", fresh);
            }
            return o;
        });
        server.route("GET", "/v2/lipstick/info", req -> {
            Wallet w = wallet(req.login().uid);
            JSONObject o = new JSONObject(true);
            o.put("series_day", w.series());
            o.put("total", w.total());
            o.put("today_total", w.today());
            o.put("promotion_list", seed.getJSONArray("promotion_list"));
            return o;
        });
        server.route("GET", "/v2/lipstick/month_flag", req -> {
            Wallet w = wallet(req.login().uid);
            JSONArray list = new JSONArray();
            LocalDate first = LocalDate.now().withDayOfMonth(1);
            int series = 0;
            for (LocalDate d : w.days) {
                series = d.minusDays(1).equals(lastBefore(w, d)) ? series + 1 : 1;
                if (!d.isBefore(first)) {
                    JSONObject day = new JSONObject(true);
                    day.put("date", d.toString());
                    day.put("gift", series % 7 == 0);
                    list.add(day);
                }
            }
            JSONObject o = new JSONObject();
            o.put("list", list);
            return o;
        });
        server.route("GET", "/v2/lipstick/list", req -> {
            Wallet w = wallet(req.login().uid);
            long last = Long.parseLong(req.param("last_id") == null ? "0" : req.param("last_id"));
            JSONArray page = new JSONArray();
            for (int i = w.ledger.size() - 1; i >= 0 && page.size() < 20; i--) {
                JSONObject l = w.ledger.get(i);
                if (last == 0 || l.getLongValue("ls_id") < last) {
                    page.add(l);
                }
            }
            return page;
        });
        server.route("GET", "/lipstick/userInfo", req -> {
            Wallet w = wallet(req.login().uid);
            JSONObject o = new JSONObject();
            o.put("userCount", w.total());
            o.put("todaySignInTimes", w.days.contains(LocalDate.now()) ? 0 : 1);
            return o;
        });
        server.route("GET", "/v2/lipstick/desc", req -> {
            Wallet w = wallet(req.login().uid);
            JSONArray list = new JSONArray();
            for (Object t : seed.getJSONArray("tasks")) {
                JSONObject item = (JSONObject) ((JSONObject) t).clone();
                item.put("total", earnedToday(w, item.getString("ls_type")));
                list.add(item);
            }
            JSONObject o = new JSONObject(true);
            o.put("total", w.today());
            o.put("list", list);
            return o;
        });
        server.route("GET", "/lipstick/getLipstickCouponsList", req -> {
            JSONObject c = (JSONObject) seed.getJSONObject("coupons").clone();
            c.put("cur_time", System.currentTimeMillis() / 1000);
            return c;
        });
        server.route("PUT", "/v1/fragment/lipstick/coupon/exchange/{lsc}", req -> exchange(req));
        server.route("PUT", "/v1/fragment/lipstick/coupon/exchange/", req -> exchange(req));
        server.route("POST", "/lipstick/exchangeCoupons/{lsc}", req -> exchange(req));
        server.route("GET", "/v1/fragment/banner/setting/more_welfare", req -> seed.getJSONArray("welfare"));
        server.route("GET", "/v1/fragment/banner/setting/exchange_hot", req -> seed.getJSONArray("welfare"));

        // beauty cards
        server.route("GET", "/dailypic/home", req -> {
            Wallet w = wallet(req.login().uid);
            JSONObject o = (JSONObject) seed.getJSONObject("home").clone();
            o.put("sign_count", w.days.size());
            o.put("sign_index", w.series());
            o.put("lipstick_total", w.total());
            o.put("lipstick_today", w.today());
            return o;
        });
        server.route("GET", "/dailypic/history", req -> {
            Accounts.Account a = req.login();
            Wallet w = wallet(a.uid);
            int size = parse(req.param("page"), 10);
            long cursor = parse(req.param("cursor"), 0);
            JSONArray data = new JSONArray();
            long next = 0;
            for (int i = w.cards.size() - 1; i >= 0 && data.size() < size; i--) {
                JSONObject c = w.cards.get(i);
                if (cursor == 0 || c.getLongValue("id") < cursor) {
                    data.add(c);
                    next = c.getLongValue("id");
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("cursor", data.size() < size ? "" : String.valueOf(next));
            o.put("is_dailypic_today", hasPostToday(w));
            o.put("user_register_day_count", (int) (LocalDate.now().toEpochDay() - w.registered.toEpochDay()) + 1);
            o.put("data", data);
            return o;
        });
        server.route("GET", "/dailypic/has_post", req -> {
            JSONObject o = new JSONObject();
            o.put("has_post", !wallet(req.login().uid).cards.isEmpty());
            return o;
        });
        server.route("GET", "/dailypic/config", req -> {
            JSONObject o = new JSONObject();
            o.put("qr_url", seed.getString("qr_url"));
            return o;
        });
        server.route("GET", "/dailypic/random_decp", req -> {
            JSONArray decps = seed.getJSONArray("decps");
            String last = req.param("last_decp");
            int i = (decps.indexOf(last) + 1) % decps.size();
            JSONObject o = new JSONObject();
            o.put("decp", decps.getString(i));
            return o;
        });
        server.route("POST", "/dailypic", req -> {
            Accounts.Account a = req.login();
            Wallet w = wallet(a.uid);
            boolean first = !hasPostToday(w);
            JSONObject c = card(w, a.uid, req.require("decp"), req.require("img_url"), req.require("complex_img_url"), now());
            if (first) {
                add(w, "发布美颜卡", seed.getIntValue("dailypic_reward"), now());
            }
            JSONObject o = new JSONObject(true);
            o.put("id", c.getString("id"));
            o.put("share_info", new JSONObject());
            return o;
        });
        server.route("PUT", "/dailypic/{id}/share_success", req -> {
            JSONObject c = findCard(wallet(req.login().uid), req.param("id"));
            c.put("shared", true);
            return new JSONObject();
        });
        server.route("DELETE", "/dailypic/{id}", req -> {
            Wallet w = wallet(req.login().uid);
            JSONObject c = findCard(w, req.param("id"));
            JSONObject o = new JSONObject();
            o.put("delete_success", c.getBooleanValue("can_be_deleted") && w.cards.remove(c));
            return o;
        });
    }

    public Wallet wallet(String uid) {
        return wallets.computeIfAbsent(uid, k -> new Wallet());
    }

    private Object exchange(AppServer.Request req) {
        Accounts.Account a = req.login();
        Wallet w = wallet(a.uid);
        int lscId = Integer.parseInt(req.param("lsc") != null ? req.param("lsc") : req.require("lsc_id"));
        JSONObject coupon = null;
        JSONObject all = seed.getJSONObject("coupons");
        for (String list : new String[]{"mainPushCouponsList", "commonCouponsList"}) {
            for (Object o : all.getJSONArray(list)) {
                if (((JSONObject) o).getIntValue("lsc_id") == lscId) {
                    coupon = (JSONObject) o;
                }
            }
        }
        if (coupon == null) {
            throw new AppServer.ApiError("-1", "优惠券不存在");
        }
        synchronized (w) {
            int price = coupon.getIntValue("lsc_price");
            if (w.total() < price) {
                throw new AppServer.ApiError("9205", "红唇不足");
            }
            if (coupon.getIntValue("cs_count") <= 0) {
                throw new AppServer.ApiError("-1", "来晚一步，已经兑完啦~");
            }
            coupon.put("cs_count", coupon.getIntValue("cs_count") - 1);
            add(w, "兑换" + coupon.getString("cs_title"), -price, now());
            w.coupons.add(coupon.getIntValue("cs_id"));
            a.stats.put("coupons", a.stat("coupons") + 1);
        }
        return new JSONObject();
    }

    private JSONObject add(Wallet w, String type, int count, long time) {
        JSONObject l = new JSONObject(true);
        l.put("ls_id", nextId.incrementAndGet());
        l.put("ls_type", type);
        l.put("ls_count", count);
        l.put("ls_create_time", time);
        w.ledger.add(l);
        return l;
    }

    private JSONObject card(Wallet w, String uid, String decp, String img, String complex, long time) {
        JSONObject c = new JSONObject(true);
        c.put("id", String.valueOf(nextId.incrementAndGet()));
        c.put("uid", uid);
        c.put("decp", decp);
        c.put("img_url", img);
        c.put("complex_img_url", complex);
        c.put("qr_url", seed.getString("qr_url"));
        c.put("can_be_deleted", true);
        c.put("create_time", time);
        c.put("create_date", java.time.Instant.ofEpochSecond(time).atZone(ZoneId.systemDefault()).toLocalDate().toString());
        w.cards.add(c);
        return c;
    }

    private static JSONObject findCard(Wallet w, String id) {
        for (JSONObject c : w.cards) {
            if (c.getString("id").equals(id)) {
                return c;
            }
        }
        throw new AppServer.ApiError("404", "美颜卡不存在");
    }

    private static boolean hasPostToday(Wallet w) {
        for (JSONObject c : w.cards) {
            if (LocalDate.now().toString().equals(c.getString("create_date"))) {
                return true;
            }
        }
        return false;
    }

    private static int earnedToday(Wallet w, String type) {
        int t = 0;
        long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        for (JSONObject l : w.ledger) {
            if (type.equals(l.getString("ls_type"))) {
                t += l.getLongValue("ls_create_time") >= start ? l.getIntValue("ls_count") : 0;
            }
        }
        return t;
    }

    private static LocalDate lastBefore(Wallet w, LocalDate d) {
        return w.days.lower(d);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long daysAgo(int days) {
        return now() - days * 86400L;
    }

    private static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return dflt;
        }
    }
}
