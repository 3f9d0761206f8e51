// Replacement for xUtils 2's HttpRequest (library not served): only its HttpMethod enum is used, naming the HTTP
// method HttpUtils sends.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }
}
