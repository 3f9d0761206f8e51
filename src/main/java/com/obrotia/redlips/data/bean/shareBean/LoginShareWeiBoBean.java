/*
 * Two public String fields, icon and title, both null until assigned.
 */
package com.obrotia.redlips.data.bean.shareBean;

public class LoginShareWeiBoBean {
    public String icon;
    public String title;
}
