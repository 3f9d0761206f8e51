/*
 * Fetches text over HTTP in three independent static ways: doGet through HttpURLConnection, and
 * httpClinetGet and httpClientPost through the Apache HttpClient. Every request is routed through
 * an instrumentation wrapper before it runs. No state is shared except the log tag. Failure is
 * reported only through the return value: doGet gives an empty string, while the two HttpClient
 * methods give null on an exception or a status other than 200. httpClientPost builds its form
 * body from a map through parseParams.
 */
package com.obrotia.redlips.photopicker.utils;

import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * @brief 网络相关访问
 */
public class HttpUtils {
    /**
     * Used only by the HttpClient methods; doGet prints stack traces instead of logging.
     */
    private static final String TAG = "365."+HttpUtils.class.getSimpleName();
    
    /**
     * doGet returns an empty string after an error.
     */
    public static String doGet(String urlStr) {
        // Starts empty, so any caught exception makes the method return "" rather than null.
        String strResult = "";
        URL url = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            url = new URL(urlStr);
            // The cast expects an HTTP or HTTPS connection from the wrapped URL connection.
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            // A 5-second limit applies to connecting and to each read; a timeout is an
            // IOException, caught below, so the result stays "".
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.connect();
            is = conn.getInputStream();
            int len = -1;
            // The body is copied in 128-byte chunks until read returns -1 at end of stream.
            byte[] buf = new byte[128];

            baos = new ByteArrayOutputStream();
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            baos.flush();
            // The bytes are decoded with the platform default charset, not one taken from the
            // response.
            strResult = new String(baos.toByteArray());
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Runs on success and failure alike; the null checks skip resources never opened, for
            // example all three when the URL fails to parse.
            try {
                if (baos != null)
                    baos.close();
                if (is != null)
                    is.close();
                if (conn != null)
                    conn.disconnect();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return strResult;
    }
    
    /**
     * @brief 获取Http数据
     */
    public static String httpClinetGet(String url) {
        String result = null;
        // A null or empty url skips the request entirely and returns null.
        if (url != null && url.length() != 0) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            try {
                HttpResponse httpResponse = NBSInstrumentation.execute(httpClient, httpGet);
                // Any status other than 200, including other 2xx codes, is only logged, so result
                // stays null.
                if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    Log.e(TAG, "httpGet fail, status code = " + httpResponse.getStatusLine().getStatusCode());
                } else {
                    // UTF-8 is used only when the response entity declares no charset.
                    result = EntityUtils.toString(httpResponse.getEntity(),
                            "UTF-8");
                }
            } catch (Exception e) {
                Log.e(TAG, "httpGet exception, e = " + e.getMessage());
                e.printStackTrace();
            } finally {
                // Shutting down in finally releases the client's connections on every path,
                // including exceptions.
                httpClient.getConnectionManager().shutdown();
            }
        } else {
            Log.e(TAG, "httpGet, url is null");
        }
        return result;
    }

    /**
     * @brief post方式获取服务器数据
     */
    public static String httpClientPost(String url, HashMap<String, Object> postParams) {

        // Declared before the try so the catch and finally blocks can abort the request and shut
        // down the client.
        HttpPost post = null;
        HttpClient client = null;

        String result = null;
        try {
            post = new HttpPost(url);
            // Allows 15 seconds to connect and 15 seconds between data packets.
            post.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
            post.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
            post.getParams().setParameter("charset", HTTP.UTF_8);

            // Sends the map as a UTF-8 form-urlencoded body; a null or empty map gives an empty
            // body.
            post.setEntity(new UrlEncodedFormEntity(parseParams(postParams), HTTP.UTF_8));
            client = new DefaultHttpClient();
            HttpResponse response = NBSInstrumentation.execute(client, post);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity(), "utf-8");
            } else {
                // On a non-200 status, aborting drops the response before returning null; finally
                // still shuts the client down.
                post.abort();
                return null;
            }
        } catch (Exception e) {
            // Any exception yields null; post is still null if building it failed, for example on
            // an invalid url, so it is aborted only when it exists.
            if (post != null)
                post.abort();

            return null;
        } finally {
            if (client != null)
                client.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * @brief ajax参数
     */
    private static List<BasicNameValuePair> parseParams(HashMap<String, Object> params) {
        // Capacity matches the map size; a null map gives an empty list.
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>(params != null ? params.size() : 0);
        if (params != null && params.size() != 0) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // String concatenation turns every value into text, so a null value is sent as
                // "null".
                pairs.add(new BasicNameValuePair(entry.getKey(),""+entry.getValue()));
            }
        }
        return pairs;
    }
}
