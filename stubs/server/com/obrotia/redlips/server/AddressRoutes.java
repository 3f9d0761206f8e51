// Server replacement (tests and the start only): the signed-in user's delivery addresses
// (AddressActivity, AddAddressActivity / EditingAddressActivity).
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Addresses per uid, seeded from server/address/addresses.json. At most one address of a user is the default
 * (is_master 1): marking one clears the others.
 */
public class AddressRoutes implements Routes {

    public final Map<String, List<JSONObject>> byUid = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(500);

    @Override
    public void register(AppServer server) {
        JSONArray seed = JSON.parseArray(AppServer.resource("address/addresses.json"));
        for (int i = 0; i < seed.size(); i++) {
            JSONObject a = seed.getJSONObject(i);
            list(a.getString("user_id")).add(a);
        }

        server.route("GET", "/api2/user/get_address", req -> new JSONArray(new ArrayList<Object>(list(req.login().uid))));
        server.route("POST", "/api2/user/add_address", req -> {
            String uid = req.login().uid;
            JSONObject a = new JSONObject(true);
            a.put("id", String.valueOf(nextId.incrementAndGet()));
            a.put("user_id", uid);
            a.put("date_add", String.valueOf(System.currentTimeMillis() / 1000));
            fill(a, req);
            list(uid).add(a);
            master(uid, a);
            return a;
        });
        server.route("POST", "/api2/user/change_address", req -> {
            String uid = req.login().uid;
            JSONObject a = find(uid, req.require("id"));
            fill(a, req);
            master(uid, a);
            return a;
        });
        server.route("POST", "/api2/user/del_address", req -> {
            String uid = req.login().uid;
            list(uid).remove(find(uid, req.require("id")));
            return new JSONObject();
        });
    }

    private List<JSONObject> list(String uid) {
        return byUid.computeIfAbsent(uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    private JSONObject find(String uid, String id) {
        for (JSONObject a : list(uid)) {
            if (id.equals(a.getString("id"))) {
                return a;
            }
        }
        throw new AppServer.ApiError("-1", "地址不存在");
    }

    private static void fill(JSONObject a, AppServer.Request req) {
        String mobile = req.require("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new AppServer.ApiError("-1", "手机号格式不正确");
        }
        a.put("receiver", req.require("receiver"));
        a.put("mobile", mobile);
        for (String k : new String[]{"provice", "city", "area", "detail"}) {
            a.put(k, req.param(k) == null ? "" : req.param(k));
        }
        a.put("is_master", "1".equals(req.param("is_master")) ? 1 : 0);
    }

    private void master(String uid, JSONObject a) {
        if (a.getIntValue("is_master") == 1) {
            for (JSONObject other : list(uid)) {
                if (other != a) {
                    other.put("is_master", 0);
                }
            }
        }
    }
}
