// Server replacement (tests and the start only): the discover part's more-tags groups (MoreFunctionActivity),
// talents (DiscoverTarlentActivity) and recommended users (the older search and follow screens).
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag groups by type id, seeded from server/discovermore/classify.json (an unknown type answers 1003); the talents are
 * the accounts, most fans first, and so are the recommended users (but the viewer and whom the viewer follows).
 */
public class DiscoverMoreRoutes implements Routes {

    @Override
    public void register(AppServer server) {
        JSONObject classify = JSON.parseObject(AppServer.resource("discovermore/classify.json"));

        server.route("GET", "/search/classify/{typeId}", req -> {
            JSONArray groups = classify.getJSONArray(req.param("typeId"));
            if (groups == null) {
                throw new AppServer.ApiError("1003", "没有分类");
            }
            return groups;
        });
        server.route("GET", "/auto_index/celebrity_show", req -> {
            List<Accounts.Account> all = new ArrayList<>(server.accounts.byUid.values());
            all.sort((x, y) -> x.stat("fans") != y.stat("fans") ? y.stat("fans") - x.stat("fans") : x.uid.compareTo(y.uid));
            JSONArray list = new JSONArray();
            for (Accounts.Account a : all) {
                JSONObject t = new JSONObject(true);
                t.put("id", a.uid);
                t.put("avatar", a.icon_url);
                list.add(t);
            }
            return list;
        });
        // recommended users: the accounts the viewer is not and does not follow, most fans first, size after rank
        server.route("GET", "/search/user_recommend", req -> {
            Accounts.Account me = req.user();
            List<Accounts.Account> all = new ArrayList<>();
            for (Accounts.Account a : server.accounts.byUid.values()) {
                if (me == null || !me.uid.equals(a.uid) && !server.part(UserRoutes.class).following(me.uid).contains(a.uid)) {
                    all.add(a);
                }
            }
            all.sort((x, y) -> x.stat("fans") != y.stat("fans") ? y.stat("fans") - x.stat("fans") : x.uid.compareTo(y.uid));
            int from = Math.min(parse(req.param("rank")), all.size());
            int size = req.param("size") == null ? 20 : parse(req.param("size"));
            JSONArray list = new JSONArray();
            for (Accounts.Account a : all.subList(from, Math.min(from + size, all.size()))) {
                JSONObject u = new JSONObject(true);
                u.put("id", Integer.parseInt(a.uid));
                u.put("nick", a.nick);
                u.put("avatar", a.icon_url);
                u.put("dcrp", a.desc);
                u.put("fans_count", a.stat("fans"));
                u.put("jump_url", "example://app/params?userId=" + a.uid);
                u.put("is_follow", false);
                list.add(u);
            }
            return list;
        });
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
