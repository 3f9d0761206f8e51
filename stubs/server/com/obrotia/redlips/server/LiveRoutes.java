// Server replacement (tests and the start only): the live test list LiveTestActivity shows ([play] job 90) and the
// live room socket the broadcaster joins (com/live CameraStreamingActivity through LiveCameraBaseActivity.startSocket).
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
 * holds it now (code, title, status).
 */
public class LiveRoutes implements Routes {

    public final List<String> testCodes = new CopyOnWriteArrayList<>();
    /** The live room: engine.io session id -> uid of the signed-in user who joined with "/connect". */
    public final Map<String, String> inRoom = new ConcurrentHashMap<>();
    /** Packets waiting for each session's next poll. */
    private final Map<String, BlockingQueue<String>> out = new ConcurrentHashMap<>();

    @Override
    public void register(AppServer server) {
        testCodes.addAll(JSON.parseObject(AppServer.resource("live/test.json")).getJSONArray("test_codes")
                .toJavaList(String.class));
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
        // The room socket: socket.io 2 over engine.io 3 long-polling (no upgrade). A new session gets open, connect
        // and "#welcome"; the app answers "/connect" with its session token and the signed check of "/connect".
        server.route("GET", "/socket.io/", req -> {
            StringBuilder payload = new StringBuilder();
            String sid = req.param("sid");
            BlockingQueue<String> q = sid == null ? null : out.get(sid);
            if (sid == null) {
                sid = UUID.randomUUID().toString();
                out.put(sid, new LinkedBlockingQueue<>());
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
                    out.remove(sid);
                } else if (p.startsWith("42") && q != null) {
                    JSONArray event = JSON.parseArray(p.substring(2));
                    if ("/connect".equals(event.getString(0))) {
                        Accounts.Account a = signed(server, event.getJSONObject(1));
                        if (a != null) {
                            inRoom.put(sid, a.uid);
                            q.add("42[\"#info\",{\"lu_id\":" + a.uid + "}]");
                        }
                    }
                }
            }
            return new AppServer.Raw("ok".getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
        });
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
