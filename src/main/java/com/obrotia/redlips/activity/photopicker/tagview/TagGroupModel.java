package com.obrotia.redlips.activity.photopicker.tagview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 一组标签的数据：各条文字、圆点位置(占容器宽高的比例)、样式编号(1-6)及 类型->文字 的映射
 */
public class TagGroupModel {
    private List<Tag> tags = new ArrayList<>();
    private float percentX;
    private float percentY;
    private int currentStyle;
    private HashMap<String, String> styleMap;

    public List<Tag> getTags() {
        return tags;
    }

    public float getPercentX() {
        return percentX;
    }

    public void setPercentX(float percentX) {
        this.percentX = percentX;
    }

    public float getPercentY() {
        return percentY;
    }

    public void setPercentY(float percentY) {
        this.percentY = percentY;
    }

    public int getCurrentStyle() {
        return currentStyle;
    }

    public void setCurrentStyle(int currentStyle) {
        this.currentStyle = currentStyle;
    }

    public HashMap<String, String> getStyleMap() {
        return styleMap;
    }

    public void setStyleMap(HashMap<String, String> styleMap) {
        this.styleMap = styleMap;
    }

    /**
     * 一条标签文字：type为brandName/place/price，direction为DIRECTION的名字
     */
    public static class Tag {
        public String type;
        private String name;
        private String link;
        private String direction;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getDirection() {
            return direction;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }
    }
}
