// Server replacement (tests and the start only): user accounts, sessions and SMS codes.
package com.obrotia.redlips.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Accounts are seeded from server/core/users.json. A login (SMS code or password) opens a session: a fresh token,
 * prefix and hashTimes that the app stores in its User and signs every request with (headers uid, token, timestamp,
 * check = md5 chain of "prefix_previous_timestamp" run hashTimes times, starting from the raw path and query).
 */
public class Accounts {

    public static class Account {
        public String uid;
        public String mobile;
        public String nick;
        public String password;
        public String icon_url = "";
        /** "1" man, "2" woman, "0" not set; desc: the profile intro. */
        public String sex = "0";
        public String desc = "";
        /** false for a new account until it follows someone: the app then offers recommended users. */
        public boolean has_recommend = true;
        public boolean is_member;
        /**
         * Version of the user agreement this user accepted (0: none).
         */
        public int agreed_version;
        /**
         * Counters shown on the Mine tab that no part's state holds (attention, fans ...); other parts' paths
         * update them as their state changes.
         */
        public JSONObject stats = new JSONObject();
        /**
         * Day (yyyy-MM-dd) of the last daily lipstick clock-in, or null.
         */
        public String last_clock_in;
        // session
        public String token;
        public String prefix;
        public int hashTimes = 1;

        /**
         * The user JSON the app parses into data.User.
         */
        public int stat(String key) {
            return stats.getIntValue(key);
        }

        public JSONObject toUserJson() {
            JSONObject o = new JSONObject(true);
            o.put("uid", uid);
            o.put("mobile", mobile);
            o.put("nick", nick);
            o.put("icon_url", icon_url);
            o.put("sex", sex);
            o.put("desc", desc);
            o.put("token", token);
            o.put("prefix", prefix);
            o.put("hashTimes", String.valueOf(hashTimes));
            o.put("user_has_recommend", has_recommend);
            return o;
        }
    }

    private final AppServer server;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong nextUid = new AtomicLong(2000);
    public final Map<String, Account> byUid = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    Accounts(AppServer server) {
        this.server = server;
        JSONArray seed = JSON.parseArray(AppServer.resource("core/users.json"));
        for (int i = 0; i < seed.size(); i++) {
            Account a = seed.getObject(i, Account.class);
            byUid.put(a.uid, a);
        }
    }

    public Account byMobile(String mobile) {
        for (Account a : byUid.values()) {
            if (mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Issues a new 6-digit code for the number (the last one issued is the one accepted) and prints it.
     */
    public String issueSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[server] SMS code for " + mobile + ": " + code);
        return code;
    }

    /**
     * The code last issued for the number and not yet used (what the user reads in the SMS), or null.
     */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /**
     * Checks and uses up the code.
     */
    public boolean useSmsCode(String mobile, String code) {
        String issued = smsCodes.get(mobile);
        if (issued != null && issued.equals(code)) {
            smsCodes.remove(mobile);
            return true;
        }
        return false;
    }

    public Account register(String mobile) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid.incrementAndGet());
        a.mobile = mobile;
        a.nick = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        a.has_recommend = false;
        byUid.put(a.uid, a);
        return a;
    }

    /**
     * Opens a new session (the previous token stops working).
     */
    public Account openSession(Account a) {
        a.token = hex(16);
        a.prefix = hex(4);
        a.hashTimes = 1 + random.nextInt(3);
        return a;
    }

    public void closeSession(Account a) {
        a.token = null;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The request's user. No uid/token headers: null (anonymous). Headers that name no open session, or a check
     * that does not match: code 403 (the app then logs the user out).
     */
    Account fromRequest(AppServer.Request req) {
        String uid = req.header("uid");
        String token = req.header("token");
        if (uid == null || token == null) {
            return null;
        }
        Account a = byUid.get(uid);
        if (a == null || a.token == null || !a.token.equals(token)) {
            throw new AppServer.ApiError("403", "登录已失效, 请重新登录");
        }
        String timestamp = req.header("timestamp");
        String check = req.rawPathQuery;
        for (int i = 0; i < a.hashTimes; i++) {
            check = AppServer.md5(a.prefix + "_" + check + "_" + timestamp);
        }
        if (!check.equals(req.header("check"))) {
            throw new AppServer.ApiError("403", "签名错误");
        }
        return a;
    }
}
