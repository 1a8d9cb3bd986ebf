package com.ralmevia.queen.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: an AppCompat activity that slides in and out unless a screen turns
 * the transition off.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Return false in a screen to keep the system's default transition.
     */
    protected boolean isAnimEnabled() {
        return true;
    }

    @Override
    public void startActivity(android.content.Intent intent) {
        super.startActivity(intent);
        // overridePendingTransition must follow startActivity or finish directly to apply to that
        // transition.
        if (isAnimEnabled()) {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (isAnimEnabled()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }
}
