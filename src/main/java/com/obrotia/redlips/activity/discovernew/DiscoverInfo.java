/*
 * Holds one module of the discover page as public string fields, with its entries in dataList;
 * ItemDetail is a non-static inner class, so each instance is tied to an enclosing DiscoverInfo.
 */
package com.obrotia.redlips.activity.discovernew;

import java.util.List;

public class DiscoverInfo {
    public String moduleTitle, moreText, moreIcon, moduleStyle, moreTextDisplay, moreLinkType, moreLinkParam, moreUniversalNavigator, more_h5_jump_link;
    public String type, auth;
    public String interfaceLink, show_device;
    public List<ItemDetail> dataList;

    public class ItemDetail {
        public String type, auth, universalNavigator, linkType, linkParam, title,
                imgURL, h5_jump_link, id, online_time, offline_time, desc;
    }
}
