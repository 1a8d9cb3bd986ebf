/*
 * Holds a stream address together with its RTMP and FLV address lists.
 */
package com.zego.zegoavkit2;

public final class StreamUrls {

    public String url;

    public String[] rtmpUrls;

    public String[] flvUrls;
}
