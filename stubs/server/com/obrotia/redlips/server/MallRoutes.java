// Server replacement (tests and the start only): the mall — goods with SKUs, the cart, orders from the cart
// (unpaid until paid; payment services here never pay, a member's points do), cancel and confirm receipt.
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Seeded from server/mall/mall.json. A cart line is {gd_id, num, checked}; a line whose goods is off the shelf
 * (g_status 0) is invalid: it is listed in the shop_type 0 block, counts in no total and goes into no order.
 * A coupon (c_status 1 usable, 2 used) is taken off an order's total; the order keeps it (o_coupon, c_code) and
 * cancelling the order makes it usable again. A coupon of a template counts only the goods the template names.
 * Order status: 1 unpaid, 0 closed (cancelled), 6 paid / waiting shipping, 8 shipped, 9 received.
 */
public class MallRoutes implements Routes {

    /** gd_id → SKU (with its goods under "goods"). */
    public final Map<Long, JSONObject> skus = new ConcurrentHashMap<>();
    public final Map<Long, JSONObject> goods = new ConcurrentHashMap<>();
    public final Map<String, List<JSONObject>> carts = new ConcurrentHashMap<>();
    public final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    public final List<JSONObject> coupons = new CopyOnWriteArrayList<>();
    public final List<JSONObject> reviews = new CopyOnWriteArrayList<>();
    private JSONObject topics = new JSONObject();
    private JSONArray templates = new JSONArray();
    private JSONObject tags = new JSONObject();
    private JSONObject repositories = new JSONObject();
    private JSONObject promotions = new JSONObject();
    private JSONObject payAdverts = new JSONObject();
    private String shareQr;
    /** The order list's shipping notice ("" hides its banner). */
    private String expressNotify;
    private JSONObject goodsTags = new JSONObject();
    private JSONObject brands = new JSONObject();
    private JSONArray redemptions = new JSONArray();
    private JSONObject redeemCodes = new JSONObject();
    /** uid → the account's balance and points. */
    private JSONObject balances = new JSONObject();
    /** g_id → the goods' marketing material (share counts kept). */
    public final Map<String, List<JSONObject>> materials = new ConcurrentHashMap<>();
    private final AtomicLong nextOrder = new AtomicLong(9100);

    private AppServer server;

