/*
 * Starts MainActivity from the given activity with a plain explicit Intent.
 */
package com.ralmevia.queen;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the main screen.
 */
public class MainNavigator {

    public static void openMain(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
