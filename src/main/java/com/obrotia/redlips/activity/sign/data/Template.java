/*
 * Describes a layout template: its position and size as float scale factors, a QR code URL, and a
 * list of elements that each carry their own scaled position and size, an int type code, a text
 * color, a word limit, an image scale, an image URL and text.
 */
package com.obrotia.redlips.activity.sign.data;

import java.util.ArrayList;

public class Template
{
    public float positionScaleX;
    public float positionScaleY;
    public float sizeScale;
    public float sizeScaleW;

    public String twoCodeUrl;
    
    public ArrayList<TemplateElement> elementsArr;

    public class TemplateElement
    {
        public float positionScaleX;
        public float positionScaleY;
        public float sizeScale;
        public float sizeScaleW;
        public int elementType;

        public String textColor;
        public int wordsLimit;
        public float imageScale;

        public String imageUrl;
        public String text;
    }
}
