package com.ralmevia.queen.withdraw;

import android.content.Context;

import com.ralmevia.queen.base.route.RouterController;
import com.ralmevia.queen.flutter_sup.FlutterSupport;

/**
 * Opens the withdraw page, which the app shows in the Flutter host.
 */
public class WithdrawNavigator {
    /**
     * Delegates to FlutterSupport with PAGE_WITHDRAW; the context is passed on as given.
     */
    public static void start(Context context) {
        FlutterSupport.openPage(context, RouterController.PAGE_WITHDRAW);
    }
}
