// Server replacement (tests and the start only): the live test list LiveTestActivity shows and the
// user's own live the Mine page offers to broadcast (PersonalFragment2), the live room socket the watchers and the
// broadcaster join (LiveCameraBaseActivity.startSocket): chat lines, likes and rewards go to everyone in the room;
// and the rewards a watcher can give (LiveGiveDialog).
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The codes of the lives open for testing (seed server/live/test.json); each row shows that live as MediaRoutes
 * holds it now (code, title, status). A socket joins the room of the live its address names (?live=code); the chat
 * lines sent in each room are kept in order. A reward costs its red lips from the giver's wallet.
 */
public class LiveRoutes implements Routes {

    public final List<String> testCodes = new CopyOnWriteArrayList<>();
    /** The live room: engine.io session id -> uid of the signed-in user who joined with "/connect" ("" for a guest). */
    public final Map<String, String> inRoom = new ConcurrentHashMap<>();
    /** The live code each engine.io session's room belongs to. */
    private final Map<String, String> roomOf = new ConcurrentHashMap<>();
    /** Per live code: the chat lines ({uid, text}) sent in its room. */
    public final Map<String, List<JSONObject>> chats = new ConcurrentHashMap<>();
    private JSONArray rewardList;
    /** Packets waiting for each session's next poll. */
    private final Map<String, BlockingQueue<String>> out = new ConcurrentHashMap<>();

