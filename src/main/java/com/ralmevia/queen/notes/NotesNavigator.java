package com.ralmevia.queen.notes;

import android.content.Context;

import com.ralmevia.queen.base.route.RouterController;
import com.ralmevia.queen.flutter_sup.FlutterSupport;

/**
 * Opens the letter list page, which the app shows in the Flutter host.
 */
public class NotesNavigator {
    public static void start(Context context) {
        // This page has no native screen; it is reached through the Flutter page key.
        FlutterSupport.openPage(context, RouterController.PAGE_LETTER_LIST);
    }
}
