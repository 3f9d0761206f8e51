// Server replacement (tests and the start only): daily check-in, the red-lips (lipstick) balance and ledger, the
// lipstick coupon exchange and the beauty cards (dailypic) of the sign part; the legacy exchange mall (red bag,
// month ranking, lipstick goods bought with lips).
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One wallet per uid, seeded from server/sign/sign.json (days given as "days ago"). A check-in adds today once
 * (a second one the same day answers check_in false and earns nothing) and earns check_in_reward, plus the
 * promotion reward whose day divides the new series. The balance is the sum of the ledger; an exchange costs the
 * coupon's lsc_price, takes one from its stock, gives the user the coupon among its mall coupons and is refused
 * (code 9205) when the balance is short. Goods are paid in lips from the balance when the queued purchase is
 * processed (pstatus), one per user.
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
    public final List<JSONObject> goods = new CopyOnWriteArrayList<>();
    public final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    private final Map<String, String> queue = new ConcurrentHashMap<>();
    /** Purchases queued ahead of the next one (0: none): while any are, a status poll answers 1 (still queueing) and one is done. */
    public final AtomicInteger ahead = new AtomicInteger();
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
            JSONObject o = new JSONObject();
            o.put("check_in", checkIn(req.login()) > 0);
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
        // the legacy exchange mall's ledger (/lipstick/userDetail) is the same list; both screens read the time in ms
        for (String path : new String[]{"/v2/lipstick/list", "/lipstick/userDetail"}) server.route("GET", path, req -> {
            Wallet w = wallet(req.login().uid);
            long last = Long.parseLong(req.param("last_id") == null ? "0" : req.param("last_id"));
            JSONArray page = new JSONArray();
            for (int i = w.ledger.size() - 1; i >= 0 && page.size() < 20; i--) {
                JSONObject l = w.ledger.get(i);
                if (last == 0 || l.getLongValue("ls_id") < last) {
                    JSONObject e = l.clone();
                    e.put("ls_create_time", l.getLongValue("ls_create_time") * 1000);
                    page.add(e);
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
                JSONObject item = ((JSONObject) t).clone();
                item.put("total", earnedToday(w, item.getString("ls_type")));
                list.add(item);
            }
            JSONObject o = new JSONObject(true);
            o.put("total", w.today());
            o.put("list", list);
            return o;
        });
        // a coupon exchanged now is valid from now for its time_out days (start_time, end_time in ms)
        server.route("GET", "/lipstick/getLipstickCouponsList", req -> {
            JSONObject c = JSON.parseObject(seed.getJSONObject("coupons").toJSONString());
            long now = System.currentTimeMillis();
            for (String list : new String[]{"mainPushCouponsList", "commonCouponsList"}) {
                for (Object o : c.getJSONArray(list)) {
                    JSONObject limit = ((JSONObject) o).getJSONObject("cs_limit");
                    limit.put("start_time", now);
                    limit.put("end_time", now + limit.getIntValue("time_out") * 86400_000L);
                }
            }
            c.put("cur_time", now / 1000);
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
            JSONObject o = seed.getJSONObject("home").clone();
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

        // legacy exchange mall: the daily red bag is the day's check-in; the month ranking of lips earned
        server.route("GET", "/lipstick/signInInfo", req -> {
            Wallet w = wallet(req.login().uid);
            String month = req.require("year") + "-" + String.format("%02d", parse(req.param("month"), 0));
            JSONArray flags = new JSONArray();
            for (LocalDate d : w.days) {
                if (d.toString().startsWith(month)) {
                    flags.add(d.toString());
                }
            }
            boolean today = w.days.contains(LocalDate.now());
            JSONObject o = new JSONObject(true);
            o.put("count", w.total());
            o.put("todayTimes", today ? 0 : 1);
            o.put("title", seed.getString("redbag_share_title"));
            o.put("times", w.days.size());
            o.put("tomorrow", reward(w.series() + (today ? 1 : 2)));
            o.put("flags", flags);
            return o;
        });
        server.route("GET", "/lipstick/signIn", req -> {
            Accounts.Account a = req.login();
            int won = checkIn(a);
            if (won == 0) {
                throw new AppServer.ApiError("1003", "今天的红包已经拆完啦");
            }
            JSONObject o = new JSONObject(true);
            o.put("red", String.valueOf(wallet(a.uid).total()));
            o.put("todayTimes", 0);
            o.put("userCount", won);
            return o;
        });
        server.route("GET", "/lipstick/monthrank", req -> {
            Accounts.Account me = req.login();
            long start = LocalDate.now().withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            List<JSONObject> ranks = new ArrayList<>();
            for (Map.Entry<String, Wallet> e : wallets.entrySet()) {
                int earned = 0;
                for (JSONObject l : e.getValue().ledger) {
                    earned += l.getIntValue("ls_count") > 0 && l.getLongValue("ls_create_time") >= start ? l.getIntValue("ls_count") : 0;
                }
                Accounts.Account a = server.accounts.byUid.get(e.getKey());
                if (earned > 0 && a != null) {
                    JSONObject r = new JSONObject(true);
                    r.put("uid", Integer.parseInt(a.uid));
                    r.put("count", earned);
                    r.put("nick", a.nick);
                    r.put("icon_url", a.icon_url);
                    ranks.add(r);
                }
            }
            ranks.sort((x, y) -> y.getIntValue("count") - x.getIntValue("count"));
            String self = "本月还没有获得唇印";
            for (int i = 0; i < ranks.size(); i++) {
                ranks.get(i).put("rank", i + 1);
                if (ranks.get(i).getString("uid").equals(me.uid)) {
                    self = "本月排名第#" + (i + 1) + "#名，获得#" + ranks.get(i).getIntValue("count") + "#唇印";
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("ranks", ranks);
            o.put("self", self);
            return o;
        });

        // lipstick goods: queue for one (nbuy), the purchase paid from the balance (pstatus), then the order (status
        // -2) is confirmed with an address within order_minutes (info, submit_order)
        for (Object o : seed.getJSONArray("goods")) {
            JSONObject g = ((JSONObject) o).clone();
            g.put("start_time", String.valueOf(now() - g.getIntValue("start_hours_ago") * 3600L));
            goods.add(g);
        }
        for (Object o : seed.getJSONArray("orders")) {
            JSONObject order = ((JSONObject) o).clone();
            order.put("id", (int) nextId.incrementAndGet());
            order.put("date_add", String.valueOf(daysAgo(order.getIntValue("days_ago"))));
            orders.add(order);
        }
        server.route("GET", "/api2/product/index_android", req -> {
            String after = req.param("id");
            boolean on = after == null || after.isEmpty() || "0".equals(after);
            JSONArray data = new JSONArray();
            for (JSONObject g : goods) {
                if (on && data.size() < 10) {
                    data.add(goodsFor(g, req.user()));
                }
                on |= g.getString("id").equals(after);
            }
            // one "standard" group per two goods: the legacy list's row shows the two goods of a group
            JSONArray types = new JSONArray();
            for (int i = 0; i < data.size(); i += 2) {
                JSONObject t = new JSONObject(true);
                t.put("type", "standard");
                t.put("data", new JSONArray(data.subList(i, Math.min(i + 2, data.size()))));
                types.add(t);
            }
            return types;
        });
        server.route("GET", "/api2/product/ndetail", req -> goodsFor(findGoods(req.require("pid")), req.user()));
        server.route("GET", "/api2/order/index", req -> {
            String pid = req.require("pid");
            int page = parse(req.param("page"), 1);
            List<JSONObject> of = new ArrayList<>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                if (pid.equals(orders.get(i).getString("pid"))) {
                    of.add(orders.get(i));
                }
            }
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * 10; i < of.size() && i < page * 10; i++) {
                Accounts.Account a = server.accounts.byUid.get(of.get(i).getString("uid"));
                JSONObject h = new JSONObject(true);
                h.put("nick", a == null ? "" : a.nick);
                h.put("icon_url", a == null ? "" : a.icon_url);
                h.put("date_add", of.get(i).getString("date_add"));
                list.add(h);
            }
            if (list.isEmpty()) {
                throw new AppServer.ApiError("-1", "没有更多数据");
            }
            return list;
        });
        server.route("*", "/api2/order/nbuy", req -> {
            Accounts.Account a = req.login();
            JSONObject g = goodsFor(findGoods(req.require("pid")), a);
            boolean open = g.getIntValue("odstatus") == 1 && g.getIntValue("storage") > 0 && g.getIntValue("is_allow_buy") == 1;
            if (open) {
                queue.put(a.uid, g.getString("id"));
            }
            JSONObject o = new JSONObject();
            o.put("success", open ? 1 : 0);
            return o;
        });
        server.route("*", "/api2/order/pstatus", req -> {
            Accounts.Account a = req.login();
            JSONObject g = findGoods(req.require("pid"));
            Wallet w = wallet(a.uid);
            JSONObject o = new JSONObject(true);
            if (queue.containsKey(a.uid) && ahead.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                o.put("status", 1);
                return o;
            }
            synchronized (w) {
                int price = g.getIntValue("sale_price");
                String refused = !g.getString("id").equals(queue.remove(a.uid)) ? "已掉队，请重新抢购"
                        : w.total() < price ? "唇印不足，还差" + (price - w.total()) + "唇印"
                        : g.getIntValue("storage") <= 0 ? "抢光啦" : null;
                if (refused != null) {
                    o.put("status", 3);
                    o.put("message", refused);
                    return o;
                }
                g.put("storage", g.getIntValue("storage") - 1);
                add(w, "兑换" + g.getString("name"), -price, now());
                JSONObject order = new JSONObject(true);
                order.put("id", (int) nextId.incrementAndGet());
                order.put("uid", a.uid);
                order.put("pid", g.getString("id"));
                order.put("status", -2);
                order.put("date_add", String.valueOf(now()));
                order.put("timeout", now() + seed.getIntValue("order_minutes") * 60L);
                orders.add(order);
                o.put("status", 2);
                o.put("orderid", order.getIntValue("id"));
            }
            return o;
        });
        server.route("*", "/api2/order/info", req -> {
            Accounts.Account a = req.login();
            return orderJson(server, a, findOrder(a, req.require("order_id")));
        });
        server.route("GET", "/api2/order/orders", req -> {
            Accounts.Account a = req.login();
            long after = parse(req.param("order_id"), 0);
            JSONArray list = new JSONArray();
            for (int i = orders.size() - 1; i >= 0 && list.size() < 10; i--) {
                JSONObject order = orders.get(i);
                if (order.getString("uid").equals(a.uid) && (after == 0 || order.getIntValue("id") < after)) {
                    list.add(orderJson(server, a, order));
                }
            }
            if (list.isEmpty()) {
                throw new AppServer.ApiError("-1", "没有更多数据");
            }
            return list;
        });
        server.route("*", "/api2/order/receive", req -> {
            JSONObject order = findOrder(req.login(), req.require("order_id"));
            synchronized (order) {
                if (order.getIntValue("status") != 3) {
                    throw new AppServer.ApiError("-1", "订单还未发货");
                }
                order.put("status", 1);
            }
            return new JSONObject();
        });
        // the carrier's tracking of a shipped order
        server.route("*", "/api/product/get_dingdan_info", req -> {
            JSONArray steps = seed.getJSONObject("tracking").getJSONArray(req.require("number"));
            if (steps == null) {
                throw new AppServer.ApiError("-1", "暂无物流信息");
            }
            return steps;
        });
        server.route("*", "/api2/order/submit_order", req -> {
            Accounts.Account a = req.login();
            JSONObject order = findOrder(a, req.require("order_id"));
            JSONObject address = null;
            for (JSONObject ad : server.part(AddressRoutes.class).byUid.getOrDefault(a.uid, new ArrayList<>())) {
                address = ad.getString("id").equals(req.require("address_id")) ? ad : address;
            }
            if (address == null) {
                throw new AppServer.ApiError("-1", "请完善地址信息");
            }
            synchronized (order) {
                if (order.getIntValue("status") != -2) {
                    throw new AppServer.ApiError("-1", "订单已提交");
                }
                if (now() > order.getLongValue("timeout")) {
                    throw new AppServer.ApiError("-1", "订单已失效");
                }
                order.put("address", address);
                order.put("note", req.param("note"));
                // an order with a price in money waits for its payment (-1); one paid in lips only waits for dispatch (0)
                boolean paid = findGoods(order.getString("pid")).getFloatValue("pay_price") == 0;
                order.put("status", paid ? 0 : -1);
                JSONObject o = new JSONObject();
                o.put("success", paid ? 1 : 0);
                return o;
            }
        });
    }

    /** An order as the app's OrderInfo reads it: the goods, the order, and its address (else the user's default one). */
    private JSONObject orderJson(AppServer server, Accounts.Account a, JSONObject order) {
        JSONObject g = findGoods(order.getString("pid"));
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"name", "img_url", "sale_price", "pay_price", "desc"}) {
            o.put(k, g.get(k));
        }
        for (String k : new String[]{"id", "pid", "status", "date_add", "timeout", "note"}) {
            o.put(k, order.get(k));
        }
        o.put("order_id", order.getString("id"));
        o.put("now", now());
        o.put("shipping", order.getString("shipping"));
        o.put("shipping_order", order.getString("shipping_order") == null ? "" : order.getString("shipping_order"));
        JSONObject address = order.getJSONObject("address");
        for (JSONObject ad : server.part(AddressRoutes.class).byUid.getOrDefault(a.uid, new ArrayList<>())) {
            address = order.containsKey("address") || address != null && ad.getIntValue("is_master") != 1 ? address : ad;
        }
        o.put("address", address);
        return o;
    }

    private JSONObject findGoods(String pid) {
        for (JSONObject g : goods) {
            if (g.getString("id").equals(pid)) {
                return g;
            }
        }
        throw new AppServer.ApiError("-1", "商品不存在");
    }

    private JSONObject findOrder(Accounts.Account a, String id) {
        for (JSONObject o : orders) {
            if (o.getString("id").equals(id) && o.getString("uid").equals(a.uid)) {
                return o;
            }
        }
        throw new AppServer.ApiError("-1", "订单不存在");
    }

    /** A goods item as the user sees it: started or not, how many exchanged it, whether this user may still exchange it. */
    private JSONObject goodsFor(JSONObject g, Accounts.Account a) {
        JSONObject o = g.clone();
        boolean mine = false;
        int exchanged = 0;
        for (JSONObject order : orders) {
            mine |= a != null && order.getString("pid").equals(g.getString("id")) && order.getString("uid").equals(a.uid);
            exchanged += order.getString("pid").equals(g.getString("id")) ? 1 : 0;
        }
        o.put("order_nums", String.valueOf(exchanged));
        o.put("now", now());
        o.put("odstatus", Long.parseLong(g.getString("start_time")) <= now() ? 1 : 0);
        o.put("is_allow_buy", mine ? 0 : 1);
        JSONObject img = new JSONObject();
        img.put("img_url", g.getString("img_url"));
        o.put("img_urls", new JSONArray(java.util.Collections.singletonList(img)));
        return o;
    }

    /** Lips earned by a check-in that makes the series this long. */
    private int reward(int series) {
        int r = seed.getIntValue("check_in_reward");
        for (Object p : seed.getJSONArray("promotion_list")) {
            r += series % ((JSONObject) p).getIntValue("day") == 0 ? ((JSONObject) p).getIntValue("reward") : 0;
        }
        return r;
    }

    /** Checks the user in for today: the reward earned, 0 when already checked in today. */
    private int checkIn(Accounts.Account a) {
        Wallet w = wallet(a.uid);
        synchronized (w) {
            if (!w.days.add(LocalDate.now())) {
                return 0;
            }
            int earned = seed.getIntValue("check_in_reward");
            add(w, "签到", earned, now());
            for (Object p : seed.getJSONArray("promotion_list")) {
                JSONObject r = (JSONObject) p;
                if (w.series() % r.getIntValue("day") == 0) {
                    add(w, r.getString("desc"), r.getIntValue("reward"), now());
                    earned += r.getIntValue("reward");
                }
            }
            a.last_clock_in = LocalDate.now().toString();
            return earned;
        }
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
            // the user's mall coupon (我的优惠券), valid from now for its time_out days
            JSONObject limit = coupon.getJSONObject("cs_limit");
            String total = limit.getJSONArray("total").getString(0);
            req.server.part(MallRoutes.class).give(a.uid, "LS" + nextId.incrementAndGet(), coupon.getString("cs_title"),
                    limit.getJSONArray("price").getString(0), Double.parseDouble(total), limit.getIntValue("time_out"), "满" + total + "可用");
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
