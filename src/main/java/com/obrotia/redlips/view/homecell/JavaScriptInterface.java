/*
 * Exposes methods to JavaScript running in a WebView through @JavascriptInterface. The methods
 * switch tabs by sending a broadcast, answer a login check, and turn navigation items into JSON
 * text.
 */
package com.obrotia.redlips.view.homecell;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.bean.homebean.Item;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JavaScriptInterface {
    private Context context;

    public JavaScriptInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void changeTab(String act) {
        Intent intent = new Intent();
        // Receivers registered for the "ChangeTab" action get the tab value unparsed, as a string
        // extra under "index".
        intent.setAction("ChangeTab");
        intent.putExtra("index", act);
        context.sendBroadcast(intent);
    }

    @JavascriptInterface
    public boolean isLogins(String act) {
        // Only act "three" depends on login, and it gives true when a main user exists; every
        // other value returns true.
        boolean is = true;
        if (act.equals("three")) {
            if (BaseApplication.getInstance().getMainUser() == null) {
                is = false;
            } else {
                is = true;
            }
        }
        return is;
    }

    @JavascriptInterface
    public String getImages(List<Item> datas) {
        String images = "";
        if (datas != null) {
            try {
                JSONArray jsonarray = new JSONArray();
                JSONObject json = null;
                // Each item becomes an object with icon_nor, icon_sel and title. Any JSON error
                // falls through to the empty string, as does a null list.
                for (Item entity : datas) {
                    json = new JSONObject();
                    json.put("icon_nor", entity.getIcon_nor());
                    json.put("icon_sel", entity.getIcon_sel());
                    json.put("title", entity.getTitle());
                    jsonarray.put(json);
                }
                return jsonarray.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return images;
    }
}
