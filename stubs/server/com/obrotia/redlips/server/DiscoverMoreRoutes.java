// Server replacement (tests and the start only): the discover part's more-tags groups (MoreFunctionActivity) and
// talents (DiscoverTarlentActivity).
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag groups by type id, seeded from server/discovermore/classify.json (an unknown type answers 1003); the talents are
 * the accounts, most fans first.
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
    }
}