    @Override
    public void register(AppServer server) {
        this.server = server;
        reset();
        server.route("GET", "/goods/{gid}/all", req -> {
            JSONObject g = goods(req.require("gid"));
            // a goods a group-buy template sells: 318, the app opens its group-buy page
            for (JSONObject t : server.part(GroupBuyRoutes.class).templates) {
                if (t.getLongValue("g_id") == g.getLongValue("g_id")) {
                    throw new AppServer.ApiError("318", "该商品为拼团商品");
                }
            }
            JSONObject d = goodsDetail(g);
            // what the goods page's share sheet shares: the goods' page on the shop's site
            d.put("share_info", MediaRoutes.share(g.getString("g_name"), g.getString("g_title"), g.getString("g_image"),
                    String.format("https://static.shop.example/goods/%s", g.getLongValue("g_id"))));
            return d;
        });
        // the goods' recent buyers (paid orders holding one of its SKUs), newest first
        server.route("GET", "/goods/{gid}/subtitles", req -> {
            JSONObject g = goods(req.require("gid"));
            JSONArray out = new JSONArray();
            for (int i = orders.size() - 1; i >= 0; i--) {
                JSONObject o = orders.get(i);
                for (Object l : o.getJSONArray("lines")) {
                    JSONObject sku = skus.get(((JSONObject) l).getLongValue("gd_id"));
                    if (o.getIntValue("o_status") >= 6 && sku.getLongValue("g_id") == g.getLongValue("g_id")) {
                        Accounts.Account buyer = server.accounts.byUid.get(o.getString("uid"));
                        JSONObject e = new JSONObject(true);
                        e.put("s_id", o.getString("o_id"));
                        e.put("g_id", g.getLongValue("g_id"));
                        e.put("s_title", buyer == null ? "" : buyer.icon_url);
                        e.put("s_time", o.getString("o_time_create"));
                        e.put("s_content", (buyer == null ? "" : buyer.nick) + " 购买了 " + sku.getString("gd_name"));
                        out.add(e);
                        break;
                    }
                }
            }
            return out;
        });
        server.route("GET", "/goods/{gid}/brand", req -> {
            JSONObject g = goods(req.require("gid"));
            JSONObject b = brands.getJSONObject(g.getString("brand"));
            if (b == null) {
                throw new AppServer.ApiError("-1", "品牌不存在");
            }
            int count = 0;
            for (JSONObject other : goods.values()) {
                count += g.getString("brand").equals(other.getString("brand")) && other.getIntValue("g_status") == 1
                        ? 1 : 0;
            }
            JSONObject o = new JSONObject(true);
            o.put("brand_name", g.getString("brand"));
            o.put("goods_count", count);
            o.put("brand_icon", b.getString("brand_icon"));
            o.put("jump_url", b.getString("jump_url"));
            o.put("jump_url_v2", b.getString("jump_url"));
            return o;
        });
        // a sold-out goods' restock notice: the goods keeps the mobile to tell
        server.route("GET", "/goods/{gid}/support", req -> {
            JSONObject g = goods(req.require("gid"));
            synchronized (g) {
                if (g.getJSONArray("restock_mobiles") == null) {
                    g.put("restock_mobiles", new JSONArray());
                }
                g.getJSONArray("restock_mobiles").add(req.require("mobile"));
            }
            return new JSONObject();
        });
        server.route("GET", "/goods/detail/instructions/{gid}", req -> {
            JSONArray services = goods(req.require("gid")).getJSONArray("services");
            return services == null ? new JSONArray() : services;
        });
        // "you may also like": the other goods on the shelf, those of the same brand first
        server.route("GET", "/v2/goods/recommend", req -> {
            JSONObject g = goods(req.require("gid"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject other : goods.values()) {
                if (other != g && other.getIntValue("g_status") == 1) {
                    list.add(other);
                }
            }
            String brand = g.getString("brand");
            list.sort(Comparator.comparing(o -> brand == null || !brand.equals(o.getString("brand"))));
            JSONArray out = new JSONArray();
            for (JSONObject other : list) {
                JSONObject e = new JSONObject(true);
                for (String k : new String[]{"g_id", "g_name", "g_title", "g_image", "g_price_market"}) {
                    e.put(k, other.get(k));
                }
                e.put("g_price_shop", goodsDetail(other).getString("g_price_shop"));
                out.add(e);
            }
            return out;
        });
        server.route("*", "/v2/cart/add/{gd_id}", req -> {
            JSONObject sku = sku(req.require("gd_id"));
            int num = req.param("num") == null ? 1 : Integer.parseInt(req.param("num"));
            if (goodsOf(sku).getIntValue("g_status") != 1) {
                throw new AppServer.ApiError("-1", "商品已下架");
            }
            List<JSONObject> cart = cart(req.login().uid);
            JSONObject line = line(cart, sku.getLongValue("gd_id"));
            int total = num + (line == null ? 0 : line.getIntValue("num"));
            checkNum(sku, total);
            if (line == null) {
                line = new JSONObject(true);
                line.put("gd_id", sku.getLongValue("gd_id"));
                line.put("checked", true);
                cart.add(line);
            }
            line.put("num", total);
            return new JSONObject();
        });
        server.route("*", "/v2/cart/count", req -> {
            int n = 0;
            for (JSONObject l : cart(req.login().uid)) {
                n += l.getIntValue("num");
            }
            return n;
        });
        // trade-up activities: once a cart group's goods reach the limit, one of the activity's goods can be added at
        // its price
        server.route("*", "/goods/redemption/goods", req -> {
            JSONArray activities = new JSONArray();
            for (Object r : redemptions) {
                JSONObject act = (JSONObject) r;
                JSONArray tradeUps = new JSONArray();
                for (Object t : act.getJSONArray("goods")) {
                    JSONObject sku = sku(((JSONObject) t).getString("gd_id"));
                    JSONObject e = new JSONObject(true);
                    for (String k : new String[]{"g_id", "g_name", "g_title", "g_image", "g_price_market"}) {
                        e.put(k, goodsOf(sku).get(k));
                    }
                    e.put("gd_id", sku.getLongValue("gd_id"));
                    e.put("gd_number", sku.getIntValue("stock"));
                    e.put("g_price_promote", ((JSONObject) t).getDoubleValue("price"));
                    e.put("a_id", act.getLongValue("a_id"));
                    e.put("limit_price", act.getIntValue("limit"));
                    tradeUps.add(e);
                }
                JSONObject a = new JSONObject(true);
                a.put("a_id", act.getLongValue("a_id"));
                a.put("a_title", act.getString("a_title"));
                a.put("a_icon", "");
                a.put("a_price", new JSONArray(Collections.singletonList(act.getDoubleValue("limit"))));
                a.put("a_goods", tradeUps);
                activities.add(a);
            }
            JSONObject o = new JSONObject(true);
            o.put("all_activity", new JSONArray());
            o.put("new_activity", activities);
            return o;
        });
        // picking a trade-up (the app keeps its picks and sends them as gi_ids)
        server.route("*", "/v2/cart/{gd_id}/redemption/goods", req -> {
            JSONObject sku = sku(req.require("gd_id"));
            boolean tradeUp = false;
            for (Object r : redemptions) {
                for (Object t : ((JSONObject) r).getJSONArray("goods")) {
                    tradeUp |= ((JSONObject) t).getLongValue("gd_id") == sku.getLongValue("gd_id");
                }
            }
            if (!tradeUp) {
                throw new AppServer.ApiError("-1", "该商品不能换购");
            }
            if (sku.getIntValue("stock") <= 0) {
                throw new AppServer.ApiError("6013", "赠品已经被抢光啦~");
            }
            return cartJson(req);
        });
        server.route("*", "/v2/cart/list", req -> cartJson(req));
        server.route("*", "/v2/cart/change_status", req -> {
            List<JSONObject> cart = cart(req.login().uid);
            for (String id : req.require("gd_ids").split(",")) {
                JSONObject l = line(cart, Long.parseLong(id.trim()));
                if (l != null) {
                    l.put("checked", !l.getBooleanValue("checked"));
                }
            }
            return cartJson(req);
        });
        server.route("*", "/v2/cart/change_status_all/{status}", req -> {
            boolean on = "1".equals(req.require("status"));
            for (JSONObject l : cart(req.login().uid)) {
                l.put("checked", on);
            }
            return cartJson(req);
        });
        server.route("*", "/v2/cart/{gd_id}/number/{num}", req -> {
            JSONObject l = line(cart(req.login().uid), Long.parseLong(req.require("gd_id")));
            if (l == null) {
                throw new AppServer.ApiError("-1", "购物袋中没有该商品");
            }
            int num = Integer.parseInt(req.require("num"));
            if (num < 1) {
                throw new AppServer.ApiError("-1", "数量不正确");
            }
            checkNum(sku(req.require("gd_id")), num);
            l.put("num", num);
            return cartJson(req);
        });
        server.route("*", "/v2/cart/{gd_id}/delete", req -> {
            List<JSONObject> cart = cart(req.login().uid);
            JSONObject l = line(cart, Long.parseLong(req.require("gd_id")));
            if (l == null) {
                throw new AppServer.ApiError("-1", "购物袋中没有该商品");
            }
            cart.remove(l);
            return cartJson(req);
        });
        server.route("*", "/v2/cart/delete_many", req -> {
            List<JSONObject> cart = cart(req.login().uid);
            for (JSONObject l : cart) {
                if (l.getBooleanValue("checked") && valid(l)) {
                    cart.remove(l);
                }
            }
            return cartJson(req);
        });
        server.route("*", "/v2/cart/clean", req -> {
            List<JSONObject> cart = cart(req.login().uid);
            for (JSONObject l : cart) {
                if (!valid(l)) {
                    cart.remove(l);
                }
            }
            return new JSONObject();
        });
        server.route("*", "/v2/cart/calculate_order", req -> account(req, items(req)));
        server.route("*", "/v2/cart/create_order_new", req -> {
            String uid = req.login().uid;
            JSONArray items = items(req);
            JSONObject info = JSON.parseObject(req.require("itemListInfo"));
            JSONObject addr = info.getJSONObject("addressInfo");
            if (addr == null || addr.getString("aid") == null) {
                throw new AppServer.ApiError("-1", "请完善地址信息");
            }
            JSONObject acc = account(req, items);
            JSONObject o = new JSONObject(true);
            o.put("o_id", String.valueOf(nextOrder.incrementAndGet()));
            o.put("uid", uid);
            o.put("o_status", 1);
            o.put("o_total", itemsTotal(items));
            JSONObject coupon = acc.getJSONObject("coupons");
            if (coupon != null) {
                coupon.put("c_status", 2);
                o.put("o_coupon", coupon.getDoubleValue("c_price"));
                o.put("c_code", coupon.getString("c_code"));
            }
            o.put("aid", addr.getString("aid"));
            o.put("o_time_create", String.valueOf(System.currentTimeMillis()));
            JSONArray lines = new JSONArray();
            List<JSONObject> cart = cart(uid);
            for (int i = 0; i < items.size(); i++) {
                long gdId = items.getJSONObject(i).getLongValue("gd_id");
                JSONObject line = new JSONObject(true);
                line.put("gd_id", gdId);
                line.put("num", items.getJSONObject(i).getIntValue("num"));
                line.put("price", unitPrice(items, items.getJSONObject(i)));
                lines.add(line);
                JSONObject inCart = line(cart, gdId);
                if (inCart != null) {
                    cart.remove(inCart);
                }
            }
            o.put("lines", lines);
            orders.add(o);
            JSONObject created = new JSONObject(true);
            created.put("o_id", o.getString("o_id"));
            created.put("pay_type", "XHC");
            JSONArray out = new JSONArray();
            out.add(created);
            return out;
        });
        server.route("*", "/v2/pay/{o_id}/pay_info", req -> {
            JSONObject o = order(req.login().uid, req.require("o_id"));
            JSONObject p = new JSONObject(true);
            p.put("o_id", o.getString("o_id"));
            p.put("u_id", o.getString("uid"));
            p.put("total_fee", money(payable(o)));
            p.put("surplus_money", money(payable(o)));
            JSONObject held = held(o.getString("uid"));
            if (req.login().is_member) {
                // the member's balance and the points this order can take (a point is worth ¥1: the pay sheet enters
                // points as an amount); the sheet starts with them all used and what is left to pay after them
                JSONObject m = new JSONObject(true);
                m.put("avlb", Math.min(held.getDoubleValue("points"), payable(o)));
                m.put("blnc", held.getDoubleValue("balance"));
                m.put("default_point", money(m.getDoubleValue("avlb")));
                p.put("surplus_money", money(payable(o) - m.getDoubleValue("avlb")));
                m.put("cash_back", 0);
                p.put("member_info", m);
            }
            p.put("is_point_editable", held.getDoubleValue("points") > 0);
            p.put("order_create_time", o.getString("o_time_create"));
            p.put("order_remain_unix_time", timeLeft(o));
            p.put("order_timeout", o.getIntValue("o_status") != 1);
            p.put("need_verify", false);
            return p;
        });
        // the amount left to pay after the points the user enters (a point is worth ¥1); more than the user holds is
        // refused
        server.route("POST", "/v2/order/pay/calculate_points", req -> {
            JSONObject o = order(req.login().uid, req.require("oid"));
            double point = req.param("point") == null ? 0 : Double.parseDouble(req.param("point"));
            if (point < 0 || point > held(o.getString("uid")).getDoubleValue("points")) {
                throw new AppServer.ApiError("-1", "积分不足");
            }
            JSONObject m = new JSONObject(true);
            m.put("money", money(Math.max(0, payable(o) - point)));
            return m;
        });
        server.route("*", "/order/{o_id}/status", req -> {
            JSONObject o = order(req.login().uid, req.require("o_id"));
            JSONObject s = new JSONObject(true);
            s.put("status", o.getIntValue("o_status") == 6 ? 1 : 0);
            s.put("o_status", o.getIntValue("o_status"));
            return s;
        });
        server.route("*", "/v2/order/list", req -> orderList(req.login().uid, req.param("status")));
        server.route("GET", "/order/express/notify", req -> {
            JSONObject o = new JSONObject();
            o.put("express_notify", expressNotify);
            return o;
        });
        server.route("*", "/v2/order/{o_id}/cancel", req -> {
            JSONObject o = order(req.login().uid, req.require("o_id"));
            if (o.getIntValue("o_status") != 1) {
                throw new AppServer.ApiError("-1", "该订单不能取消");
            }
            o.put("o_status", 0);
            // the coupon the order used is usable again
            for (JSONObject c : coupons) {
                if (o.getString("c_code") != null && o.getString("c_code").equals(c.getString("c_code"))) {
                    c.put("c_status", 1);
                }
            }
            return new JSONObject();
        });
        server.route("*", "/v2/order/{o_id}/receive/{od_sn}", req -> {
            JSONObject o = order(req.login().uid, req.require("o_id"));
            if (o.getIntValue("o_status") != 8) {
                throw new AppServer.ApiError("-1", "该订单不能确认收货");
            }
            o.put("o_status", 9);
            return new JSONObject();
        });
        server.route("GET", "/goods/topic/{name}/banner", req -> {
            JSONObject t = topic(req.require("name"));
            JSONObject b = new JSONObject(true);
            b.put("title", t.getString("title"));
            JSONObject desc = new JSONObject(true);
            desc.put("content", t.getString("content"));
            b.put("t_desc", desc);
            b.put("banner", new JSONArray());
            return b;
        });
        server.route("GET", "/goods/topic/{name}", req -> {
            JSONArray ids = topic(req.require("name")).getJSONArray("g_ids");
            int after = req.param("tg_id") == null ? 0 : Integer.parseInt(req.param("tg_id"));
            JSONArray out = new JSONArray();
            for (int i = after; i < ids.size() && out.size() < 10; i++) {
                JSONObject g = goods.get(ids.getLongValue(i));
                JSONObject item = new JSONObject(true);
                item.put("tg_id", i + 1);
                item.put("g_id", g.getLongValue("g_id"));
                item.put("g_name", g.getString("g_name"));
                item.put("g_title", g.getString("g_title"));
                item.put("g_image", g.getString("g_image"));
                item.put("g_price_shop", goodsDetail(g).getString("g_price_shop"));
                item.put("g_price_market", g.getString("g_price_market"));
                item.put("gd_number", stock(g));
                out.add(item);
            }
            return out;
        });
        // Aggregated page (MallAggrActivity) of a topic: title/intro, no banners, all its goods on one page.
        server.route("GET", "/mall/aggr/{name}", req -> {
            JSONObject t = topic(req.require("name"));
            JSONObject additional = new JSONObject(true);
            additional.put("page_title", t.getString("title"));
            additional.put("page_desc", t.getString("content"));
            JSONArray data = new JSONArray();
            for (Object id : t.getJSONArray("g_ids")) {
                JSONObject g = goods.get(((Number) id).longValue());
                JSONObject item = new JSONObject(true);
                item.put("g_id", g.getLongValue("g_id"));
                item.put("g_name", g.getString("g_name"));
                item.put("g_title", g.getString("g_title"));
                item.put("g_image", g.getString("g_image"));
                item.put("g_price_shop", goodsDetail(g).getString("g_price_shop"));
                item.put("g_price_market", g.getString("g_price_market"));
                item.put("gd_number", stock(g));
                data.add(item);
            }
            JSONObject list = new JSONObject(true);
            list.put("next", null);
            list.put("data", data);
            JSONObject out = new JSONObject(true);
            out.put("additional", additional);
            out.put("banner", new JSONArray());
            out.put("list", list);
            return out;
        });
        server.route("*", "/v2/cart/available_coupons", req -> {
            JSONArray items = items(req);
            JSONArray out = new JSONArray();
            boolean after = "0".equals(req.param("giftId")) || req.param("giftId") == null;
            for (Object o : coupons(req.login().uid, true)) {
                JSONObject c = (JSONObject) o;
                if (after && reaches(c, items)) {
                    out.add(c);
                }
                after |= c.getString("c_code").equals(req.param("giftId"));
            }
            return out;
        });
        server.route("GET", "/v1/coupon/goods_detail/use_list", req -> {
            Accounts.Account user = req.user();
            JSONArray out = new JSONArray();
            for (Object o : templates) {
                JSONObject t = (JSONObject) o;
                if (req.param("g_id") != null && !appliesTo(t, Integer.parseInt(req.param("g_id")))) {
                    continue;
                }
                boolean got = user != null && received(user.uid, t.getString("code"));
                JSONObject c = new JSONObject(true);
                for (String k : new String[]{"code", "title", "price", "can_use", "time_desc"}) {
                    c.put(k, t.getString(k));
                }
                c.put("status", t.getIntValue("stock") > 0 ? (got ? "RECEIVE_COMPLETE" : "RECEIVE") : (got ? "SELL_OUT_RECEIVE_COMPLETE" : "SELL_OUT"));
                out.add(c);
            }
            return out;
        });
        server.route("POST", "/v1/coupon/receive", req -> {
            String code = req.require("code");
            // a request link (JumpUtil.getCoupon) sends each body value JSON-encoded: "T202" with its quotes
            if (code.startsWith("\"")) {
                code = JSON.parseObject(code, String.class);
            }
            receive(req.login().uid, code);
            JSONObject r = new JSONObject(true);
            r.put("status", "RECEIVE_COMPLETE");
            r.put("tip", "领取成功");
            return r;
        });
        server.route("GET", "/goodstag/v2/{tagname}/list", req -> {
            JSONObject t = tags.getJSONObject(req.require("tagname"));
            if (t == null) {
                throw new AppServer.ApiError("-1", "标签不存在");
            }
            JSONObject r = goodsPage(t.getJSONArray("g_ids"), req);
            JSONObject info = new JSONObject(true);
            info.put("w_name", t.getString("w_name"));
            info.put("meaning", t.getString("meaning"));
            info.put("icon_url", "");
            info.put("count", t.getJSONArray("g_ids").size());
            r.put("info", info);
            r.put("share_url", "");
            return r;
        });
        server.route("GET", "/goods/repository/goods", req -> {
            JSONObject r = repositories.getJSONObject(req.require("r_code"));
            if (r == null) {
                throw new AppServer.ApiError("-1", "仓库不存在");
            }
            return goodsPage(r.getJSONArray("g_ids"), req);
        });
        server.route("GET", "/v1/coupon/goods/list", req -> {
            JSONObject t = null;
            for (Object o : templates) {
                t = ((JSONObject) o).getString("code").equals(req.require("cs_code")) ? (JSONObject) o : t;
            }
            if (t == null) {
                throw new AppServer.ApiError("-1", "优惠券不存在");
            }
            JSONArray ids = t.getJSONArray("g_ids");
            int rank = req.param("rank") == null ? 0 : Integer.parseInt(req.param("rank"));
            JSONArray list = new JSONArray();
            for (int i = rank; i < ids.size() && list.size() < 20; i++) {
                JSONObject g = goods.get(ids.getLongValue(i));
                JSONObject e = new JSONObject(true);
                for (String k : new String[]{"g_id", "g_name", "g_title", "g_image"}) {
                    e.put(k, g.get(k));
                }
                e.put("g_price_shop", goodsDetail(g).getString("g_price_shop"));
                e.put("gd_number", stock(g));
                list.add(e);
            }
            JSONObject r = new JSONObject(true);
            r.put("rank", rank + list.size());
            r.put("goods", list);
            return r;
        });
        server.route("GET", "/activity/{aid}/goods_list", req -> {
            JSONObject act = promotions.getJSONObject(req.require("aid"));
            if (act == null) {
                throw new AppServer.ApiError("-1", "活动不存在");
            }
            JSONArray ids = act.getJSONArray("g_ids");
            int offset = req.param("offset") == null ? 0 : Integer.parseInt(req.param("offset"));
            JSONArray out = new JSONArray();
            for (int i = offset; i < ids.size() && out.size() < 20; i++) {
                JSONObject g = goods.get(ids.getLongValue(i));
                JSONObject e = new JSONObject(true);
                for (String k : new String[]{"g_id", "g_name", "g_title", "g_image"}) {
                    e.put(k, g.get(k));
                }
                e.put("g_price_shop", goodsDetail(g).getString("g_price_shop"));
                e.put("activity_desc_new", act.getString("desc"));
                e.put("activity_rule", act.getString("rule"));
                e.put("gd_number", stock(g));
                out.add(e);
            }
            return out;
        });
        server.route("GET", "/coupons/valid/list", req -> coupons(req.login().uid, true));
        server.route("GET", "/coupons/invalid/list", req -> coupons(req.login().uid, false));
        server.route("GET", "/coupons/message", req -> new JSONArray());
        // a redeem code (GiftCertificateActivity) gives the coupon of its template; the answer is the text shown
        server.route("GET", "/coupons/verify/{couponId}", req -> {
            String uid = req.login().uid;
            String template = redeemCodes.getString(req.require("couponId").trim());
            if (template == null) {
                throw new AppServer.ApiError("-1", "兑换码无效");
            }
            receive(uid, template);
            return "兑换成功";
        });
        // a coupon button in a web page (WebViewBanner getCoupon) names the template
        server.route("GET", "/coupons/{couponId}/open", req -> receive(req.login().uid, req.require("couponId")));
        server.route("*", "/v2/good_comment/modify", req -> {
            Accounts.Account user = req.login();
            JSONObject o = order(user.uid, req.require("origin_id"));
            String gdId = req.require("gd_id");
            boolean bought = false;
            for (Object l : o.getJSONArray("lines")) {
                bought |= gdId.equals(((JSONObject) l).getString("gd_id"));
            }
            if (!bought || o.getIntValue("o_status") != 9) {
                throw new AppServer.ApiError("-1", "该订单不能评价");
            }
            JSONObject c = new JSONObject(true);
            c.put("id", String.valueOf(reviews.size() + 1));
            c.put("gd_id", gdId);
            c.put("g_id", sku(gdId).getString("g_id"));
            c.put("origin_type", req.param("origin_type"));
            c.put("origin_id", o.getString("o_id"));
            c.put("uid", user.uid);
            c.put("nick", user.nick);
            int g = Integer.parseInt(req.require("good_score"));
            int sv = Integer.parseInt(req.require("service_score"));
            int lg = Integer.parseInt(req.require("logistics_score"));
            c.put("good_score", g);
            c.put("service_score", sv);
            c.put("logistics_score", lg);
            c.put("score", (g + sv + lg) / 3f);
            c.put("create_time", System.currentTimeMillis() / 1000);
            reviews.add(c);
            return new JSONObject();
        });
        // newest first, 10 a page; last_id is the last review already shown
        server.route("GET", "/v2/goods/goods_comments/{gid}", req -> {
            String lastId = req.param("last_id");
            boolean on = lastId == null;
            JSONArray out = new JSONArray();
            for (int i = reviews.size() - 1; i >= 0 && out.size() < 10; i--) {
                JSONObject c = reviews.get(i);
                if (on && c.getString("g_id").equals(req.require("gid"))) {
                    JSONObject user = new JSONObject(true);
                    user.put("id", c.getString("uid"));
                    user.put("nick", c.getString("nick"));
                    JSONObject comment = new JSONObject(true);
                    comment.putAll(c);
                    comment.put("update_time", c.getLongValue("create_time") * 1000);
                    JSONObject item = new JSONObject(true);
                    item.put("goods_comments", comment);
                    item.put("user", user);
                    out.add(item);
                }
                on |= c.getString("id").equals(lastId);
            }
            return out;
        });
        server.route("GET", "/v2/order/{o_id}/trace/{trade_no}", req -> {
            JSONArray trace = order(req.login().uid, req.require("o_id")).getJSONArray("trace");
            return trace == null ? new JSONArray() : trace;
        });
        server.route("*", "/v2/order/detail", req -> {
            String id = req.param("o_id") != null ? req.param("o_id") : req.require("od_sn");
            return orderJson(order(req.login().uid, id.replace("sn", "")));
        });
        // ---- after payment (GoodsPaySuccessActivity), reviewed orders, goods material, pay requests
        server.route("GET", "/advert/shop/pay", req -> {
            JSONObject a = payAdverts.getJSONObject(req.param("type") == null ? "shop" : req.param("type"));
            return a == null ? new JSONObject() : a;
        });
        server.route("GET", "/poster/share_qr", req -> {
            JSONObject q = new JSONObject(true);
            q.put("qr_url", String.format(shareQr, req.login().uid));
            return q;
        });
        server.route("GET", "/goods/tags/goods/{tag}", req -> {
            JSONArray ids = goodsTags.getJSONArray(req.require("tag"));
            if (ids == null) {
                throw new AppServer.ApiError("-1", "标签不存在");
            }
            // g_id is the last goods already shown (0: none): the page goes on after it
            String after = req.param("g_id") == null ? "0" : req.param("g_id");
            int at = ids.indexOf(Integer.parseInt(after));
            int from = after.equals("0") ? 0 : at < 0 ? ids.size() : at + 1;
            JSONArray out = new JSONArray();
            for (int i = from; i < ids.size() && out.size() < 10; i++) {
                JSONObject g = goods.get(ids.getLongValue(i));
                JSONObject e = new JSONObject(true);
                e.put("id", g.getLongValue("g_id"));
                e.put("name", g.getString("g_name"));
                e.put("title", g.getString("g_title"));
                e.put("imgURL", g.getString("g_image"));
                e.put("price_shop", Double.parseDouble(goodsDetail(g).getString("g_price_shop")));
                e.put("price_market", g.getString("g_price_market"));
                e.put("store_num", stock(g));
                out.add(e);
            }
            return out;
        });
        server.route("GET", "/v2/good_comment/list/commented", req -> {
            String uid = req.login().uid;
            String lastId = req.param("last_id");
            boolean on = lastId == null;
            JSONArray out = new JSONArray();
            for (int i = reviews.size() - 1; i >= 0 && out.size() < 10; i--) {
                JSONObject c = reviews.get(i);
                if (on && uid.equals(c.getString("uid"))) {
                    JSONObject sku = sku(c.getString("gd_id"));
                    JSONObject g = goodsOf(sku);
                    JSONObject d = new JSONObject(true);
                    d.put("g_image", g.getString("g_image"));
                    d.put("g_name", g.getString("g_name"));
                    for (Object l : order(uid, c.getString("origin_id")).getJSONArray("lines")) {
                        if (c.getString("gd_id").equals(((JSONObject) l).getString("gd_id"))) {
                            d.put("og_number", ((JSONObject) l).getIntValue("num"));
                        }
                    }
                    d.put("gd_id", c.getString("gd_id"));
                    d.put("g_id", c.getString("g_id"));
                    d.put("oid", c.getString("origin_id"));
                    d.put("og_price", money(sku.getDoubleValue("price")));
                    JSONObject comment = new JSONObject(true);
                    comment.putAll(c);
                    comment.put("update_time", c.getLongValue("create_time") * 1000);
                    JSONObject item = new JSONObject(true);
                    item.put("goods_comments", comment);
                    item.put("goods_detail", d);
                    out.add(item);
                }
                on |= c.getString("id").equals(lastId);
            }
            return out;
        });
        server.route("GET", "/v1/goods/{gid}/material", req -> {
            List<JSONObject> list = materials.get(req.require("gid"));
            String lastId = req.param("last_id");
            boolean on = lastId == null;
            JSONArray out = new JSONArray();
            for (int i = 0; list != null && i < list.size() && out.size() < 10; i++) {
                if (on) {
                    out.add(list.get(i));
                }
                on |= list.get(i).getString("id").equals(lastId);
            }
            return out;
        });
        server.route("GET", "/v1/goods/material/poster", req -> {
            JSONObject m = material(req.require("m_id"));
            if (!req.require("g_id").equals(m.getString("g_id"))) {
                throw new AppServer.ApiError("-1", "素材不存在");
            }
            String pid = req.require("p_id");
            for (Object p : m.getJSONArray("pictures")) {
                if (pid.equals(((JSONObject) p).getString("id"))) {
                    JSONObject r = new JSONObject(true);
                    r.put("posterUrl", ((JSONObject) p).getString("img_url") + "-poster" + m.getString("id") + ".jpg");
                    return r;
                }
            }
            throw new AppServer.ApiError("-1", "图片不存在");
        });
        server.route("POST", "/v1/goods/material/{m_id}/share", req -> {
            // type 1: shared (share_count), 2: saved (sketch_count)
            JSONObject m = material(req.require("m_id"));
            String key = "1".equals(req.require("type")) ? "share_count" : "sketch_count";
            m.put(key, m.getIntValue(key) + 1);
            return new JSONObject();
        });
        AppServer.Handler pay = req -> {
            // a pay request for an unpaid order: the answer carries what the pay SDK is handed; no payment
            // service answers here, so the order stays unpaid (points alone pay it at once)
            JSONObject o = order(req.login().uid, req.require("oid"));
            if (o.getIntValue("o_status") != 1) {
                throw new AppServer.ApiError("-1", "订单已支付或已关闭");
            }
            String type = req.require("pay_type");
            JSONObject c = new JSONObject(true);
            if (type.equals("wechat") || type.equals("wx_native")) {
                o.put("prepay_id", "wx" + o.getString("o_id") + nextOrder.incrementAndGet());
                c.put("appid", "wx0000000000000000");
                c.put("partnerid", "1000000001");
                c.put("prepayid", o.getString("prepay_id"));
                c.put("package", "Sign=WXPay");
                c.put("noncestr", AppServer.md5(o.getString("prepay_id")).substring(0, 16));
                c.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                c.put("sign", AppServer.md5(o.getString("prepay_id") + c.getString("noncestr")).toUpperCase());
            } else if (type.equals("ali")) {
                c.put("sign_body", "out_trade_no=\"" + o.getString("o_id") + "\"&total_fee=\"" + money(payable(o)) + "\"");
                c.put("sign", AppServer.md5(c.getString("sign_body")));
            } else if (type.equals("cunw") || type.equals("cuna")) {
                // ChinaUMS (WeChat or Alipay channel): the request the app hands to its pay plugin
                JSONObject u = new JSONObject(true);
                u.put("merOrderId", o.getString("o_id"));
                u.put("totalAmount", Math.round(payable(o) * 100));
                u.put("payChannel", type.equals("cunw") ? "01" : "02");
                u.put("sign", AppServer.md5(o.getString("o_id") + u.getString("totalAmount")));
                c.put("appPayRequest", u);
            } else if (type.equals("point")) {
                // points only (a point is worth ¥1): the member's points must cover what is left to pay
                JSONObject held = held(o.getString("uid"));
                if (held.getDoubleValue("points") < payable(o)) {
                    throw new AppServer.ApiError("-1", "积分不足");
                }
                held.put("points", held.getDoubleValue("points") - payable(o));
                o.put("o_status", 6);
            } else {
                throw new AppServer.ApiError("-1", "暂不支持该支付方式");
            }
            JSONObject r = new JSONObject(true);
            r.putAll(c);
            r.put("credential", c);
            return r;
        };
        server.route("POST", "/v2/pay/confirm", pay);
        server.route("POST", "/v2/pay/new_confirm", pay);
        server.route("*", "/api2/order/querypay", req -> {
            // status 0: paid
            JSONObject s = new JSONObject(true);
            s.put("status", order(req.login().uid, req.require("order_id")).getIntValue("o_status") >= 2 ? 0 : 1);
            return s;
        });
    }

    private JSONObject material(String mId) {
        for (List<JSONObject> list : materials.values()) {
            for (JSONObject m : list) {
                if (m.getString("id").equals(mId)) {
                    return m;
                }
            }
        }
        throw new AppServer.ApiError("-1", "素材不存在");
    }

    /** Back to the seed data (tests share one server). */
    public void reset() {
        JSONObject seed = JSON.parseObject(AppServer.resource("mall/mall.json"));
        goods.clear();
        skus.clear();
        carts.clear();
        orders.clear();
        JSONArray gs = seed.getJSONArray("goods");
        for (int i = 0; i < gs.size(); i++) {
            JSONObject g = gs.getJSONObject(i);
            goods.put(g.getLongValue("g_id"), g);
            JSONArray ds = g.getJSONArray("details");
            for (int j = 0; j < ds.size(); j++) {
                JSONObject d = ds.getJSONObject(j);
                d.put("g_id", g.getLongValue("g_id"));
                skus.put(d.getLongValue("gd_id"), d);
            }
        }
        JSONObject cs = seed.getJSONObject("carts");
        for (String uid : cs.keySet()) {
            JSONArray lines = cs.getJSONArray(uid);
            for (int i = 0; i < lines.size(); i++) {
                cart(uid).add(lines.getJSONObject(i));
            }
        }
        coupons.clear();
        reviews.clear();
        topics = seed.getJSONObject("topics");
        tags = seed.getJSONObject("tags");
        repositories = seed.getJSONObject("repositories");
        promotions = seed.getJSONObject("promotions");
        payAdverts = seed.getJSONObject("pay_adverts");
        shareQr = seed.getString("share_qr");
        expressNotify = seed.getString("express_notify");
        goodsTags = seed.getJSONObject("goods_tags");
        brands = seed.getJSONObject("brands");
        redemptions = seed.getJSONArray("redemptions");
        redeemCodes = seed.getJSONObject("redeem_codes");
        balances = seed.getJSONObject("balances");
        materials.clear();
        JSONObject ms = seed.getJSONObject("materials");
        for (String gid : ms.keySet()) {
            List<JSONObject> list = new CopyOnWriteArrayList<>();
            for (Object m : ms.getJSONArray(gid)) {
                ((JSONObject) m).put("g_id", gid);
                list.add((JSONObject) m);
            }
            materials.put(gid, list);
        }
        templates = JSON.parseArray(seed.getJSONArray("coupon_templates").toJSONString());
        for (Object c : seed.getJSONArray("coupons")) {
            coupons.add((JSONObject) c);
        }
        JSONArray os = seed.getJSONArray("orders");
        for (int i = 0; i < os.size(); i++) {
            JSONObject o = os.getJSONObject(i);
            double total = 0;
            for (Object l : o.getJSONArray("lines")) {
                JSONObject line = (JSONObject) l;
                total += skus.get(line.getLongValue("gd_id")).getDoubleValue("price") * line.getIntValue("num");
            }
            o.put("o_total", total);
            // a seed order without a time was placed at the reset (an unpaid one has its 30 minutes to pay from then)
            if (o.getString("o_time_create") == null) {
                o.put("o_time_create", String.valueOf(System.currentTimeMillis()));
            }
            orders.add(o);
        }
    }

    /**
     * One page of goods (GoodsEntity) from rank on, size at most; "rank" of the answer is the next cursor. Only the goods
     * of the warehouse rt_type names (1 极速仓, 2 保税仓, 3 香港仓; 0 or none: all), in the order orderby names:
     * price_asc / price_desc by price, sell_desc by units sold, time_desc newest first, else (default_desc) as listed.
     */
    private JSONObject goodsPage(JSONArray ids, AppServer.Request req) {
        int rank = req.param("rank") == null ? 0 : Integer.parseInt(req.param("rank"));
        int size = req.param("size") == null ? 20 : Integer.parseInt(req.param("size"));
        String rt = req.param("rt_type");
        String by = String.valueOf(req.param("orderby"));
        List<JSONObject> chosen = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            JSONObject g = goods.get(ids.getLongValue(i));
            if (rt == null || rt.isEmpty() || rt.equals("0") || rt.equals(g.getString("rt_type"))) {
                chosen.add(g);
            }
        }
        Comparator<JSONObject> order = (a, b) -> 0;
        if (by.startsWith("price_")) {
            order = Comparator.comparingDouble(g -> Double.parseDouble(goodsDetail(g).getString("g_price_shop")));
            order = by.equals("price_desc") ? order.reversed() : order;
        } else if (by.equals("sell_desc")) {
            order = Comparator.comparingInt(g -> -sold(g));
        } else if (by.equals("time_desc")) {
            order = Comparator.comparingLong(g -> -g.getLongValue("g_time_add"));
        }
        chosen.sort(order);
        JSONArray list = new JSONArray();
        for (int i = rank; i < chosen.size() && list.size() < size; i++) {
            JSONObject g = chosen.get(i);
            JSONObject e = new JSONObject(true);
            e.put("id", g.getLongValue("g_id"));
            e.put("name", g.getString("g_name"));
            e.put("title", g.getString("g_title"));
            e.put("cover_url", g.getString("g_image"));
            e.put("price_shop", goodsDetail(g).getString("g_price_shop"));
            e.put("store_number", stock(g));
            list.add(e);
        }
        JSONObject r = new JSONObject(true);
        r.put("rank", rank + list.size());
        r.put("goods", list);
        return r;
    }

