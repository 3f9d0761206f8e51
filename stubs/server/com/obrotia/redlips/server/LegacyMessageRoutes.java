// Server replacement (tests and the start only): the paths only the older message screens call — the old message
// hub (index_v2), its four message lists (recommend, system, update, shopping guide) and the old comments tab.
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Messages and letters are UserRoutes' (types 1 recommend, 2 shopping, 3 update, 4 fans, 5 comment, 6 like,
 * 8 system; letters are the 7th); the old screens number the same categories 10..80
 * (server/legacymessage/indexs.json). Lists are pages of 20, newest first, paged by the last id seen.
 */
public class LegacyMessageRoutes implements Routes {

    @Override
    public void register(AppServer server) {
        JSONArray indexs = JSON.parseArray(AppServer.resource("legacymessage/indexs.json"));
        // one row per category with the newest message (title; for letters the text) the signed-in user got
        server.route("POST", "/api2/message/index_v2", req -> {
            String me = req.login().uid;
            UserRoutes user = server.part(UserRoutes.class);
            JSONArray rows = new JSONArray();
            for (int i = 0; i < indexs.size(); i++) {
                JSONObject c = indexs.getJSONObject(i);
                JSONObject newest = null;
                if (c.getIntValue("type") == 7) {
                    for (int k = user.letters.size() - 1; k >= 0 && newest == null; k--) {
                        newest = me.equals(user.letters.get(k).getString("to_uid")) ? user.letters.get(k) : null;
                    }
                } else {
                    for (JSONObject m : user.messages) {
                        if (newest == null && me.equals(m.getString("to_uid")) && m.getIntValue("type") == c.getIntValue("type")) {
                            newest = m;
                        }
                    }
                }
                JSONObject row = new JSONObject(true);
                row.put("id", c.getIntValue("id"));
                row.put("name", c.getString("name"));
                row.put("content", newest == null ? "" : newest.getString(c.getIntValue("type") == 7 ? "content" : "title"));
                row.put("date_add", newest == null ? 0 : newest.getLongValue("date_add"));
                rows.add(row);
            }
            JSONObject o = new JSONObject();
            o.put("indexs", rows);
            return o;
        });
        String[] lists = {"grecommend", "gsystem", "gupdate", "ggoods"};
        int[] types = {1, 8, 3, 2};
        for (int i = 0; i < lists.length; i++) {
            int type = types[i];
            server.route("POST", "/api2/message/" + lists[i], req -> details(server, req, type));
        }
        // comments on the signed-in user's videos (UserRoutes' comment messages of kind video), page by page;
        // a page past the end answers 1003
        server.route("POST", "/api/comment/get_comments", req -> {
            String me = req.login().uid;
            int page = Integer.parseInt(req.require("page"));
            JSONArray result = new JSONArray();
            int skip = (page - 1) * UserRoutes.PAGE;
            for (JSONObject m : server.part(UserRoutes.class).messages) {
                if (me.equals(m.getString("to_uid")) && m.getIntValue("type") == 5 && "video".equals(m.getString("kind"))
                        && skip-- <= 0 && result.size() < UserRoutes.PAGE) {
                    Accounts.Account from = server.accounts.byUid.get(m.getString("uid"));
                    JSONObject c = new JSONObject(true);
                    c.put("id", m.getString("id"));
                    c.put("vid", m.getString("target_id"));
                    c.put("user_id", m.getString("uid"));
                    c.put("user_name", from == null ? "" : from.nick);
                    c.put("user_icon", from == null ? "" : from.icon_url);
                    c.put("content", m.getString("content"));
                    c.put("date_add", String.valueOf(m.getLongValue("create_time") / 1000));
                    result.add(c);
                }
            }
            if (result.isEmpty() && page > 1) {
                throw new AppServer.ApiError("1003", "没有更多数据");
            }
            JSONObject o = new JSONObject();
            o.put("result", result);
            return o;
        });
    }

    /** One page of the user's messages of this type after the id cursor ("0": the first page), t = the old number. */
    private static JSONObject details(AppServer server, AppServer.Request req, int type) {
        String me = req.login().uid;
        long before = Long.parseLong(req.require("id"));
        List<JSONObject> messages = server.part(UserRoutes.class).messages;
        JSONArray details = new JSONArray();
        for (JSONObject m : messages) {
            if (details.size() < UserRoutes.PAGE && me.equals(m.getString("to_uid")) && m.getIntValue("type") == type
                    && (before == 0 || m.getLongValue("id") < before)) {
                Accounts.Account from = m.getString("uid") == null ? null : server.accounts.byUid.get(m.getString("uid"));
                JSONObject d = new JSONObject(true);
                d.put("id", m.getLongValue("id"));
                d.put("date_add", m.getLongValue("date_add"));
                d.put("title", m.getString("title"));
                d.put("content", m.getString("content"));
                d.put("desc", m.getString("desc"));
                d.put("cover_url", m.getString("cover_url"));
                d.put("jump_url", m.getString("jump_url"));
                d.put("h5url", m.getString("jump_url"));
                d.put("uid", m.getString("uid"));
                d.put("nick", from == null ? null : from.nick);
                d.put("icon_url", from == null ? null : from.icon_url);
                d.put("is_read", m.getBooleanValue("is_read"));
                details.add(d);
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("t", type == 1 ? 10 : type == 8 ? 20 : type == 3 ? 30 : 80);
        o.put("details", details);
        return o;
    }
}
