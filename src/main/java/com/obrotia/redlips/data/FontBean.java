/*
 * Describes a custom font by asset file name, display name and the Typeface loaded from that file.
 * The shared list is built when the class is first loaded, by parsing "font.json" from assets with
 * fastjson and loading each entry's Typeface from its fileName. The Typeface field is transient,
 * so Java serialization leaves it null.
 */
package com.obrotia.redlips.data;

import android.content.Context;
import android.graphics.Typeface;

import com.alibaba.fastjson.JSON;
import com.obrotia.redlips.activity.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

public class FontBean implements Serializable {
    private static final long serialVersionUID = -3647886766836710078L;
    /**
     * Built at class initialization from the application instance.
     */
    public static List<FontBean> customFonts = initFonts(BaseApplication.getInstance());

    public String fileName;
    public String displayName;
    public transient Typeface typeFace;

    public FontBean() {
    }

    public FontBean(Context context, String displayName, String fileName) {
        this.displayName = displayName;
        this.fileName = fileName;
        this.typeFace = Typeface.createFromAsset(context.getAssets(), fileName);
    }

    /**
     * Reads the whole asset as UTF-8 text in one read into a buffer sized by available(); returns
     * null on an IOException.
     */
    public static String loadJSONFromAsset(Context ctx, String file) {
        String json = null;
        try {

            InputStream is = ctx.getAssets().open(file);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    private static List<FontBean> initFonts(Context context) {
        String filename = "font.json";
        String jsonStr = loadJSONFromAsset(context, filename);
        List<FontBean> list = JSON.parseArray(jsonStr, FontBean.class);
        for (FontBean font : list) {
            // Parsed entries carry only names, so each Typeface is loaded here from its asset
            // file.
            if (null == font.typeFace) {
                font.typeFace = Typeface.createFromAsset(context.getAssets(), font.fileName);
            }
        }
        return list;
    }

    /**
     * The context is used only when the list has to be rebuilt because it is null.
     */
    public static List<FontBean> getCustomFonts(Context context) {
        if (null == customFonts) {
            customFonts = initFonts(context);
        }
        return customFonts;
    }
}