    /** Units of the goods in paid orders. */
    private int sold(JSONObject g) {
        int n = 0;
        for (JSONObject o : orders) {
            for (Object l : o.getJSONArray("lines")) {
                JSONObject line = (JSONObject) l;
                boolean of = skus.get(line.getLongValue("gd_id")).getLongValue("g_id") == g.getLongValue("g_id");
                n += o.getIntValue("o_status") >= 6 && of ? line.getIntValue("num") : 0;
            }
        }
        return n;
    }

    /** Gives the user one coupon of the template code (once per user, while the template has stock). */
    private JSONObject receive(String uid, String code) {
        JSONObject t = null;
        for (Object o : templates) {
            t = code.equals(((JSONObject) o).getString("code")) ? (JSONObject) o : t;
        }
        if (t == null) {
            throw new AppServer.ApiError("-1", "优惠券不存在");
        }
        if (received(uid, code)) {
            throw new AppServer.ApiError("-1", "已经领取过了哦~");
        }
        if (t.getIntValue("stock") <= 0) {
            throw new AppServer.ApiError("-1", "优惠券已抢光");
        }
        t.put("stock", t.getIntValue("stock") - 1);
        JSONObject c = give(uid, code + "-" + uid, t.getString("title"), t.getString("price"), t.getDoubleValue("min_total"), 30,
                "满" + t.getString("can_use") + "可用");
        c.put("template", code);
        return c;
    }

