/*
 * Holds the device, location, network and app context shared by analytics events, all as public
 * fields that callers fill in directly. toString renders them as one JSON-style text fragment.
 */
package com.obrotia.redlips.bean.analyzebean;

import java.io.Serializable;

public class AnalyzeCommonBean implements Serializable {

    public int uid;

    public long _timestamp;
    public String _country;
    public String _city;
    public String _province;
    public String _manufacturer; //厂商
    public String _model; //移动设备机型
    public String _dev; //设备唯一标识
    public String _os;  //操作系统
    public String _os_version;   //当前系统版本
    public int _screen_height;   //屏幕高
    public int _screen_width;    //屏幕宽
    public int _wifi;   //是否为wifi环境
    public String _carrier; //运营商
    public String _app_version;  //app版本号
    public String _network_type;    //网络类型

    @Override
    public String toString() {
        // Emits comma-separated key:value pairs with no enclosing braces, so the result must be
        // placed inside braces to form a JSON object. String fields are wrapped in quotes as they
        // are, so a null field appears as the quoted text null. Numbers stay unquoted, e.g. uid 7
        // gives "uid":7.
        return "\"uid\":" + uid + ", \"_app_version\":\"" + _app_version + "\"" + ", \"_timestamp\":" + _timestamp +
                ", \"_country\":\"" + _country + "\"" + ", \"_city\":\"" + _city + "\"" + ", \"_province\":\"" + _province +
                "\"" + ", \"_manufacturer\":\"" + _manufacturer + "\"" + ", \"_model\":\"" + _model + "\"" + ", \"_dev\":\"" + _dev +
                "\"" + ", \"_os\":\"" + _os + "\"" + ", \"_os_version\":\"" + _os_version + "\"" + ", \"_screen_height\":" + _screen_height +
                ", \"_screen_width\":" + _screen_width + ", \"_wifi\":" + _wifi + ", \"_carrier\":\"" + _carrier + "\"" + ", \"_network_type\":\"" + _network_type + "\"";
    }
}
