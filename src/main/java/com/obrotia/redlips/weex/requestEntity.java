package com.obrotia.redlips.weex;

import java.util.Map;

/**
 * weex页面xhcFetch传来的请求：url、方法（GET/POST）和参数
 */
public class requestEntity {
    public String url;
    public String method;
    public Map<String, String> body;
}
