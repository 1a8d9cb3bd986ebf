package com.ralmevia.queen.pick_card;

import android.content.Context;

import com.ralmevia.queen.base.route.RouterController;
import com.ralmevia.queen.flutter_sup.FlutterSupport;

/**
 * Opens the pick-card rules page, which the app shows in the Flutter host.
 */
public class PickCardRuleHelper {
    public static void start(Context context) {
        // This page has no native screen; it opens through its Flutter page key.
        FlutterSupport.openPage(context, RouterController.PAGE_PICK_CARD);
    }
}
