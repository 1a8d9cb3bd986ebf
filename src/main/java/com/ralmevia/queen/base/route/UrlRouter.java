/*
 * Dispatches a trimmed URL by scheme: queen links go to RouterController.route, and http or https
 * links open a web page. Returns true only when one of those two paths is taken.
 */
package com.ralmevia.queen.base.route;

import android.content.Context;
import android.text.TextUtils;

import com.ralmevia.queen.base.PageLauncher;

public class UrlRouter {

    public static boolean openUrl(Context context, String url) {
        String link = url == null ? null : url.trim();
        if (context == null) {
            return false;
        }

        if (TextUtils.isEmpty(link)) {
            return false;
        }

        if (RouterController.isQueenScheme(link)) {
            RouterController.route(context, link);
            return true;
        } else if (RouterController.isHttpScheme(link)) {
            PageLauncher.openWebPage(context, link, "");
            return true;
        }

        return false;
    }

}
