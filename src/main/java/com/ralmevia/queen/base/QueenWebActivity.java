/*
 * A web page activity that supplies its layout and container id to the base class and shows the
 * page title in a white title bar, updated whenever the base class reports a new title.
 */
package com.ralmevia.queen.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralmevia.queen.R;
import com.ralmevia.queen.base.widget.QueenTitleBar;

public class QueenWebActivity extends QueenBaseWebActivity {
    /**
     * Stays null if the layout has no title_bar view; then title changes are ignored.
     */
    private QueenTitleBar titleBar;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void onTitleInit(String title) {
        super.onTitleInit(title);
        titleBar = (QueenTitleBar) findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar = (QueenTitleBar) findViewById(R.id.title_bar);
            titleBar.setBackgroundColor(getResources().getColor(R.color.white));
            titleBar.setTitle(title);
        }
    }

    @Override protected void onTitleChanged(String title) {
        super.onTitleChanged(title);
        // Calls that arrive before onTitleInit has found the bar are dropped.
        if (titleBar != null) titleBar.setTitle(title);
    }

    @Override protected int setupStatusBar() {
        return R.layout.activity_web;
    }

    @Override protected int getContainerId() {
        // The id comes from the chatui module's R class, not this module's.
        return com.ralmevia.chatui.R.id.container;
    }
}
