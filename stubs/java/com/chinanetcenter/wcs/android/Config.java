// Stand-in for the Wangsu (ChinaNetCenter) WCS upload SDK (not served): only its upload-host setting is used by
// the app.
package com.chinanetcenter.wcs.android;

public class Config {
    public static String PUT_URL;
}
