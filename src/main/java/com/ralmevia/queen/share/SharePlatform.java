/*
 * Platform keys used as share types; ShareHelper2 maps WECHAT through WEIBO to Umeng platforms and
 * back.
 */
package com.ralmevia.queen.share;

public class SharePlatform {

    public static final String WECHAT = "wechat";
    public static final String WECHAT_CIRCLE = "wxfriends";
    public static final String QQ = "qq";
    public static final String QQ_ZONE = "qqzone";
    public static final String WEIBO = "weibo";
    public static final String IMAGE = "image";
    public static final String ALL = "all";
}
