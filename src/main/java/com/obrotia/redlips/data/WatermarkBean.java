/*
 * Describes one watermark choice of type text, decoration or template, with its image, text,
 * colour, font, preview and main drawable ids, and whether its colour may be changed.
 * initMarkBeans builds the full set of choices for one type: one bean per custom font for text,
 * and one per pair of preview and main drawable entries for decorations and templates. Templates
 * also get a font by matching display name against a string array. copy gives a new bean sharing
 * the same drawable and font.
 */
package com.obrotia.redlips.data;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.obrotia.redlips.R;

import java.io.Serializable;
import java.util.List;

public class WatermarkBean implements Serializable {
    private static final long serialVersionUID = 6904584772822062794L;

    /**
     * image
     */
    public Drawable drawable;
    /**
     * content
     */
    public String content;
    public WatermarkType type;
    public int color;
    public FontBean font;

    /**
     * -1 means no resource, the same default getResourceId uses below.
     */
    public int drawableId = -1;
    public int drawablePreId = -1;

    public boolean allowChangeColor = true;
    /**
     * Not passed on by copy, so a copy always starts with false.
     */
    public boolean isCilck = false;

    public WatermarkBean() {
    }

    public WatermarkBean(Drawable drawable, String content, WatermarkType type, int color, FontBean font, boolean alloChangeColor) {
        this.drawable = drawable;
        this.content = content;
        this.type = type;
        this.color = color;
        this.font = font;
        this.allowChangeColor = alloChangeColor;
    }

    public WatermarkBean(Drawable drawable, String content, WatermarkType type, int color, FontBean font, boolean alloChangeColor, int drawableId,
                         int drawablePreId) {
        this.drawable = drawable;
        this.content = content;
        this.type = type;
        this.color = color;
        this.font = font;
        this.allowChangeColor = alloChangeColor;
        this.drawableId = drawableId;
        this.drawablePreId = drawablePreId;
    }

    /**
     * Shallow: drawable, font and type are shared with the original.
     */
    public WatermarkBean copy() {
        return new WatermarkBean(this.drawable, this.content, this.type, this.color, this.font, this.allowChangeColor, this.drawableId, this.drawablePreId);
    }

    public static WatermarkBean[] initMarkBeans(Context context, WatermarkType type) {
        // Text gives one bean per custom font.
        if (type == WatermarkType.TYPE_TEXT) {
            return initFontMarks(context);

        } else if (type == WatermarkType.TYPE_DECORATE) {
            return initDecorateMarks(context);

        } else if (type == WatermarkType.TYPE_TEMPLATE) {
            return initTemplateMarks(context);

        } else {
            // Any other type, null included, gives null.
            return null;
        }
    }

    private static WatermarkBean[] initFontMarks(Context context) {
        List<FontBean> fonts = FontBean.getCustomFonts(context);
        // One bean per font, all white; an empty font list gives an empty array.
        WatermarkBean[] markBeans = new WatermarkBean[fonts.size()];

        for (int i = 0; i < markBeans.length; i++) {
            markBeans[i] = new WatermarkBean(null, null, WatermarkType.TYPE_TEXT, Color.WHITE, fonts.get(i), true);
        }
        return markBeans;
    }

    /**
     * Builds a single white text bean with no font.
     */
    private static WatermarkBean[] initFontMarkss(Context context) {
        WatermarkBean[] markBeans = new WatermarkBean[1];
        WatermarkBean watermarkBean = new WatermarkBean(null, null, WatermarkType.TYPE_TEXT, Color.WHITE, null, true);
        markBeans[0] = watermarkBean;
        return markBeans;
    }

    private static WatermarkBean[] initDecorateMarks(Context context) {
        // Both arrays are read at the same index, with the length taken from the preview array, so
        // the main array needs at least as many entries.
        TypedArray preRArr = context.getResources().obtainTypedArray(R.array.decorate_pre_drawables);
        TypedArray rArr = context.getResources().obtainTypedArray(R.array.decorate_drawables);

        WatermarkBean[] markBeans = new WatermarkBean[preRArr.length()];
        WatermarkBean markBean;
        for (int i = 0; i < preRArr.length(); i++) {
            markBean = new WatermarkBean(null, null, WatermarkType.TYPE_DECORATE, Color.WHITE, null, true);
            markBean.drawablePreId = preRArr.getResourceId(i, -1);
            markBean.drawableId = rArr.getResourceId(i, -1);
            markBeans[i] = markBean;
        }

        // The arrays are released once their ids are copied out; the ids stay valid.
        preRArr.recycle();
        rArr.recycle();
        return markBeans;
    }

    private static WatermarkBean[] initTemplateMarks(Context context) {
        TypedArray preRArr = context.getResources().obtainTypedArray(R.array.template_pre_drawables);
        TypedArray rArr = context.getResources().obtainTypedArray(R.array.template_drawables);
        // Read at the same index as the drawables, so it needs at least as many entries as the
        // preview array.
        String[] fontNames = context.getResources().getStringArray(R.array.template_fonts_name);

        WatermarkBean[] markBeans = new WatermarkBean[preRArr.length()];
        WatermarkBean markBean;
        for (int i = 0; i < preRArr.length(); i++) {
            markBean = new WatermarkBean(null, null, WatermarkType.TYPE_TEMPLATE, Color.WHITE, null, true);
            markBean.drawablePreId = preRArr.getResourceId(i, -1);
            markBean.drawableId = rArr.getResourceId(i, -1);

            // Templates at these four positions keep their colour fixed.
            if (i == 0 || i == 4 || i == 5 || i == 8) {
                markBean.allowChangeColor = false;
            }

            // Takes the first font whose display name equals the template's name, ignoring case;
            // with no match the font stays null.
            List<FontBean> fonts = FontBean.getCustomFonts(context);
            for (FontBean f : fonts) {
                if (f.displayName.equalsIgnoreCase(fontNames[i])) {
                    markBean.font = f;
                    break;
                }
            }

            markBeans[i] = markBean;
        }

        preRArr.recycle();
        rArr.recycle();
        return markBeans;
    }

    /**
     * Chooses which resource arrays initMarkBeans reads and is stored on every bean it builds.
     */
    public static enum WatermarkType {
        TYPE_TEXT, TYPE_DECORATE, TYPE_TEMPLATE
    }
}
