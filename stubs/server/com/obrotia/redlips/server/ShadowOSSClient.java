// Host set-up (tests and the start only, applied to every run through src/test/resources/robolectric.properties):
// redirect of the served Aliyun OSS SDK to the server replacement. The code names the Beijing endpoint, which no run
// may reach, so a put goes to the server replacement instead (PUT /oss/{bucket}/{key}, the OSS upload callback in the
// x-oss-callback headers as the SDK sends them). Results arrive on a background thread, as from the SDK.
package com.obrotia.redlips.server;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(OSSClient.class)
public class ShadowOSSClient {

    @Implementation
    protected void __constructor__(Context context, String endpoint, OSSCredentialProvider provider) {
    }

    @Implementation
    protected OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
            final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        new Thread(() -> {
            try {
                byte[] data = request.getUploadData() != null ? request.getUploadData()
                        : Files.readAllBytes(Paths.get(request.getUploadFilePath()));
                HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("redlips.server") + "/oss/"
                        + request.getBucketName() + "/" + request.getObjectKey()).openConnection();
                c.setRequestMethod("PUT");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/octet-stream");
                if (request.getCallbackParam() != null) {
                    c.setRequestProperty("x-oss-callback", b64(JSON.toJSONString(request.getCallbackParam())));
                }
                if (request.getCallbackVars() != null) {
                    c.setRequestProperty("x-oss-callback-var", b64(JSON.toJSONString(request.getCallbackVars())));
                }
                try (OutputStream os = c.getOutputStream()) {
                    os.write(data);
                }
                if (c.getResponseCode() == 200) {
                    callback.onSuccess(request, new PutObjectResult());
                } else {
                    callback.onFailure(request, new ClientException("HTTP " + c.getResponseCode()), null);
                }
            } catch (Exception e) {
                callback.onFailure(request, new ClientException(e), null);
            }
        }).start();
        return null;
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}
