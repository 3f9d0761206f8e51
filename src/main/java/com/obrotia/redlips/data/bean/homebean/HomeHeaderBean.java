/*
 * Groups two banner lists and a list of HomeListEntity items as public fields. sub_banner and
 * top_banner have identical fields but are distinct types, so one cannot stand in for the other.
 */
package com.obrotia.redlips.data.bean.homebean;

import java.io.Serializable;
import java.util.List;

public class HomeHeaderBean implements Serializable {
    public List<sub_banner> sub_banner;
    public List<top_banner> top_banner;
    public List<HomeListEntity> insert_con;

    public static class sub_banner implements Serializable {
        public String img_url;
        public String jump_url;
    }

    public static class top_banner implements Serializable {
        public String img_url;
        public String jump_url;
    }
}
