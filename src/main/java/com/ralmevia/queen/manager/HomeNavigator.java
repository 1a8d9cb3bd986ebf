package com.ralmevia.queen.manager;

import android.content.Context;
import android.content.Intent;

import com.ralmevia.queen.MainActivity;
import com.ralmevia.queen.event2.TextHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * Opens the main screen, optionally on a tab or with a queen:// link to follow.
 */
public class HomeNavigator {

    public static void openHome(Context context) {
        context.startActivity(intent(context));
    }

    /**
     * A main screen that is already up selects the tab from the TextHolder it receives; one that
     * starts later reads it from TO_PAGE.
     */
    public static void openHomeTab(Context context, String tab) {
        context.startActivity(intent(context).putExtra(MainActivity.TO_PAGE, tab));
        EventBus.getDefault().post(new TextHolder(tab));
    }

    public static void openHomeWithScheme(Context context, String url) {
        Intent intent = intent(context);
        // The key is a literal here, so the receiving screen must read the same name.
        intent.putExtra("PUSH_TO_URL", url);
        context.startActivity(intent);
    }

    private static Intent intent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity instead of stacking another one.
        // NEW_TASK lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
