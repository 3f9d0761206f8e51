package com.obrotia.redlips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.server.AppServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the app's HTTP wrapper: the headers and the check signature of a signed-in
 * request, code 2001 → the login screen, 403 and 399 → logged out.
 */
public class NetWorkManagerTest extends AppTestBase {

    private final AtomicReference<SuccessRespBean> success = new AtomicReference<>();
    private final AtomicReference<ErrorRespBean> failure = new AtomicReference<>();
    private static final Map<String, Map<String, String>> seenHeaders = new ConcurrentHashMap<>();

    private final NetWorkManager.OnRequestListener listener = new NetWorkManager.OnRequestListener() {
        @Override
        public void onSuccess(SuccessRespBean respBean) {
            success.set(respBean);
        }

        @Override
        public void onFailure(ErrorRespBean errorBean) {
            failure.set(errorBean);
        }
    };

    @Before
    public void routes() {
        if (seenHeaders.isEmpty()) {
            seenHeaders.put("-", new ConcurrentHashMap<>());
            server.route("GET", "/test/headers", req -> {
                seenHeaders.put("last", new ConcurrentHashMap<>(req.headers));
                req.user();
                return new com.alibaba.fastjson.JSONObject();
            });
            server.route("GET", "/test/399", req -> {
                throw new AppServer.ApiError("399", "kicked");
            });
        }
        NetWorkManager.hasLoginLaunched = false;
    }

    private void get(String url) {
        NetWorkManager.getInstance().request(url, null, HttpRequest.HttpMethod.GET, listener, NetWorkManager.HttpCachePolicy.CacheDoNotAllow);
    }

    @Test
    public void anonymousRequestIsNotSigned() {
        BaseApplication.getInstance().setMainUser(null, null);
        get("https://napi.app.example/test/headers");
        assertTrue(waitFor(() -> success.get() != null));
        Map<String, String> h = seenHeaders.get("last");
        assertEquals("android", h.get("platform"));
        assertNull(h.get("token"));
        assertNull(h.get("check"));
    }

    @Test
    public void signedInRequestCarriesAValidCheck() {
        signIn("13800000001");
        get("https://napi.app.example/v1/user/agreement/is_latest");
        assertTrue(waitFor(() -> success.get() != null || failure.get() != null));
        assertNull(failure.get());
        assertTrue(com.alibaba.fastjson.JSON.parseObject(success.get().data).getBoolean("is_latest"));

        get("https://napi.app.example/test/headers");
        assertTrue(waitFor(() -> seenHeaders.get("last") != null && seenHeaders.get("last").get("uid") != null));
        Map<String, String> h = seenHeaders.get("last");
        assertEquals("1001", h.get("uid"));
        assertNotNull(h.get("check"));
        assertNotNull(h.get("timestamp"));
    }

    @Test
    public void code2001OpensLogin() {
        BaseApplication.getInstance().setMainUser(null, null);
        get("https://napi.app.example/v1/user/agreement/is_latest");
        assertTrue(waitFor(() -> failure.get() != null));
        assertEquals("2001", failure.get().getCode());
        Intent login = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertEquals(LoginDialog.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void code403LogsOut() {
        signIn("13800000001");
        server.accounts.closeSession(server.accounts.byMobile("13800000001"));
        get("https://napi.app.example/v1/user/agreement/is_latest");
        assertTrue(waitFor(() -> failure.get() != null));
        assertEquals("403", failure.get().getCode());
        assertNull(BaseApplication.getInstance().getMainUser());
    }

    @Test
    public void code399LogsOutSilently() {
        signIn("13800000001");
        get("https://napi.app.example/test/399");
        assertTrue(waitFor(() -> BaseApplication.getInstance().getMainUser() == null));
        idle();
        assertNull(success.get());
        assertNull(failure.get());
        assertFalse(server.requests("/test/399").isEmpty());
    }
}
