package com.obrotia.redlips.view.homecell;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 首页视频预下载用的 Glide 加载器: 用 OkHttp 按 GlideUrl 下载视频文件流
 */
public class VideoListGlideModule {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static ModelLoader<GlideUrl, InputStream> getOkHttpUrlLoader() {
        return new ModelLoader<GlideUrl, InputStream>() {
            @Override
            public DataFetcher<InputStream> getResourceFetcher(final GlideUrl url, int width, int height) {
                return new DataFetcher<InputStream>() {
                    private volatile Call call;
                    private ResponseBody body;

                    @Override
                    public InputStream loadData(Priority priority) throws Exception {
                        Request.Builder builder = new Request.Builder().url(url.toStringUrl());
                        for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                            builder.addHeader(header.getKey(), header.getValue());
                        }
                        call = CLIENT.newCall(builder.build());
                        Response response = call.execute();
                        body = response.body();
                        if (!response.isSuccessful() || body == null) {
                            throw new IOException("Request failed with code: " + response.code());
                        }
                        return body.byteStream();
                    }

                    @Override
                    public void cleanup() {
                        if (body != null) {
                            body.close();
                        }
                    }

                    @Override
                    public String getId() {
                        return url.getCacheKey();
                    }

                    @Override
                    public void cancel() {
                        if (call != null) {
                            call.cancel();
                        }
                    }
                };
            }
        };
    }
}