    @Override
    public void register(AppServer server) {
        testCodes.addAll(JSON.parseObject(AppServer.resource("live/test.json")).getJSONArray("test_codes")
                .toJavaList(String.class));
        rewardList = JSON.parseObject(AppServer.resource("live/rewards.json")).getJSONArray("rewards");
        server.route("GET", "/live/get_a_reward_list", req -> rewardList);
        server.route("GET", "/videos/live/test", req -> {
            JSONArray out = new JSONArray();
            for (String code : testCodes) {
                JSONObject live = server.part(MediaRoutes.class).live(code);
                JSONObject row = new JSONObject(true);
                row.put("l_code", live.getString("l_code"));
                row.put("l_title", live.getString("l_title"));
                row.put("l_status", live.getIntValue("l_status"));
                out.add(row);
            }
            return out;
        });
        // the Mine page's live row: the signed-in user's own live still planned, preparing or on air (status 1-3)
        server.route("GET", "/videos/live/user", req -> {
            String uid = req.login().uid;
            for (JSONObject live : server.part(MediaRoutes.class).lives()) {
                if (uid.equals(live.getString("u_id")) && live.getIntValue("l_status") < 4) {
                    JSONObject row = new JSONObject(true);
                    row.put("l_code", live.getString("l_code"));
                    row.put("l_title", live.getString("l_title"));
                    row.put("l_status", live.getIntValue("l_status"));
                    return row;
                }
            }
            return null;
        });
        // The room socket: socket.io 2 over engine.io 3 long-polling (no upgrade). A new session gets open, connect
        // and "#welcome"; the app answers "/connect" with its session token and the signed check of "/connect".
        server.route("GET", "/socket.io/", req -> {
            StringBuilder payload = new StringBuilder();
            String sid = req.param("sid");
            BlockingQueue<String> q = sid == null ? null : out.get(sid);
            if (sid == null) {
                sid = UUID.randomUUID().toString();
                out.put(sid, new LinkedBlockingQueue<>());
                roomOf.put(sid, req.param("live") == null ? "" : req.param("live"));
                frame(payload, "0{\"sid\":\"" + sid + "\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":60000}");
                frame(payload, "40");
                frame(payload, "42[\"#welcome\"]");
            } else if (q == null) {
                frame(payload, "1");
            } else {
                String p = q.poll(1, TimeUnit.SECONDS);
                frame(payload, p == null ? "6" : p);
                while ((p = q.poll()) != null) {
                    frame(payload, p);
                }
            }
            return new AppServer.Raw(payload.toString().getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
        });
        server.route("POST", "/socket.io/", req -> {
            String sid = req.require("sid");
            BlockingQueue<String> q = out.get(sid);
            for (String p : packets(req.body)) {
                if (p.equals("2") && q != null) {
                    q.add("3");
                } else if (p.equals("1") || p.equals("41")) {
                    inRoom.remove(sid);
                    roomOf.remove(sid);
                    out.remove(sid);
                } else if (p.startsWith("42") && q != null) {
                    JSONArray event = JSON.parseArray(p.substring(2));
                    String live = roomOf.get(sid);
                    Accounts.Account me = server.accounts.byUid.get(inRoom.getOrDefault(sid, ""));
                    if ("/connect".equals(event.getString(0))) {
                        Accounts.Account a = signed(server, event.getJSONObject(1));
                        inRoom.put(sid, a == null ? "" : a.uid);
                        if (a != null) {
                            q.add("42[\"#info\",{\"lu_id\":" + a.uid + "}]");
                        }
                    } else if (me == null) {
                        q.add("42[\"#error\",{\"code\":14,\"msg\":\"请先登录\"}]");
                    } else if ("/comment".equals(event.getString(0))) {
                        JSONObject line = new JSONObject(true);
                        line.put("uid", me.uid);
                        line.put("text", event.getJSONObject(1).getString("content"));
                        list(chats, live).add(line);
                        toRoom(live, "#message", chatLine(server, live, me, line.getString("text")));
                    } else if ("/like".equals(event.getString(0))) {
                        JSONObject record = server.part(MediaRoutes.class).live(live).getJSONObject("l_record");
                        synchronized (record) {
                            record.put("like", record.getIntValue("like") + 1);
                        }
                        JSONObject like = new JSONObject();
                        like.put("lr_type", 9);
                        toRoom(live, "#event", like);
                    } else if ("/a_reward".equals(event.getString(0))) {
                        give(server, q, live, me, event.getJSONObject(1).getIntValue("lr_id"));
                    }
                }
            }
            return new AppServer.Raw("ok".getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
        });
    }

    /** A reward from me, paid in red lips from my wallet, shown to the whole room; too few red lips is an error. */
    private void give(AppServer server, BlockingQueue<String> q, String live, Accounts.Account me, int id) {
        JSONObject reward = null;
        for (int i = 0; i < rewardList.size(); i++) {
            if (rewardList.getJSONObject(i).getIntValue("lr_id") == id) {
                reward = rewardList.getJSONObject(i);
            }
        }
        SignRoutes.Wallet w = server.part(SignRoutes.class).wallet(me.uid);
        synchronized (w) {
            if (reward == null || w.total() < reward.getIntValue("lr_count")) {
                q.add("42[\"#error\",{\"code\":14,\"msg\":\"" + (reward == null ? "礼物不存在" : "唇印不足") + "\"}]");
                return;
            }
            JSONObject spent = new JSONObject(true);
            spent.put("ls_id", System.nanoTime());
            spent.put("ls_type", "直播打赏" + reward.getString("lr_name"));
            spent.put("ls_count", -reward.getIntValue("lr_count"));
            spent.put("ls_create_time", System.currentTimeMillis() / 1000);
            w.ledger.add(spent);
        }
        JSONObject shown = reward.clone();
        shown.put("lu_name", me.nick);
        shown.put("lu_icon", me.icon_url);
        toRoom(live, "#a_reward", shown);
    }

    /** A chat line as the app reads it: type 8, sender (author 1 for the host of the live) and text. */
    private static JSONObject chatLine(AppServer server, String live, Accounts.Account from, String text) {
        JSONObject content = new JSONObject();
        content.put("text", text);
        JSONObject m = new JSONObject(true);
        m.put("lr_type", 8);
        m.put("lu_id", Integer.parseInt(from.uid));
        m.put("lu_name", from.nick);
        m.put("author", from.uid.equals(server.part(MediaRoutes.class).live(live).getString("u_id")) ? 1 : 0);
        m.put("lr_content", content);
        return m;
    }

    /** Queues the event for every session in the live's room. */
    private void toRoom(String live, String name, JSONObject data) {
        String packet = "42" + JSON.toJSONString(new Object[]{name, data});
        for (Map.Entry<String, String> s : roomOf.entrySet()) {
            BlockingQueue<String> q = out.get(s.getKey());
            if (s.getValue().equals(live) && q != null) {
                q.add(packet);
            }
        }
    }

    private static List<JSONObject> list(Map<String, List<JSONObject>> byLive, String live) {
        return byLive.computeIfAbsent(live, k -> new CopyOnWriteArrayList<>());
    }

    /** The account whose open session sent this "/connect" (token + check chain over "/connect"); null for a guest. */
    private static Accounts.Account signed(AppServer server, JSONObject connect) {
        String token = connect.getString("token");
        for (Accounts.Account a : server.accounts.byUid.values()) {
            if (token != null && token.equals(a.token)) {
                String check = "/connect";
                for (int i = 0; i < a.hashTimes; i++) {
                    check = AppServer.md5(a.prefix + "_" + check + "_" + connect.getString("timestamp"));
                }
                return check.equals(connect.getString("check")) ? a : null;
            }
        }
        return null;
    }

    private static void frame(StringBuilder payload, String packet) {
        payload.append(packet.length()).append(':').append(packet);
    }

    /** The packets of a polling payload: text ("len:packet"...) or binary (0|1, length digits, 0xFF, packet...). */
    private static List<String> packets(byte[] body) {
        List<String> list = new ArrayList<>();
        int i = 0;
        boolean binary = body.length > 0 && (body[0] == 0 || body[0] == 1);
        while (i < body.length) {
            int n = 0;
            if (binary) {
                for (i++; (body[i] & 0xFF) != 0xFF; i++) {
                    n = n * 10 + body[i];
                }
            } else {
                for (; body[i] != ':'; i++) {
                    n = n * 10 + (body[i] - '0');
                }
            }
            i++;
            String rest = new String(body, i, body.length - i, StandardCharsets.UTF_8);
            String p = rest.substring(0, Math.min(n, rest.length()));
            list.add(p);
            i += p.getBytes(StandardCharsets.UTF_8).length;
        }
        return list;
    }
}
