package com.obrotia.redlips.api.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit 客户端(OkHttp), 每个域名一个 API 实例.
 * 设置了系统属性 redlips.server(如 http://127.0.0.1:8080)时, 所有请求改发到该地址, 路径和参数不变,
 * 原来的域名放在 Host 头里.
 */
public class ApiClient {

    private static ApiClient instance;
    private final OkHttpClient client;
    private final Map<String, API> apis = new HashMap<>();

    private ApiClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String server = System.getProperty("redlips.server");
                    HttpUrl origin = TextUtils.isEmpty(server) ? null : HttpUrl.parse(server);
                    if (origin != null) {
                        HttpUrl url = request.url();
                        String host = url.port() == HttpUrl.defaultPort(url.scheme()) ? url.host() : url.host() + ":" + url.port();
                        request = request.newBuilder()
                                .url(url.newBuilder().scheme(origin.scheme()).host(origin.host()).port(origin.port()).build())
                                .header("Host", host)
                                .build();
                    }
                    return chain.proceed(request);
                })
                .build();
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * url 所在域名的 API
     */
    public synchronized API getAPI(String url) {
        HttpUrl parsed = HttpUrl.get(url);
        String base = parsed.scheme() + "://" + parsed.host() + ":" + parsed.port() + "/";
        API api = apis.get(base);
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(client)
                    .addConverterFactory(new FastJsonConverterFactory())
                    .build()
                    .create(API.class);
            apis.put(base, api);
        }
        return api;
    }

    /**
     * 用 fastjson 解析响应体
     */
    private static class FastJsonConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            return (Converter<ResponseBody, Object>) body -> {
                try {
                    return JSON.parseObject(body.string(), type);
                } finally {
                    body.close();
                }
            };
        }
    }
}
