/*
 * Three blocking HTTP helpers that each return a response body as a String. doGet uses
 * HttpURLConnection and returns an empty string on a malformed URL or I/O error. httpClinetGet and
 * httpClientPost use Apache DefaultHttpClient and return null on any failure. httpClientPost
 * form-encodes its map through parseParams. Each call opens and releases its own connection, so no
 * state is shared apart from the log tag.
 */
package com.obrotia.redlips.activity.photopicker.utils;

import android.util.Log;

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

public class HttpUtils {
	
	/**
	 * Log tag used only by httpClinetGet; doGet prints stack traces instead.
	 */
	private static final String TAG = "365.HttpUtils";
	
	//就是以字符串的形式获取返回数据
	public static String doGet(String urlPath) {
		// Declared outside the try so the finally block can close whatever was opened before a
		// step failed.
		HttpURLConnection conn = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		// Stays "" when the URL is malformed or any I/O step throws, so doGet never returns null.
		String strResult = "";
		try {
 
			URL url = new URL(urlPath);
			conn = (HttpURLConnection) url.openConnection();
			// Connect and read timeouts are in milliseconds, 5 seconds each.
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5*1000);
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			conn.connect();
			is = conn.getInputStream();
			// Reads in 128-byte chunks and writes only len bytes; read returns -1 at end of
			// stream.
			byte[] buffer = new byte[128];
			int len;
			baos = new ByteArrayOutputStream();
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			baos.flush();
			// 转为字符串
			strResult = new String(baos.toByteArray());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// All three closes share one try, so an exception from an earlier close skips the
			// later ones.
			try {
				if (baos != null) {
					baos.close();
				}
				if (is != null) {
					is.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return strResult;
	}
	
	/**
	 * 发送get请求
	 */
	public static String httpClinetGet(String requestURL) {
		// A null or empty URL is logged and rejected before any client is built.
		if (requestURL == null || requestURL.length() == 0) {
			Log.e(TAG, "httpGet, url is null");
			return null;
		}
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet request = new HttpGet(requestURL);
		try {
			HttpResponse response = httpClient.execute(request);			
			// Any status other than 200, including other 2xx codes, is treated as failure.
			if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
				Log.e(TAG, "httpGet fail, status code = " + response.getStatusLine().getStatusCode());
				return null;
			}
			// EntityUtils uses the charset declared by the response and falls back to UTF-8 only
			// when none is given.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "httpGet exception, e = " + e.getMessage());
			e.printStackTrace();
		} finally {
			// Runs on every exit, including the early returns, so each client instance is used for
			// one request only.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
	
	/**
	 * 发送post请求
	 * @param url 路径
	 * @param params 参数
	 */
	public static String httpClientPost(String url, HashMap<String, Object> params) {
		HttpPost request = null;
		HttpClient httpClient = null;
		try {
			request = new HttpPost(url);
			// Connect and socket timeouts are in milliseconds, 15 seconds each.
			request.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
			request.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
			request.getParams().setParameter("charset", HTTP.UTF_8);

			// A null or empty map yields an empty form body rather than an exception.
			request.setEntity(new UrlEncodedFormEntity(parseParams(params),
					HTTP.UTF_8));

			httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				// Aborting releases the connection before returning null for a non-200 status.
				request.abort();
				return null;
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8");

		} catch (Exception e) {
			// Any exception, including a bad URL in the HttpPost constructor, ends in null without
			// logging.
			if (request != null) {
				request.abort();
			}
			return null;
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * 获取post请求参数
	 */
	private static List<BasicNameValuePair> parseParams(
			HashMap<String, Object> params) {
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(
				params == null ? 0 : params.size());
		if(params == null || params.size() == 0){
			return nameValuePairs;
		}
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// Concatenating with "" turns a null value into "null" and other objects into their
			// toString text.
			nameValuePairs.add(new BasicNameValuePair(entry.getKey(),
					"" + entry.getValue()));
		}
		return nameValuePairs;
	}	
}
