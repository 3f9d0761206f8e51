/*
 * Pairs a type string with a list of carousel entries holding image and link values; both classes
 * are Serializable for Java serialization.
 */
package com.obrotia.redlips.data.bean.homebean;

import java.io.Serializable;
import java.util.List;

public class HomeBean implements Serializable {
    public String type;
    public List<carouselBean> dataList;
    public  static class carouselBean implements Serializable {
        public String universalNavigator;
        public String linkParam;
        public String imgURL;
        public String h5_jump_link;
    }
}