    /** Gives the user a usable coupon, valid from now for days. */
    JSONObject give(String uid, String cCode, String title, String price, double minTotal, int days, String condition) {
        long now = System.currentTimeMillis() / 1000;
        JSONObject c = new JSONObject(true);
        c.put("uid", uid);
        c.put("c_id", String.valueOf(800 + coupons.size()));
        c.put("c_code", cCode);
        c.put("c_price", price);
        c.put("min_total", minTotal);
        c.put("c_status", 1);
        c.put("c_time_start", now);
        c.put("c_time_stop", now + days * 86400L);
        c.put("cs_title", title);
        c.put("repository_name", "小红唇自营");
        c.put("available_condition_str", condition);
        c.put("useful_life_str", LocalDate.now().plusDays(days) + " 到期");
        coupons.add(c);
        return c;
    }

    /**
     * Whether the items reach the coupon's threshold: counting only the goods its template names (when it names any),
     * and at least one of them.
     */
    private boolean reaches(JSONObject c, JSONArray items) {
        JSONArray named = new JSONArray();
        for (Object t : templates) {
            named = ((JSONObject) t).getString("code").equals(c.getString("template")) ? ((JSONObject) t).getJSONArray("g_ids") : named;
        }
        double total = 0;
        for (int i = 0; i < items.size(); i++) {
            JSONObject it = items.getJSONObject(i);
            if (named.isEmpty() || named.contains(sku(it.getString("gd_id")).getIntValue("g_id"))) {
                total += unitPrice(items, it) * it.getIntValue("num");
            }
        }
        return total > 0 && total >= c.getDoubleValue("min_total");
    }

