// Server replacement (tests and the start only): group buys (拼团) — templates on mall goods, open groups and
// their members, group-leader free tickets (团长免单券), a group order's detail; goods, SKU stock and topics are read
// from MallRoutes.
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Seeded from server/mall/groupbuy.json. A template sells one SKU of a goods at a group price; a group of a template
 * is full at member_count_limit_min members and ends at its end time: it is open (status 1) until it is full (2) or
 * has ended (3); only an open group the user is not in can be joined. Orders to open or join go to MallRoutes.orders
 * (unpaid). A free ticket pays the opening order of a free template, until it expires: the group opens at once.
 * A group keeps each member's join time (joined) and its leader's order (order_id); a seeded group's members have
 * paid orders, put into MallRoutes.orders by reset() (so reset MallRoutes first). While a paid member's group has
 * places left, sharing it earns the template's share_reward for each place.
 */
public class GroupBuyRoutes implements Routes {

    public final List<JSONObject> templates = new CopyOnWriteArrayList<>();
    public final List<JSONObject> groups = new CopyOnWriteArrayList<>();
    public final List<JSONObject> tickets = new CopyOnWriteArrayList<>();
    private final AtomicLong nextGroup = new AtomicLong(5000);
    private final AtomicLong nextOrder = new AtomicLong(9500);
    private AppServer server;
    /** The group-buy rules the order page shows. */
    private String explain;

