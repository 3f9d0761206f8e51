/*
 * Fills {name} placeholders in a URL template with URL-encoded parameter values, making one
 * replacement pass per pair.
 */
package com.obrotia.redlips.api;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class NameValuePairUtils {

	public static String formatNameValuePairs(String urlTemplate,List<? extends NameValuePair> params) {
		String url = urlTemplate;
		for (NameValuePair nameValuePair : params) {
			String name = nameValuePair.getName();
			try {
				String value = nameValuePair.getValue();
				if (value==null) {
					value = "";
				}
				// Form encoding turns a null value into an empty string and "a b" into "a+b".
				// Every matching placeholder is replaced, and placeholders with no pair stay as
				// they are.
				value = URLEncoder.encode(value, "UTF-8");
				url = url.replace("{"+name+"}", value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return url;
	}
}