    /** The goods' gallery: its picture as the banner (gg_type 2). */
    static JSONArray gallery(JSONObject g) {
        JSONObject picture = new JSONObject(true);
        picture.put("gg_type", 2);
        picture.put("gg_image", g.getString("g_image"));
        return new JSONArray().fluentAdd(picture);
    }

    /** Whether the coupon template counts this goods: it names it, or names none (all goods). */
    private static boolean appliesTo(JSONObject template, int gId) {
        JSONArray named = template.getJSONArray("g_ids");
        return named == null || named.isEmpty() || named.contains(gId);
    }

    /** The account's balance and points (none when the seed names none). */
    private JSONObject held(String uid) {
        JSONObject h = balances.getJSONObject(uid);
        return h == null ? new JSONObject() : h;
    }

    private boolean received(String uid, String template) {
        for (JSONObject c : coupons) {
            if (uid.equals(c.getString("uid")) && template.equals(c.getString("template"))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject topic(String name) {
        JSONObject t = topics.getJSONObject(name);
        if (t == null) {
            throw new AppServer.ApiError("-1", "专题不存在");
        }
        return t;
    }

    /** The user's coupons still usable (c_status 1, not expired) or no longer usable. */
    JSONArray coupons(String uid, boolean valid) {
        JSONArray out = new JSONArray();
        long now = System.currentTimeMillis() / 1000;
        for (JSONObject c : coupons) {
            boolean usable = c.getIntValue("c_status") == 1 && c.getLongValue("c_time_stop") > now;
            if (uid.equals(c.getString("uid")) && usable == valid) {
                out.add(c);
            }
        }
        return out;
    }

    public List<JSONObject> cart(String uid) {
        return carts.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
    }

    private static JSONObject line(List<JSONObject> cart, long gdId) {
        for (JSONObject l : cart) {
            if (l.getLongValue("gd_id") == gdId) {
                return l;
            }
        }
        return null;
    }

    private JSONObject goods(String gid) {
        JSONObject g = goods.get(Long.parseLong(gid));
        if (g == null) {
            throw new AppServer.ApiError("-1", "商品不存在");
        }
        return g;
    }

    private JSONObject sku(String gdId) {
        JSONObject s = skus.get(Long.parseLong(gdId));
        if (s == null) {
            throw new AppServer.ApiError("-1", "商品不存在");
        }
        return s;
    }

    private JSONObject goodsOf(JSONObject sku) {
        return goods.get(sku.getLongValue("g_id"));
    }

    private boolean valid(JSONObject line) {
        JSONObject sku = skus.get(line.getLongValue("gd_id"));
        return sku != null && goodsOf(sku).getIntValue("g_status") == 1 && sku.getIntValue("stock") > 0;
    }

    private static void checkNum(JSONObject sku, int num) {
        if (num > sku.getIntValue("stock")) {
            throw new AppServer.ApiError("6010", "库存不足");
        }
        if (sku.getIntValue("gd_limit") > 0 && num > sku.getIntValue("gd_limit")) {
            throw new AppServer.ApiError("-1", "已经达到限购数量了哦～");
        }
    }

    /** What the order costs after its coupon. */
    private static double payable(JSONObject o) {
        return Math.max(0, o.getDoubleValue("o_total") - o.getDoubleValue("o_coupon"));
    }

    private static String money(double v) {
        return new BigDecimal(v).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    // ---------------------------------------------------------------- goods

    private JSONObject goodsDetail(JSONObject g) {
        JSONObject d = new JSONObject(true);
        d.put("g_id", g.getLongValue("g_id"));
        d.put("g_name", g.getString("g_name"));
        d.put("g_title", g.getString("g_title"));
        d.put("g_status", g.getIntValue("g_status"));
        d.put("g_image", g.getString("g_image"));
        JSONObject desc = new JSONObject(true);
        desc.put("content", g.getString("content"));
        desc.put("attr", new JSONArray());
        d.put("g_desc", desc);
        d.put("g_gallery", gallery(g));
        // the titles of the coupon templates with stock that count this goods (they name it, or no goods: all)
        JSONArray titles = new JSONArray();
        for (Object o : templates) {
            JSONObject t = (JSONObject) o;
            if (t.getIntValue("stock") > 0 && appliesTo(t, g.getIntValue("g_id"))) {
                titles.add(t.getString("title"));
            }
        }
        d.put("can_use_coupons", titles);
        d.put("sku", g.getJSONArray("sku") == null ? new JSONArray() : g.getJSONArray("sku"));
        JSONArray details = new JSONArray();
        double min = Double.MAX_VALUE;
        for (Object o : g.getJSONArray("details")) {
            min = Math.min(min, ((JSONObject) o).getDoubleValue("price"));
        }
        for (Object o : g.getJSONArray("details")) {
            JSONObject s = (JSONObject) o;
            JSONObject e = new JSONObject(true);
            e.put("gd_id", s.getLongValue("gd_id"));
            e.put("gd_name", s.getString("gd_name"));
            e.put("g_name", g.getString("g_name"));
            e.put("gd_number", s.getIntValue("stock"));
            e.put("gd_limit", s.getIntValue("gd_limit"));
            e.put("g_price_shop", s.getDoubleValue("price"));
            // the chooser shows the goods price (the lowest) plus this difference
            e.put("gd_price_diff", s.getDoubleValue("price") - min);
            e.put("sku_ids", s.getJSONArray("sku_ids") == null ? new JSONArray() : s.getJSONArray("sku_ids"));
            details.add(e);
        }
        d.put("g_detail", details);
        d.put("g_price_shop", money(min));
        d.put("g_price_market", g.getString("g_price_market"));
        d.put("price", money(min));
        d.put("goods_score", goodsScore(g.getLongValue("g_id")));
        return d;
    }

    /**
     * GoodsScore of the goods' reviews: the mean of their goods stars and the share of them rated 4 or 5 ("67%");
     * null (none sent) when the goods has no review.
     */
    JSONObject goodsScore(long gId) {
        int n = 0, good = 0;
        double sum = 0;
        for (JSONObject c : reviews) {
            if (c.getLongValue("g_id") == gId) {
                n++;
                sum += c.getIntValue("good_score");
                good += c.getIntValue("good_score") >= 4 ? 1 : 0;
            }
        }
        if (n == 0) {
            return null;
        }
        JSONObject s = new JSONObject(true);
        s.put("good_overall_score", Math.round(sum / n * 10) / 10.0);
        s.put("good_overall_score_percent", Math.round(100.0 * good / n) + "%");
        return s;
    }

    /** GoodsListData of these goods that are on the shelf: prices as the goods page's, stock of all its SKUs. */
    JSONArray goodsCards(List<String> gids) {
        JSONArray out = new JSONArray();
        for (String gid : gids) {
            JSONObject g = goods.get(Long.parseLong(gid));
            if (g == null || g.getIntValue("g_status") != 1) {
                continue;
            }
            JSONObject d = goodsDetail(g);
            JSONObject e = new JSONObject(true);
            for (String k : new String[]{"g_id", "g_name", "g_title", "g_image", "g_price_shop", "g_price_market"}) {
                e.put(k, d.get(k));
            }
            e.put("gd_number", stock(g));
            e.put("jump_url", "");
            out.add(e);
        }
        return out;
    }

    /** The goods' stock: of all its SKUs. */
    private int stock(JSONObject g) {
        int stock = 0;
        for (Object s : g.getJSONArray("details")) {
            stock += ((JSONObject) s).getIntValue("stock");
        }
        return stock;
    }

    // ---------------------------------------------------------------- cart

    private JSONObject goodsBean(JSONObject line, boolean valid) {
        JSONObject sku = skus.get(line.getLongValue("gd_id"));
        JSONObject g = goodsOf(sku);
        JSONObject b = new JSONObject(true);
        b.put("check_type", valid && line.getBooleanValue("checked"));
        b.put("g_id", g.getLongValue("g_id"));
        b.put("g_name", g.getString("g_name"));
        b.put("g_image", g.getString("g_image"));
        b.put("g_status", valid ? 1 : 0);
        b.put("gd_id", sku.getLongValue("gd_id"));
        b.put("gd_name", sku.getString("gd_name"));
        b.put("gd_number", sku.getIntValue("stock"));
        b.put("gd_limit", sku.getIntValue("gd_limit"));
        b.put("num", line.getIntValue("num"));
        b.put("price", sku.getDoubleValue("price"));
        b.put("price_show", money(sku.getDoubleValue("price")));
        b.put("shop_price", sku.getDoubleValue("price"));
        b.put("shop_price_show", money(sku.getDoubleValue("price")));
        b.put("sku_code", String.valueOf(sku.getLongValue("gd_id")));
        return b;
    }

    /** A sorted entry of a vendor: one activity's group of goods (activity 0, type 0: no activity). */
    private static JSONObject sorted(long activityId, int activityType, JSONArray goodsBeans) {
        JSONArray items = new JSONArray();
        for (Object b : goodsBeans) {
            JSONObject it = new JSONObject(true);
            it.put("item_type", 1);
            it.put("item", b);
            items.add(it);
        }
        JSONObject group = new JSONObject(true);
        group.put("activity_id", activityId);
        group.put("activity_type", activityType);
        group.put("items", items);
        JSONObject sorted = new JSONObject(true);
        sorted.put("item_type", 1);
        sorted.put("item", group);
        return sorted;
    }

    private static JSONObject vendor(int shopType, String name, JSONArray goodsBeans, int quantity, double total) {
        JSONArray sortedList = new JSONArray();
        if (!goodsBeans.isEmpty()) {
            sortedList.add(sorted(0, 0, goodsBeans));
        }
        JSONObject v = new JSONObject(true);
        v.put("shop_type", shopType);
        v.put("shop_code", shopType == 0 ? "invalid" : "xhc");
        v.put("shop_name", name);
        v.put("goods_quantity", quantity);
        v.put("vendor_total", total);
        v.put("vendor_total_show", money(total));
        v.put("sorted", sortedList);
        return v;
    }

    /**
     * The cart as ShopCartNewBean; "{}" when the cart is empty (the app's empty-cart answer). Goods of a trade-up
     * activity form its group; a trade-up named in gi_ids joins the group, at its price, once the group's selected
     * goods reach the activity's limit.
     */
    public JSONObject cartJson(AppServer.Request req) {
        String uid = req.login().uid;
        List<String> picked = Arrays.asList(String.valueOf(req.param("gi_ids")).split(","));
        JSONArray ok = new JSONArray();
        JSONArray bad = new JSONArray();
        Map<Long, JSONArray> inActivity = new LinkedHashMap<>();
        JSONArray chosen = new JSONArray();
        int quantity = 0;
        double total = 0;
        for (JSONObject l : cart(uid)) {
            boolean v = valid(l);
            JSONObject act = v ? activityOf(skus.get(l.getLongValue("gd_id"))) : null;
            if (act != null) {
                inActivity.computeIfAbsent(act.getLongValue("a_id"), k -> new JSONArray()).add(goodsBean(l, true));
            } else {
                (v ? ok : bad).add(goodsBean(l, v));
            }
            if (v && l.getBooleanValue("checked")) {
                quantity += l.getIntValue("num");
                total += skus.get(l.getLongValue("gd_id")).getDoubleValue("price") * l.getIntValue("num");
                chosen.add(l);
            }
        }
        JSONArray groups = new JSONArray();
        for (Map.Entry<Long, JSONArray> e : inActivity.entrySet()) {
            JSONObject group = sorted(e.getKey(), 1, e.getValue());
            JSONObject act = reached(e.getKey(), chosen);
            JSONArray gifts = new JSONArray();
            for (int i = 0; act != null && i < act.getJSONArray("goods").size(); i++) {
                JSONObject t = act.getJSONArray("goods").getJSONObject(i);
                JSONObject line = JSON.parseObject("{\"gd_id\":" + t.getLongValue("gd_id") + ",\"num\":1,\"checked\":true}");
                if (picked.contains(t.getString("gd_id")) && valid(line)) {
                    JSONObject gift = goodsBean(line, true);
                    gift.put("price", t.getDoubleValue("price"));
                    gift.put("price_show", money(t.getDoubleValue("price")));
                    gift.put("sort", e.getKey());
                    gifts.add(gift);
                    quantity++;
                    total += t.getDoubleValue("price");
                }
            }
            group.getJSONObject("item").put("tip", redemption(e.getKey()).getString("tip"));
            // the picker offers the trade-ups whose limit_price this reaches
            group.getJSONObject("item").put("promote_total", promoteTotal(redemption(e.getKey()), chosen));
            group.getJSONObject("item").put("activity_icon", "");
            group.getJSONObject("item").put("gifts", gifts);
            groups.add(group);
        }
        JSONObject c = new JSONObject(true);
        if (ok.isEmpty() && bad.isEmpty() && groups.isEmpty()) {
            return c;
        }
        JSONArray vendors = new JSONArray();
        if (!ok.isEmpty() || !groups.isEmpty()) {
            JSONObject v = vendor(1, "小红唇自营", ok, quantity, total);
            v.getJSONArray("sorted").addAll(groups);
            vendors.add(v);
        }
        if (!bad.isEmpty()) {
            vendors.add(vendor(0, "失效商品", bad, 0, 0));
        }
        c.put("sign_code", "");
        c.put("goods_quantity", quantity);
        c.put("cart_total", total);
        c.put("cart_total_show", money(total));
        c.put("vendors", vendors);
        return c;
    }

    private JSONObject redemption(long aId) {
        for (Object r : redemptions) {
            if (((JSONObject) r).getLongValue("a_id") == aId) {
                return (JSONObject) r;
            }
        }
        return null;
    }

    /** The trade-up activity whose goods hold this SKU's goods, or null. */
    private JSONObject activityOf(JSONObject sku) {
        for (Object r : redemptions) {
            if (((JSONObject) r).getJSONArray("g_ids").contains(sku.getIntValue("g_id"))) {
                return (JSONObject) r;
            }
        }
        return null;
    }

    /** The trade-up activity a_id when the items of its goods reach its limit, else null. */
    private JSONObject reached(long aId, JSONArray items) {
        JSONObject act = redemption(aId);
        return act != null && promoteTotal(act, items) >= act.getDoubleValue("limit") ? act : null;
    }

    /** What the items of the trade-up activity's goods come to. */
    private double promoteTotal(JSONObject act, JSONArray items) {
        double sum = 0;
        for (int i = 0; i < items.size(); i++) {
            JSONObject sku = sku(items.getJSONObject(i).getString("gd_id"));
            if (act.getJSONArray("g_ids").contains(sku.getIntValue("g_id"))) {
                sum += sku.getDoubleValue("price") * items.getJSONObject(i).getIntValue("num");
            }
        }
        return sum;
    }

    /** An item's unit price: a trade-up's (its sort names the activity) once the activity is reached, else the SKU's. */
    private double unitPrice(JSONArray items, JSONObject it) {
        JSONObject act = reached(it.getLongValue("sort"), items);
        for (int i = 0; act != null && i < act.getJSONArray("goods").size(); i++) {
            if (act.getJSONArray("goods").getJSONObject(i).getString("gd_id").equals(it.getString("gd_id"))) {
                return act.getJSONArray("goods").getJSONObject(i).getDoubleValue("price");
            }
        }
        return sku(it.getString("gd_id")).getDoubleValue("price");
    }

    // ---------------------------------------------------------------- orders

    /** The itemList of itemListInfo, each item checked against the goods: empty or invalid items are refused. */
    private JSONArray items(AppServer.Request req) {
        req.login();
        JSONObject info = JSON.parseObject(req.require("itemListInfo"));
        JSONArray items = info.getJSONArray("itemList");
        if (items == null) {
            // the older cart (activity/ShoppingCartActivity) keeps its choice here and sends no list
            items = new JSONArray();
            for (JSONObject l : cart(req.login().uid)) {
                if (l.getBooleanValue("checked") && valid(l)) {
                    items.add(l);
                }
            }
        }
        if (items.isEmpty()) {
            throw new AppServer.ApiError("-1", "至少选择一个商品才能结算!");
        }
        for (int i = 0; i < items.size(); i++) {
            JSONObject it = items.getJSONObject(i);
            JSONObject sku = sku(it.getString("gd_id"));
            if (goodsOf(sku).getIntValue("g_status") != 1) {
                throw new AppServer.ApiError("6010", sku.getString("gd_name") + " 已失效");
            }
            checkNum(sku, it.getIntValue("num"));
        }
        return items;
    }

    private double itemsTotal(JSONArray items) {
        double total = 0;
        for (int i = 0; i < items.size(); i++) {
            total += unitPrice(items, items.getJSONObject(i)) * items.getJSONObject(i).getIntValue("num");
        }
        return total;
    }

    private JSONObject account(AppServer.Request req, JSONArray items) {
        String uid = req.login().uid;
        JSONObject info = JSON.parseObject(req.require("itemListInfo"));
        double total = 0;
        JSONArray goodsList = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            JSONObject it = items.getJSONObject(i);
            JSONObject sku = sku(it.getString("gd_id"));
            total += unitPrice(items, it) * it.getIntValue("num");
            JSONObject g = new JSONObject(true);
            g.put("gd_id", sku.getLongValue("gd_id"));
            g.put("g_id", sku.getLongValue("g_id"));
            g.put("g_name", goodsOf(sku).getString("g_name"));
            g.put("gd_name", sku.getString("gd_name"));
            g.put("og_number", it.getIntValue("num"));
            g.put("g_price_shop", money(unitPrice(items, it)));
            g.put("g_image", goodsOf(sku).getString("g_image"));
            goodsList.add(g);
        }
        JSONObject shop = new JSONObject(true);
        shop.put("type", 1);
        shop.put("title", "小红唇自营");
        shop.put("total", money(total));
        shop.put("package_total", total);
        shop.put("package_price", total);
        shop.put("goods", goodsList);
        JSONArray shoping = new JSONArray();
        shoping.add(shop);
        JSONObject a = new JSONObject(true);
        // the address the app sends (the user's pick), else the user's default one
        JSONObject sent = info.getJSONObject("addressInfo");
        List<JSONObject> addresses = req.server.part(AddressRoutes.class).byUid.get(uid);
        for (int i = 0; addresses != null && i < addresses.size(); i++) {
            JSONObject ad = addresses.get(i);
            if (sent != null && ad.getString("id").equals(sent.getString("aid"))) {
                a.put("address", ad);
                break;
            }
            if (ad.getIntValue("is_master") == 1) {
                a.put("address", ad);
            }
        }
        // the coupon couponCode names, none for "-1", else (none sent or "0") the best one the order reaches
        String code = info.getString("couponCode");
        JSONObject coupon = null;
        int usable = 0;
        for (Object o : coupons(uid, true)) {
            JSONObject c = (JSONObject) o;
            if (reaches(c, items)) {
                usable++;
                boolean best = (code == null || code.equals("0"))
                        && (coupon == null || c.getDoubleValue("c_price") > coupon.getDoubleValue("c_price"));
                coupon = best || c.getString("c_code").equals(code) ? c : coupon;
            }
        }
        double pay = Math.max(0, total - (coupon == null ? 0 : coupon.getDoubleValue("c_price")));
        a.put("coupons", coupon);
        a.put("c_count", usable);
        a.put("is_show_coupons", true);
        a.put("postage", 0);
        a.put("total", pay);
        a.put("total_price", money(pay));
        a.put("shoping", shoping);
        return a;
    }

    JSONObject order(String uid, String oId) {
        for (JSONObject o : orders) {
            if (o.getString("o_id").equals(oId) && o.getString("uid").equals(uid)) {
                return o;
            }
        }
        throw new AppServer.ApiError("-1", "订单不存在");
    }

    /** The milliseconds left to pay an unpaid order: 30 minutes from its creation (0 once paid or closed). */
    static long timeLeft(JSONObject o) {
        return o.getIntValue("o_status") != 1 ? 0
                : Math.max(0, Long.parseLong(o.getString("o_time_create")) + 30 * 60 * 1000L - System.currentTimeMillis());
    }

    JSONObject orderJson(JSONObject o) {
        JSONObject j = new JSONObject(true);
        j.put("o_id", o.getString("o_id"));
        j.put("o_status", o.getIntValue("o_status"));
        j.put("o_pay_type", o.getString("pay_type") == null ? "XHC" : o.getString("pay_type"));
        j.put("o_total", o.getDoubleValue("o_total"));
        j.put("o_total_display", o.getDoubleValue("o_total"));
        j.put("o_coupon", o.getString("o_coupon"));
        j.put("need_pay", payable(o));
        j.put("o_time_create", o.getString("o_time_create"));
        j.put("o_time_out", timeLeft(o));
        j.put("od_sn", "sn" + o.getString("o_id"));
        int st = o.getIntValue("o_status");
        j.put("o_status_title", st == 1 ? "等待支付" : st == 0 ? "交易关闭" : st == 8 ? "待收货" : st == 9 ? "交易成功" : "待发货");
        j.put("o_status_desc", "");
        j.put("total_postage", "0");
        List<JSONObject> addresses = server.part(AddressRoutes.class).byUid.get(o.getString("uid"));
        for (int i = 0; addresses != null && i < addresses.size(); i++) {
            JSONObject ad = addresses.get(i);
            if (ad.getString("id").equals(o.getString("aid")) || (o.getString("aid") == null && ad.getIntValue("is_master") == 1)) {
                j.put("o_address", ad);
            }
        }
        JSONArray og = new JSONArray();
        for (Object l : o.getJSONArray("lines")) {
            JSONObject line = (JSONObject) l;
            JSONObject sku = skus.get(line.getLongValue("gd_id"));
            JSONObject e = new JSONObject(true);
            e.put("g_id", sku.getLongValue("g_id"));
            e.put("g_name", goodsOf(sku).getString("g_name"));
            e.put("gd_id", String.valueOf(sku.getLongValue("gd_id")));
            e.put("gd_name", sku.getString("gd_name"));
            e.put("og_number", line.getIntValue("num"));
            e.put("og_price", line.containsKey("price") ? line.getDoubleValue("price") : sku.getDoubleValue("price"));
            e.put("od_sn", "sn" + o.getString("o_id"));
            e.put("has_commented", o.getIntValue("o_status") != 9 || reviewed(o, e.getString("gd_id")));
            og.add(e);
        }
        JSONObject detail = new JSONObject(true);
        detail.put("od_sn", "sn" + o.getString("o_id"));
        detail.put("od_status", o.getIntValue("o_status"));
        detail.put("od_shipping", o.getJSONObject("shipping"));
        detail.put("og_goods", og);
        JSONArray details = new JSONArray();
        details.add(detail);
        j.put("o_detail", details);
        return j;
    }

    /** Whether this goods of the order has its review. */
    private boolean reviewed(JSONObject o, String gdId) {
        for (JSONObject c : reviews) {
            if (c.getString("origin_id").equals(o.getString("o_id")) && c.getString("gd_id").equals(gdId)) {
                return true;
            }
        }
        return false;
    }

    /** A received order with a goods not yet reviewed. */
    private boolean toReview(JSONObject o) {
        boolean left = false;
        for (Object l : o.getJSONArray("lines")) {
            left |= !reviewed(o, ((JSONObject) l).getString("gd_id"));
        }
        return o.getIntValue("o_status") == 9 && left;
    }

    JSONObject orderList(String uid, String status) {
        JSONArray list = new JSONArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject o = orders.get(i);
            int s = o.getIntValue("o_status");
            boolean match = status == null || "total".equals(status)
                    || ("unpaid".equals(status) && s == 1)
                    || ("wait_shipping".equals(status) && (s == 6 || s == 7))
                    || ("shipped".equals(status) && s == 8)
                    || ("wait_comment".equals(status) && s == 9 && toReview(o));
            if (o.getString("uid").equals(uid) && match) {
                list.add(orderJson(o));
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("list", list);
        r.put("last_id", "");
        r.put("items_badge", new JSONArray());
        return r;
    }
}
