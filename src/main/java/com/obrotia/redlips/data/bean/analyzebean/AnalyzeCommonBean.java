/*
 * Holds the common fields of an analytics record: user id, app version, local time, location,
 * device, system, screen and network. It renders them as JSON-style key-value text.
 */
package com.obrotia.redlips.data.bean.analyzebean;

import java.io.Serializable;

public class AnalyzeCommonBean implements Serializable{
    public int uid;		    //用户ID
    public String _app_version;  //应用版本
    public long _timestamp;  	//本地时间
    public String _country;    //用户所在的国家
    public String _city;    	//用户所在的城市
    public String _province;    //用户所在的省份
    public String _manufacturer;//生产商
    public String _model;    	//手机型号
    public String _dev;    		//渠道信息
    public String _os;    		//手机安卓、苹果
    public String _os_version;  //系统版本
    public int _screen_height;  //手机屏幕高
    public int _screen_width;	//手机屏幕宽
    public int _wifi;           //手机是否使用WIFI
    public String _carrier;		//运营商
    public String _network_type;//网络状态

    @Override
    public String toString() {
        // Produces comma-separated pairs without outer braces, so the result forms a JSON object
        // only once wrapped. Numbers print bare and strings print inside quotes: uid 7 with
        // version 1.0 starts "uid":7, "_app_version":"1.0". A null string field prints as "null"
        // inside quotes.
        return "\"uid\":" + uid +
                ", \"_app_version\":\"" + _app_version + "\"" +
                ", \"_timestamp\":" + _timestamp +
                ", \"_country\":\"" + _country + "\"" +
                ", \"_city\":\"" + _city + "\"" +
                ", \"_province\":\"" + _province + "\"" +
                ", \"_manufacturer\":\"" + _manufacturer + "\"" +
                ", \"_model\":\"" + _model + "\"" +
                ", \"_dev\":\"" + _dev + "\"" +
                ", \"_os\":\"" + _os + "\"" +
                ", \"_os_version\":\"" + _os_version + "\"" +
                ", \"_screen_height\":" + _screen_height +
                ", \"_screen_width\":" + _screen_width +
                ", \"_wifi\":" + _wifi +
                ", \"_carrier\":\"" + _carrier + "\"" +
                ", \"_network_type\":\"" + _network_type + "\"";
    }
}
