package com.ralmevia.queen.anonymous;

import android.content.Context;

import com.ralmevia.queen.base.route.RouterController;
import com.ralmevia.queen.flutter_sup.FlutterSupport;

/**
 * Opens the anonymous match page, which the app shows in the Flutter host.
 */
public class AnonymousMatchNavigator {
    public static void start(Context context) {
        FlutterSupport.openPage(context, RouterController.PAGE_ANONYMOUS_MATCH);
    }
}
