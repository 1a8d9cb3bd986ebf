/*
 * Builds image URLs for an image scaling proxy. A path is first made absolute against the IMAGE
 * base, then URL-encoded whole and appended to the IMAGE_SCALE base, followed by width, height,
 * quality, origin and format parameters. The public overloads only fill in defaults such as
 * quality 50, origin 0 or half the screen width, and they differ in which of the h, t and m
 * parameters they add.
 */
package com.ralmevia.common.util;

import android.text.TextUtils;

import com.ralmevia.common.serviceinfo.ServiceInfoManager;
import com.quavatro.ingkee.base.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 对图片url进行前处理.
 */

public class PreProcessImageURL {
    public static final String TAG = PreProcessImageURL.class.getSimpleName();

    /**
     * 图片原尺寸原图标记.
     */
    public static final int ORIGIN_ORIGIN = 1;

    /**
     * 图片原尺寸缩略图标记.
     */
    public static final int ORIGIN_SCALE = 0;

    public static final int WEBP = 1;

    public static final int JPEG = 4;

    public static final int DEFAULT = 0;

    /**
     * 切割方式：给定宽度和高度后的缩略图片的切割方式.
     */
    public static final int CUT_MIDDLE = 1;

    /**
     * 压缩质量：0-100之间，数值越高清晰度越高（文件会越大).
     */
    public static final int QUALITY_DEFAULT = 50;

    /**
     * 生成完整的可访问的url.
     *
     * @param url 图片url
     * @return 完整的可访问的url
     */
    public static String completeURL(String url) {
        // Null or empty input becomes an empty string. A value without an http or https scheme,
        // such as a/b.jpg, gets the IMAGE base prepended.
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = ServiceInfoManager.getInstance().getUrl("IMAGE") + url;
            }
        } else {
            url = "";
        }
        return url;
    }

    public static String scaleImageDefault(String url) {
        return scaleImageDefault(url, QUALITY_DEFAULT);
    }

    public static String scaleImageDefault(String url, int quality) {
        // Both sides use half the screen width, for example 540 by 540 on a display 1080 pixels
        // wide.
        return scaleWebPImage(url, AppUtils.getDisplayMetrics().widthPixels / 2, AppUtils.getDisplayMetrics().widthPixels / 2, quality, 0);
    }

    /**
     * 默认的webp缩略图.
     */
    public static String scaleImage(String url, int w, int h) {
        return scaleWebPImage(url, w, h, QUALITY_DEFAULT, 0);
    }

    /**
     * 图片url宽按给定值缩放，高等比缩放.
     */
    public static String scaleImage(String url, int width) {
        // Sends only the width, with quality 50 and origin flag 0, through the WebP builder that
        // appends t.
        return scaleWebPImage(url, width, QUALITY_DEFAULT, 0);
    }

    /**
     * 给图片的url 进行缩放处理.
     *
     * @param url 图片url
     * @param w   缩放的宽度
     * @param h   缩放的高度
     * @return 处理过的图片地址
     */
    public static String scaleMiddleImage(String url, int w, int h) {
        return scaleMiddleImage(url, w, h, QUALITY_DEFAULT, ORIGIN_SCALE);
    }

    private static String scaleMiddleImage(String url, int w, int h, int quality, int origin) {
        // Appends m with CUT_MIDDLE to the URL built by scaleImage, which carries no t parameter.
        return scaleImage(url, w, h, quality, origin) + "&m=" + CUT_MIDDLE;
    }

    /**
     * 默认的JPEG缩略图.
     */
    public static String scaleImageNotWebp(String url, int w, int h) {
        // Same query as scaleMiddleImage without the m parameter: quality 50, origin flag 0 and no
        // t.
        return scaleImage(url, w, h, QUALITY_DEFAULT, ORIGIN_SCALE);
    }

    /**
     * 图片url宽按给定值缩放，高等比缩放.
     */
    private static String scaleImage(String url, int width, int quality, int origin) {
        String tmpUrl = completeURL(url);
        try {
            // The whole source URL is encoded so that its own ? and & characters stay inside the
            // url value instead of splitting the proxy query. If encoding fails, the completed but
            // unprefixed URL is returned.
            tmpUrl = URLEncoder.encode(tmpUrl, "UTF-8");
            tmpUrl = ServiceInfoManager.getInstance().getUrl("IMAGE_SCALE") + tmpUrl + "&w=" + width + "&s=" + quality + "&c=0&o=" + origin;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return tmpUrl;
    }

    /**
     * Like the width-only form with h added; neither t nor m is appended.
     */
    private static String scaleImage(String url, int width, int height, int quality, int origin) {
        String tmpUrl = completeURL(url);
        try {
            tmpUrl = URLEncoder.encode(tmpUrl, "UTF-8");
            tmpUrl = ServiceInfoManager.getInstance().getUrl("IMAGE_SCALE") + tmpUrl + "&w=" + width + "&h=" + height + "&s=" + quality + "&c=0&o=" + origin;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return tmpUrl;
    }

    public static String originImage(String url, int quality) {
        // The o parameter is 1 here, the ORIGIN_ORIGIN flag, where the scale variants pass 0.
        return scaleImage(url, AppUtils.getDisplayMetrics().widthPixels / 2, AppUtils.getDisplayMetrics().widthPixels / 2, quality, 1);
    }

    public static String originImage(String url) {
        return scaleImage(url, AppUtils.getDisplayMetrics().widthPixels / 2, AppUtils.getDisplayMetrics().widthPixels / 2, QUALITY_DEFAULT, 1);
    }

    /**
     * 图片url宽按给定值缩放，高等比缩放.
     */
    public static String scaleWebPImage(String url, int width, int quality, int origin) {
        String tmpUrl = completeURL(url);
        try {
            tmpUrl = URLEncoder.encode(tmpUrl, "UTF-8");
            tmpUrl = ServiceInfoManager.getInstance().getUrl("IMAGE_SCALE") + tmpUrl + "&w=" + width + "&s=" + quality + "&c=0&o=" + origin;
            // Only the width is sent, and t=4 follows the common parameters.
            tmpUrl += "&t=4";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return tmpUrl;
    }

    public static String scaleWebPImage(String url, int width) {
        return scaleWebPImage(url, width, QUALITY_DEFAULT, 0);
    }

    public static String scaleWebPImage(String url, int width, int height) {
        return scaleWebPImage(url, width, height, QUALITY_DEFAULT, 0);
    }

    public static String scaleWebPImage(String url, int width, int height, int quality, int origin) {
        String tmpUrl = completeURL(url);
        try {
            tmpUrl = URLEncoder.encode(tmpUrl, "UTF-8");
            String imgProxyUrl = ServiceInfoManager.getInstance().getUrl("IMAGE_SCALE");
            // Only this builder falls back to a fixed proxy base when IMAGE_SCALE is empty.
            if(TextUtils.isEmpty(imgProxyUrl)){
                imgProxyUrl = "http://imageproxy.example/imageproxy2/dimgm/scaleImage?url=";
            }
            StringBuilder stringBuilder = new StringBuilder(imgProxyUrl);
            // Example with the defaults: a.jpg at 200 by 100 gives base + encoded(IMAGE base +
            // a.jpg) + &w=200&h=100&s=50&c=0&o=0&t=4&m=1.
            tmpUrl = stringBuilder.append(tmpUrl).append("&w=").append(width).append("&h=").append(height).append("&s=").append(quality).append("&c=0").append("&o=").append(origin).append("&t=").append(4).append("&m=").append(CUT_MIDDLE).toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return tmpUrl;
    }
}
