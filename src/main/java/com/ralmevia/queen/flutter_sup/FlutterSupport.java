/*
 * Builds intents that open the Flutter host activity on a named page. openPage starts pageIntent's
 * intent at once, while ProfileRoute hands profile pages to FlutterRouter with a uid and a from
 * value.
 */
package com.ralmevia.queen.flutter_sup;

import android.content.Context;
import android.content.Intent;

/**
 * Intents for pages the app shows in the Flutter host (QueenFlutterActivity) by page name.
 */
public class FlutterSupport {

    public static Intent pageIntent(Context context, String page) {
        Intent intent = new Intent(context, QueenFlutterActivity.class);
        // The page name travels as the FlutterRouter.PAGE extra on an explicit intent to the host.
        intent.putExtra(FlutterRouter.PAGE, page);
        return intent;
    }

    public static void openPage(Context context, String page) {
        context.startActivity(pageIntent(context, page));
    }

    public static class ProfileRoute {
        public static Intent buildIntent(Context context, int uid, int from) {
            return FlutterRouter.Companion.createHomePageIntent(context, uid, from);
        }
    }
}