    @Override
    public void register(AppServer server) {
        this.server = server;
        reset();
        server.route("GET", "/v1/bulkbuy/goods/{gid}", req -> goodsDetail(req.require("gid"), req.user()));
        server.route("GET", "/v1/bulkbuy/{gid}/old_joinable", req -> {
            JSONObject t = templateOfGoods(req.require("gid"));
            return t == null ? new JSONArray() : joinable(t, req.user());
        });
        server.route("GET", "/v1/bulkbuy/free_goods/list", req -> {
            String uid = req.login().uid;
            long soonest = 0;
            int count = 0;
            for (JSONObject k : tickets) {
                long left = (k.getLongValue("end") - System.currentTimeMillis()) / 1000;
                if (uid.equals(k.getString("uid")) && !k.getBooleanValue("used") && left > 0) {
                    count++;
                    soonest = soonest == 0 ? left : Math.min(soonest, left);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject t : templates) {
                if (t.getBooleanValue("free")) {
                    JSONObject g = goods(t);
                    JSONObject item = new JSONObject(true);
                    item.put("g_id", String.valueOf(g.getLongValue("g_id")));
                    item.put("g_title", g.getString("g_title"));
                    item.put("g_name", g.getString("g_name"));
                    item.put("g_image", g.getString("g_image"));
                    item.put("g_price_bulkbuy", money(t.getDoubleValue("price")));
                    item.put("gd_number", sku(t).getIntValue("stock"));
                    list.add(item);
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("count_down_time", soonest);
            o.put("free_ticket_count", count);
            o.put("goods_list", list);
            return o;
        });
        server.route("GET", "/v1/bulkbuy/{id}/status", req -> status(group(req.require("id")), req.user()));
        // the order page of a group order (the path names the order; od_sn or o_id repeat it)
        server.route("GET", "/v1/bulkbuy/order/{id}", req -> orderDetail(mall().order(req.login().uid, req.require("id"))));
        server.route("GET", "/v1/bulkbuy/poster/{id}", req -> {
            JSONObject goods = goods(template(group(req.require("id")).getIntValue("template_id")));
            JSONObject p = new JSONObject(true);
            p.put("poster_url", goods.getString("g_image") + "-poster" + req.require("id") + ".jpg");
            p.put("thum_url", goods.getString("g_image"));
            return p;
        });
        server.route("GET", "/groupbuy/explain", req -> {
            JSONObject o = new JSONObject(true);
            o.put("content", explain);
            return o;
        });
        server.route("*", "/v1/bulkbuy/{tid}/confirm_order", req -> confirm(template(Integer.parseInt(req.require("tid"))), req));
        server.route("POST", "/v1/bulkbuy/order/open/origin", req -> {
            Accounts.Account user = req.login();
            JSONObject t = template(Integer.parseInt(req.require("template_id")));
            String ticketId = req.param("ticket_id");
            JSONObject ticket = null;
            if (ticketId != null && !ticketId.isEmpty()) {
                ticket = validTicket(user);
                if (ticket == null || !ticketId.equals(ticket.getString("id")) || !t.getBooleanValue("free")) {
                    throw new AppServer.ApiError("-1", "免单券不可用");
                }
            }
            JSONObject o = order(user, t, req.require("address_id"), ticket == null ? t.getDoubleValue("price") : 0);
            if (ticket != null) {
                // a free ticket pays the leader's order: the group opens at once
                ticket.put("used", true);
                o.put("o_status", 6);
                o.put("ticket_id", ticket.getString("id"));
                JSONObject g = new JSONObject(true);
                g.put("id", nextGroup.incrementAndGet());
                g.put("template_id", t.getIntValue("id"));
                g.put("members", new JSONArray().fluentAdd(user.uid));
                g.put("joined", new JSONArray().fluentAdd(System.currentTimeMillis()));
                g.put("order_id", o.getString("o_id"));
                g.put("end", System.currentTimeMillis() + 24 * 3600_000L);
                groups.add(g);
                o.put("group_id", g.getIntValue("id"));
            }
            return created(o);
        });
        server.route("POST", "/v1/bulkbuy/order/join/origin", req -> {
            Accounts.Account user = req.login();
            JSONObject g = group(req.require("bulkbuy_id"));
            int st = groupStatus(g);
            if (st != 1 || isMember(g, user)) {
                throw new AppServer.ApiError("-1", st == 2 ? "该团人数已满" : st == 3 ? "拼团已结束" : "你已在该团中");
            }
            JSONObject t = template(g.getIntValue("template_id"));
            JSONObject o = order(user, t, req.require("address_id"), t.getDoubleValue("price"));
            // the member joins the group once this order is paid
            o.put("group_id", g.getIntValue("id"));
            return created(o);
        });
    }

    /** The order of one group-buy goods, kept with the mall's orders (unpaid, status 1). */
    private JSONObject order(Accounts.Account user, JSONObject t, String aid, double total) {
        if (sku(t).getIntValue("stock") <= 0) {
            throw new AppServer.ApiError("-1", "商品已抢光");
        }
        JSONObject o = new JSONObject(true);
        o.put("o_id", String.valueOf(nextOrder.incrementAndGet()));
        o.put("uid", user.uid);
        o.put("o_status", 1);
        o.put("o_total", total);
        o.put("aid", aid);
        o.put("o_time_create", String.valueOf(System.currentTimeMillis()));
        JSONArray lines = new JSONArray();
        JSONObject line = new JSONObject(true);
        line.put("gd_id", t.getLongValue("gd_id"));
        line.put("num", 1);
        line.put("price", t.getDoubleValue("price"));
        lines.add(line);
        o.put("lines", lines);
        o.put("template_id", t.getIntValue("id"));
        mall().orders.add(o);
        return o;
    }

    private static JSONObject created(JSONObject o) {
        JSONObject c = new JSONObject(true);
        c.put("order_id", o.getString("o_id"));
        c.put("pay_type", "XHC");
        return c;
    }

    /** AccountBean of one group-buy goods at the group price, to the user's default address, else their latest. */
    private JSONObject confirm(JSONObject t, AppServer.Request req) {
        JSONObject goods = goods(t);
        JSONObject sku = sku(t);
        double price = t.getDoubleValue("price");
        JSONObject g = new JSONObject(true);
        g.put("gd_id", sku.getLongValue("gd_id"));
        g.put("g_id", goods.getLongValue("g_id"));
        g.put("g_name", goods.getString("g_name"));
        g.put("gd_name", sku.getString("gd_name"));
        g.put("og_number", 1);
        g.put("g_price_shop", money(price));
        g.put("g_image", goods.getString("g_image"));
        JSONObject shop = new JSONObject(true);
        shop.put("type", 1);
        shop.put("title", "小红唇自营");
        shop.put("total", money(price));
        shop.put("package_total", price);
        shop.put("goods", new JSONArray().fluentAdd(g));
        JSONObject a = new JSONObject(true);
        List<JSONObject> addresses = server.part(AddressRoutes.class).byUid.get(req.login().uid);
        if (addresses != null) {
            // the default address, else the latest one (the app keeps the address an answer brings, clears it on none)
            for (JSONObject ad : addresses) {
                a.put("address", ad);
                if (ad.getIntValue("is_master") == 1) {
                    break;
                }
            }
        }
        a.put("c_count", 0);
        a.put("is_show_coupons", false);
        a.put("postage", 0);
        a.put("total", price);
        a.put("total_price", money(price));
        a.put("shoping", new JSONArray().fluentAdd(shop));
        return a;
    }

    /** Reloads the seed; group and ticket ends are counted from now. */
    public void reset() {
        JSONObject seed = JSON.parseObject(AppServer.resource("mall/groupbuy.json"));
        long now = System.currentTimeMillis();
        templates.clear();
        groups.clear();
        tickets.clear();
        for (Object o : seed.getJSONArray("templates")) {
            templates.add((JSONObject) o);
        }
        for (Object o : seed.getJSONArray("groups")) {
            JSONObject g = (JSONObject) o;
            g.put("end", now + g.getLongValue("hours_left") * 3600_000L);
            // each member joined with the order they paid, hours_ago; the first one's opened the group
            JSONArray joined = new JSONArray();
            JSONArray paid = g.getJSONArray("orders");
            JSONObject t = template(g.getIntValue("template_id"));
            for (int i = 0; i < paid.size(); i++) {
                JSONObject seeded = paid.getJSONObject(i);
                long at = now - seeded.getLongValue("hours_ago") * 3600_000L;
                joined.add(at);
                JSONObject order = new JSONObject(true);
                order.put("o_id", seeded.getString("o_id"));
                order.put("uid", g.getJSONArray("members").getString(i));
                order.put("o_status", 6);
                order.put("o_total", t.getDoubleValue("price"));
                order.put("aid", seeded.getString("aid"));
                order.put("o_time_create", String.valueOf(at));
                JSONObject line = new JSONObject(true);
                line.put("gd_id", t.getLongValue("gd_id"));
                line.put("num", 1);
                line.put("price", t.getDoubleValue("price"));
                order.put("lines", new JSONArray().fluentAdd(line));
                order.put("template_id", t.getIntValue("id"));
                order.put("group_id", g.getIntValue("id"));
                mall().orders.removeIf(m -> m.getString("o_id").equals(order.getString("o_id")));
                mall().orders.add(order);
            }
            g.put("joined", joined);
            g.put("order_id", paid.getJSONObject(0).getString("o_id"));
            groups.add(g);
        }
        for (Object o : seed.getJSONArray("tickets")) {
            JSONObject k = (JSONObject) o;
            k.put("end", now + k.getLongValue("hours_left") * 3600_000L);
            tickets.add(k);
        }
        explain = seed.getString("explain");
    }

    private MallRoutes mall() {
        return server.part(MallRoutes.class);
    }

    private JSONObject goods(JSONObject template) {
        return mall().goods.get(template.getLongValue("g_id"));
    }

    private JSONObject sku(JSONObject template) {
        return mall().skus.get(template.getLongValue("gd_id"));
    }

    private JSONObject templateOfGoods(String gid) {
        for (JSONObject t : templates) {
            if (gid.equals(t.getString("g_id"))) {
                return t;
            }
        }
        return null;
    }

    private JSONObject template(int id) {
        for (JSONObject t : templates) {
            if (t.getIntValue("id") == id) {
                return t;
            }
        }
        throw new AppServer.ApiError("-1", "团购不存在");
    }

    private JSONObject group(String id) {
        for (JSONObject g : groups) {
            if (id.equals(g.getString("id"))) {
                return g;
            }
        }
        throw new AppServer.ApiError("-1", "该团不存在");
    }

    /** 1 open, 2 full, 3 ended. */
    private int groupStatus(JSONObject g) {
        if (g.getLongValue("end") <= System.currentTimeMillis()) {
            return 3;
        }
        JSONObject t = template(g.getIntValue("template_id"));
        return g.getJSONArray("members").size() >= t.getIntValue("member_count_limit_min") ? 2 : 1;
    }

    private static boolean isMember(JSONObject g, Accounts.Account user) {
        return user != null && g.getJSONArray("members").contains(user.uid);
    }

    private JSONObject validTicket(Accounts.Account user) {
        for (JSONObject k : tickets) {
            if (user != null && user.uid.equals(k.getString("uid")) && !k.getBooleanValue("used")
                    && k.getLongValue("end") > System.currentTimeMillis()) {
                return k;
            }
        }
        return null;
    }

    private int memberCount(JSONObject t) {
        int n = 0;
        for (JSONObject g : groups) {
            n += g.getIntValue("template_id") == t.getIntValue("id") ? g.getJSONArray("members").size() : 0;
        }
        return n;
    }

    private JSONObject user(String uid) {
        Accounts.Account a = server.accounts.byUid.get(uid);
        JSONObject u = new JSONObject(true);
        u.put("id", Integer.parseInt(uid));
        u.put("nick", a == null ? uid : a.nick);
        u.put("avatar", a == null ? "" : a.icon_url);
        return u;
    }

    /** The open groups of the template that the user is not in, soonest to end first. */
    private JSONArray joinable(JSONObject t, Accounts.Account user) {
        JSONArray out = new JSONArray();
        long now = System.currentTimeMillis();
        groups.stream().filter(g -> g.getIntValue("template_id") == t.getIntValue("id") && groupStatus(g) == 1 && !isMember(g, user))
                .sorted((a, b) -> Long.compare(a.getLongValue("end"), b.getLongValue("end"))).forEach(g -> {
            JSONObject row = new JSONObject(true);
            long rest = g.getLongValue("end") - now;
            row.put("id", g.getIntValue("id"));
            row.put("user", user(g.getJSONArray("members").getString(0)));
            row.put("rest_member_count", t.getIntValue("member_count_limit_min") - g.getJSONArray("members").size());
            row.put("rest_time_str", rest / 3600_000L + "时" + rest / 60_000L % 60 + "分");
            row.put("rest_time", rest);
            out.add(row);
        });
        return out;
    }

    private JSONObject templateJson(JSONObject t) {
        JSONObject o = new JSONObject(true);
        o.put("id", t.getIntValue("id"));
        o.put("member_count_limit_min", t.getIntValue("member_count_limit_min"));
        o.put("price", money(t.getDoubleValue("price")));
        o.put("rule_desc", t.getString("rule_desc"));
        o.put("more_bulkbuy_goods_jump_url", t.getString("more_bulkbuy_goods_jump_url"));
        o.put("more_bulkbuy_goods_topic_id", t.getString("more_bulkbuy_goods_topic_id"));
        o.put("aggr_user_count_str", "已有" + memberCount(t) + "人参团");
        o.put("is_new_user_join", false);
        return o;
    }

    /**
     * GoodsGroupDetail. Goods without a group-buy template answer 318 (the app then opens the plain goods page).
     * Status: 2 sold out, 3 the user is in an open group, 4 the user holds a free ticket (free template), else 1.
     */
    private JSONObject goodsDetail(String gid, Accounts.Account user) {
        JSONObject t = templateOfGoods(gid);
        JSONObject g = mall().goods.get(Long.parseLong(gid));
        if (t == null || g == null) {
            throw new AppServer.ApiError("318", "该商品不是拼团商品");
        }
        JSONObject sku = sku(t);
        double shop = sku.getDoubleValue("price");
        JSONObject d = new JSONObject(true);
        d.put("g_id", g.getLongValue("g_id"));
        d.put("g_name", g.getString("g_name"));
        d.put("g_title", g.getString("g_title"));
        d.put("g_image", g.getString("g_image"));
        d.put("g_status", g.getIntValue("g_status"));
        d.put("g_price_shop", money(shop));
        d.put("reduce_price", money(shop - t.getDoubleValue("price")));
        JSONObject desc = new JSONObject(true);
        desc.put("content", g.getString("content"));
        d.put("g_desc", desc);
        d.put("g_gallery", MallRoutes.gallery(g));
        JSONArray details = new JSONArray();
        JSONObject gd = new JSONObject(true);
        gd.put("gd_id", sku.getIntValue("gd_id"));
        gd.put("gd_name", sku.getString("gd_name"));
        gd.put("gd_number", sku.getIntValue("stock"));
        gd.put("gd_limit", sku.getIntValue("gd_limit"));
        gd.put("g_price_shop", shop);
        details.add(gd);
        d.put("g_detail", details);
        d.put("goods_score", mall().goodsScore(g.getLongValue("g_id")));

        JSONObject b = new JSONObject(true);
        JSONObject mine = null;
        for (JSONObject grp : groups) {
            if (grp.getIntValue("template_id") == t.getIntValue("id") && groupStatus(grp) == 1 && isMember(grp, user)) {
                mine = grp;
            }
        }
        JSONObject ticket = validTicket(user);
        int status = sku.getIntValue("stock") <= 0 ? 2 : mine != null ? 3 : ticket != null && t.getBooleanValue("free") ? 4 : 1;
        b.put("status", status);
        b.put("bulkbuy_template", templateJson(t));
        JSONObject mineOrder = mine == null ? null : orderOf(mine, user.uid);
        if (mineOrder != null) {
            b.put("order_id", mineOrder.getString("o_id"));
        }
        if (status == 4) {
            b.put("free_ticket_id", ticket.getString("id"));
        }
        JSONArray open = joinable(t, user);
        b.put("show_more", String.valueOf(open.size() > 2));
        b.put("bulkbuy_list", new JSONArray(open.subList(0, Math.min(2, open.size()))));
        d.put("bulkbuy", b);
        // what the page's share sheet shares: the goods' group-buy page
        JSONObject share = MediaRoutes.share("拼团 " + g.getString("g_name"), g.getString("g_title"), g.getString("g_image"),
                "https://static.app.example/groupbuy?goods=" + g.getLongValue("g_id"));
        share.put("goodsPrice", money(t.getDoubleValue("price")));
        d.put("share_info", share);
        return d;
    }

    /** BulkBuyStatusBean of one group, as the given user sees it. */
    private JSONObject status(JSONObject g, Accounts.Account user) {
        JSONObject t = template(g.getIntValue("template_id"));
        JSONObject goods = goods(t);
        int status = groupStatus(g);
        JSONArray members = g.getJSONArray("members");
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("fail_reason", status == 2 ? "该团人数已满" : status == 3 ? "拼团已结束" : "");
        o.put("is_joinable", status == 1 && !isMember(g, user));
        o.put("not_join_reason", isMember(g, user) ? "你已在该团中，快去邀请好友吧" : "");
        o.put("template", templateJson(t));
        JSONObject b = new JSONObject(true);
        b.put("id", g.getIntValue("id"));
        b.put("rest_member_count", Math.max(0, t.getIntValue("member_count_limit_min") - members.size()));
        b.put("rest_time", Math.max(0, g.getLongValue("end") - System.currentTimeMillis()));
        o.put("bulkbuy", b);
        JSONObject gj = new JSONObject(true);
        gj.put("g_id", goods.getLongValue("g_id"));
        gj.put("g_image", goods.getString("g_image"));
        gj.put("g_name", goods.getString("g_name"));
        gj.put("g_title", goods.getString("g_title"));
        o.put("goods", gj);
        JSONArray ms = new JSONArray();
        for (int i = 0; i < members.size(); i++) {
            JSONObject u = user(members.getString(i));
            JSONObject m = new JSONObject(true);
            m.put("nick", u.getString("nick"));
            m.put("avatar", u.getString("avatar"));
            m.put("is_lead", i == 0);
            m.put("create_time_str", joinTime(g, i));
            ms.add(m);
        }
        o.put("members", ms);
        JSONObject share = new JSONObject(true);
        share.put("shareTitle", "我在拼" + goods.getString("g_name") + "，快来参团");
        share.put("isFromeTuan", true);
        share.put("diffNumTuan", b.getIntValue("rest_member_count"));
        share.put("goodsPrice", t.getString("price"));
        o.put("share_info", share);
        o.put("bulkbuy_save_money_str", "拼团立省" + money(sku(t).getDoubleValue("price") - t.getDoubleValue("price")) + "元");
        return o;
    }

    /** When the group's i-th member joined, as the member sheet shows it. */
    private static String joinTime(JSONObject g, int i) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(g.getJSONArray("joined").getLongValue(i)));
    }

    /** The user's order that stands in the group (each names its group), or null. */
    private JSONObject orderOf(JSONObject g, String uid) {
        for (JSONObject o : mall().orders) {
            if (g.getIntValue("id") == o.getIntValue("group_id") && uid.equals(o.getString("uid")) && o.getIntValue("o_status") != 0) {
                return o;
            }
        }
        return null;
    }

    /**
     * OderformDetail.DataEntity of a group order: the mall's order with the status its group gives it (1 unpaid,
     * 10 closed; paid: 4 while the group waits for members, 11 refunded when it ended short, else the mall's), its
     * group (bulkbuy, none before an opening order is paid), the buyer's role, the share button and share_info.
     */
    private JSONObject orderDetail(JSONObject o) {
        JSONObject j = mall().orderJson(o);
        if (!j.containsKey("o_address")) {
            j.put("o_address", new JSONObject());
        }
        JSONObject t = template(o.getIntValue("template_id"));
        JSONObject goods = goods(t);
        JSONObject g = o.getString("group_id") == null ? null : group(o.getString("group_id"));
        int stored = o.getIntValue("o_status");
        JSONArray members = g == null ? new JSONArray() : g.getJSONArray("members");
        int rest = Math.max(0, t.getIntValue("member_count_limit_min") - members.size());
        boolean in = members.contains(o.getString("uid"));
        boolean ended = g != null && g.getLongValue("end") <= System.currentTimeMillis();
        int st = stored == 1 ? 1 : stored == 0 ? 10 : !in || rest == 0 ? stored : ended ? 11 : 4;
        j.put("o_status", st);
        j.put("o_status_title", st == 1 ? "等待支付" : st == 10 ? "交易关闭" : st == 4 ? "拼团中" : st == 11 ? "拼团失败"
                : st == 8 ? "待收货" : st == 9 ? "交易成功" : "拼团成功");
        j.put("o_status_desc", st == 4 ? "还差" + rest + "人成团" : st == 11 ? "未成团，已付金额已退回" : st == 6 ? "拼团成功，等待发货" : "");
        long now = System.currentTimeMillis();
        j.put("o_time_out", st == 1 ? MallRoutes.timeLeft(o) : st == 4 ? g.getLongValue("end") - now : 0);
        if (o.getString("ticket_id") != null) {
            // the free ticket paid the goods at the group price
            j.put("o_total", t.getDoubleValue("price"));
            j.put("is_ticket_free", true);
        }
        boolean leader = g == null || o.getString("o_id").equals(g.getString("order_id"));
        j.put("role", leader ? "leader" : "member");
        j.put("bulkbuy_constraint_type", t.getBooleanValue("is_new_user_join") ? "new_user" : "all");
        if (g != null) {
            JSONObject b = new JSONObject(true);
            b.put("id", g.getIntValue("id"));
            b.put("template_id", t.getIntValue("id"));
            b.put("rest_time", Math.max(0, g.getLongValue("end") - now));
            b.put("rest_member_count", rest);
            b.put("rest_member_str", "还差" + rest + "人成团");
            JSONArray list = new JSONArray();
            for (int i = 0; i < members.size(); i++) {
                JSONObject u = user(members.getString(i));
                u.put("is_lead", i == 0);
                u.put("create_time_str", joinTime(g, i));
                list.add(u);
            }
            b.put("member_list", list);
            j.put("bulkbuy", b);
        }
        JSONObject btn = new JSONObject(true);
        btn.put("show", st == 4 && rest > 0);
        btn.put("earn_price", money(t.getDoubleValue("share_reward") * rest));
        j.put("share_btn", btn);
        JSONObject share = MediaRoutes.share("我在拼" + goods.getString("g_name") + "，快来参团", goods.getString("g_title"),
                goods.getString("g_image"), "https://static.app.example/groupbuy?id=" + (g == null ? "" : g.getString("id")));
        share.put("isFromeTuan", true);
        share.put("diffNumTuan", rest);
        share.put("goodsPrice", money(t.getDoubleValue("price")));
        share.put("id", String.valueOf(goods.getLongValue("g_id")));
        j.put("share_info", share);
        return j;
    }

    private static String money(double v) {
        return new BigDecimal(v).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
