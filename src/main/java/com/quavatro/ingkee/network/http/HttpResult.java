/*
 * A mutable result from a request or a cache read. It holds the body string, the time it was
 * obtained, the response headers, whether it came from cache, and a success flag with an error
 * message. Results start out successful until markFailed is called.
 */
package com.quavatro.ingkee.network.http;

import okhttp3.Headers;

public class HttpResult {
    public long time;  //结果时间
    public boolean fromCache = false; //是否是从缓存获取的结果

    public String resultJson;

    public boolean success = true;
    public String errorMsg = "";

    public Headers headers; //头信息

    public HttpResult(String json, long t) {
        this.resultJson = json;
        this.time = t;
    }

    public HttpResult(String json, Headers h) {
        this.resultJson = json;
        this.time = System.currentTimeMillis();
        this.headers = h;
    }

    public void markFailed(String error) {
        this.success = false;
        this.errorMsg = error;
    }
}
