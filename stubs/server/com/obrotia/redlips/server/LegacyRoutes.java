// Server replacement (tests and the start only): the paths only the older screens call — the old password
// login, the old private-letter list and the old user search.
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Letters live in UserRoutes (seeded further from server/legacy/letters.json); accounts in Accounts.
 */
public class LegacyRoutes implements Routes {

    @Override
    public void register(AppServer server) {
        Accounts acc = server.accounts;
        JSONArray seed = JSON.parseArray(AppServer.resource("legacy/letters.json"));
        server.part(UserRoutes.class).letters.addAll(0, seed.toJavaList(JSONObject.class));

        // p is the md5 of the typed password, the form the accounts keep
        server.route("POST", "/api/user/login", req -> {
            Accounts.Account a = acc.byMobile(req.require("m"));
            if (a == null || a.password == null || !a.password.equals(req.require("p"))) {
                throw new AppServer.ApiError("-1", "手机号或密码错误");
            }
            return acc.openSession(a).toUserJson();
        });

        // one row per conversation of the signed-in user, newest letter first, with the other user's nick/icon
        server.route("POST", "/api2/message/gletters", req -> {
            String me = req.login().uid;
            Map<String, JSONObject> last = new LinkedHashMap<>();
            List<JSONObject> letters = new ArrayList<>(server.part(UserRoutes.class).letters);
            for (int i = letters.size() - 1; i >= 0; i--) {
                JSONObject l = letters.get(i);
                String other = me.equals(l.getString("from_uid")) ? l.getString("to_uid")
                        : me.equals(l.getString("to_uid")) ? l.getString("from_uid") : null;
                if (other != null && !last.containsKey(other) && last.size() < UserRoutes.PAGE) {
                    Accounts.Account u = acc.byUid.get(other);
                    JSONObject d = new JSONObject(true);
                    d.put("id", l.getLongValue("id"));
                    d.put("uid", other);
                    d.put("nick", u == null ? "" : u.nick);
                    d.put("icon_url", u == null ? "" : u.icon_url);
                    d.put("content", l.getString("content"));
                    d.put("date_add", l.getLongValue("date_add"));
                    last.put(other, d);
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("details", new JSONArray(new ArrayList<Object>(last.values())));
            return o;
        });

        // users whose nick holds the words, with their fans count and whether the viewer follows them; rank is the
        // place in the uid order, the next page starts after it
        server.route("GET", "/search_es/user_list/{keywords}", req -> {
            String k = req.param("keywords").trim();
            Accounts.Account me = req.user();
            int after = req.param("rank") == null || req.param("rank").isEmpty() ? 0 : Integer.parseInt(req.param("rank"));
            List<Accounts.Account> all = new ArrayList<>(acc.byUid.values());
            all.sort((x, y) -> x.uid.compareTo(y.uid));
            JSONArray users = new JSONArray();
            for (int i = 0; i < all.size() && users.size() < UserRoutes.PAGE; i++) {
                Accounts.Account a = all.get(i);
                if (i + 1 > after && !k.isEmpty() && a.nick != null && a.nick.contains(k)) {
                    JSONObject u = new JSONObject(true);
                    u.put("uid", a.uid);
                    u.put("nick", a.nick);
                    u.put("icon", a.icon_url);
                    u.put("desc", a.desc);
                    u.put("fans", String.valueOf(a.stat("fans")));
                    u.put("recommend", me != null && server.part(UserRoutes.class).following(me.uid).contains(a.uid));
                    u.put("rank", i + 1);
                    users.add(u);
                }
            }
            JSONObject o = new JSONObject();
            o.put("users", users);
            return o;
        });
    }
}
