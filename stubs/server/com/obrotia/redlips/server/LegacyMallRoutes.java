// Server replacement (tests and the start only): the older cart's paths (/cart/index_new/...) over the same cart
// MallRoutes keeps, answered in the older warehouse-grouped shape, the older cart's gift tiers, and the older
// one-step lips exchange over SignRoutes' state.
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The older cart has one id per user (the uid); its lines are MallRoutes' {gd_id, num, checked}. Goods off the
 * shelf or out of stock go into the type 0 group (not selectable). Seeded from server/legacymall/legacymall.json
 * (market prices per gd_id, gift tiers).
 */
public class LegacyMallRoutes implements Routes {

    private final AtomicLong nextId = new AtomicLong(70000);

    @Override
    public void register(AppServer server) {
        MallRoutes mall = server.part(MallRoutes.class);
        JSONObject seed = JSON.parseObject(AppServer.resource("legacymall/legacymall.json"));
        JSONObject market = seed.getJSONObject("market_prices");

        server.route("GET", "/cart/index_new", req -> {
            String uid = req.login().uid;
            int n = 0;
            for (JSONObject l : mall.cart(uid)) {
                n += l.getIntValue("num");
            }
            JSONObject o = new JSONObject(true);
            o.put("o_id", Integer.parseInt(uid));
            o.put("gcount", n);
            return o;
        });
        server.route("*", "/cart/index_new/{sc}/select", req -> {
            JSONArray ok = new JSONArray();
            JSONArray bad = new JSONArray();
            for (JSONObject l : cart(req, mall)) {
                JSONObject sku = mall.skus.get(l.getLongValue("gd_id"));
                JSONObject g = mall.goods.get(sku.getLongValue("g_id"));
                boolean valid = g.getIntValue("g_status") == 1 && sku.getIntValue("stock") > 0;
                JSONObject e = new JSONObject(true);
                e.put("gd_id", sku.getLongValue("gd_id"));
                e.put("g_id", g.getLongValue("g_id"));
                e.put("g_name", g.getString("g_name"));
                e.put("g_title", g.getString("g_title"));
                e.put("g_image", g.getString("g_image"));
                e.put("gd_name", sku.getString("gd_name"));
                e.put("g_price_shop", sku.getDoubleValue("price"));
                e.put("g_price_market", market.getDoubleValue(sku.getString("gd_id")));
                e.put("og_status", l.getBooleanValue("checked") ? 1 : -1);
                e.put("og_number", l.getIntValue("num"));
                e.put("gd_number", sku.getIntValue("stock"));
                e.put("g_status", g.getIntValue("g_status"));
                (valid ? ok : bad).add(e);
            }
            JSONArray groups = new JSONArray();
            if (!ok.isEmpty()) {
                groups.add(group(1, "小红唇自营", ok));
            }
            if (!bad.isEmpty()) {
                groups.add(group(0, "失效商品", bad));
            }
            return groups;
        });
        // an empty goodsId means every line
        for (String state : new String[]{"active", "inactive"}) {
            server.route("*", "/cart/index_new/{sc}/" + state + "/", req -> {
                for (JSONObject l : cart(req, mall)) {
                    l.put("checked", state.equals("active"));
                }
                return new JSONObject();
            });
            server.route("*", "/cart/index_new/{sc}/" + state + "/{gd}", req -> {
                JSONObject l = line(cart(req, mall), req.require("gd"));
                l.put("checked", state.equals("active"));
                return answer(l);
            });
        }
        server.route("*", "/cart/index_new/{sc}/del/{gd}", req -> {
            List<JSONObject> cart = cart(req, mall);
            JSONObject l = line(cart, req.require("gd"));
            cart.remove(l);
            return answer(l);
        });
        // beyond stock or the purchase limit: code 6010 with the largest number allowed, which the cart then asks for
        server.route("*", "/cart/index_new/{sc}/{gd}/number/{n}", req -> {
            JSONObject l = line(cart(req, mall), req.require("gd"));
            JSONObject sku = mall.skus.get(l.getLongValue("gd_id"));
            int n = Integer.parseInt(req.require("n"));
            int max = sku.getIntValue("gd_limit") > 0 ? Math.min(sku.getIntValue("stock"), sku.getIntValue("gd_limit"))
                    : sku.getIntValue("stock");
            if (n < 1) {
                throw new AppServer.ApiError("-1", "数量不正确");
            }
            if (n > max) {
                JSONObject e = new JSONObject(true);
                e.put("code", "6010");
                e.put("msg", "库存不足");
                e.put("number", max);
                return new AppServer.Raw(e.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            }
            l.put("num", n);
            return answer(l);
        });
        server.route("GET", "/goods/promote/redemption", req -> seed.getJSONArray("redemption"));

        // the older one-step lips exchange (SignRoutes' goods, wallets and orders): paid at once, the order waits for
        // dispatch to the given address; s signs the goods id
        server.route("POST", "/api2/order/buy", req -> {
            Accounts.Account a = req.login();
            SignRoutes sign = server.part(SignRoutes.class);
            String pid = req.require("pid");
            if (!AppServer.md5(pid + "SIGN_SALT_PLACEHOLDER").equals(req.require("s"))) {
                throw new AppServer.ApiError("-1", "签名错误");
            }
            JSONObject address = null;
            for (JSONObject ad : server.part(AddressRoutes.class).byUid.getOrDefault(a.uid, new ArrayList<>())) {
                address = ad.getString("id").equals(req.require("uaid")) ? ad : address;
            }
            JSONObject g = null;
            for (JSONObject x : sign.goods) {
                g = x.getString("id").equals(pid) ? x : g;
            }
            if (g == null || address == null) {
                throw new AppServer.ApiError("-1", g == null ? "商品不存在" : "请完善地址信息");
            }
            SignRoutes.Wallet w = sign.wallet(a.uid);
            synchronized (w) {
                int price = g.getIntValue("sale_price");
                long now = System.currentTimeMillis() / 1000;
                for (JSONObject o : sign.orders) {
                    if (o.getString("pid").equals(pid) && o.getString("uid").equals(a.uid)) {
                        throw new AppServer.ApiError("-1", "每人限兑一次");
                    }
                }
                if (Long.parseLong(g.getString("start_time")) > now || g.getIntValue("storage") <= 0) {
                    throw new AppServer.ApiError("-1", "抢光啦");
                }
                if (w.total() < price) {
                    throw new AppServer.ApiError("-1", "唇印不足，还差" + (price - w.total()) + "唇印");
                }
                g.put("storage", g.getIntValue("storage") - 1);
                JSONObject l = new JSONObject(true);
                l.put("ls_id", nextId.incrementAndGet());
                l.put("ls_type", "兑换" + g.getString("name"));
                l.put("ls_count", -price);
                l.put("ls_create_time", now);
                w.ledger.add(l);
                JSONObject order = new JSONObject(true);
                order.put("id", (int) nextId.incrementAndGet());
                order.put("uid", a.uid);
                order.put("pid", pid);
                order.put("status", 0);
                order.put("address", address);
                order.put("date_add", String.valueOf(now));
                sign.orders.add(order);
                return order;
            }
        });
    }

    /** The signed-in user's cart lines; another user's cart id is refused. */
    private static List<JSONObject> cart(AppServer.Request req, MallRoutes mall) {
        String uid = req.login().uid;
        if (!uid.equals(req.require("sc"))) {
            throw new AppServer.ApiError("-1", "购物车不存在");
        }
        return mall.cart(uid);
    }

    private static JSONObject line(List<JSONObject> cart, String gdId) {
        for (JSONObject l : cart) {
            if (l.getString("gd_id").equals(gdId)) {
                return l;
            }
        }
        throw new AppServer.ApiError("-1", "购物车中没有该商品");
    }

    private static JSONObject answer(JSONObject line) {
        JSONObject o = new JSONObject(true);
        o.put("gd_id", line.getLongValue("gd_id"));
        o.put("og_number", line.getIntValue("num"));
        o.put("og_status", line.getBooleanValue("checked") ? 1 : -1);
        return o;
    }

    private static JSONObject group(int type, String title, JSONArray goods) {
        JSONObject g = new JSONObject(true);
        g.put("type", type);
        g.put("icon", "");
        g.put("title", title);
        g.put("activity", "");
        g.put("goods", goods);
        return g;
    }
}
