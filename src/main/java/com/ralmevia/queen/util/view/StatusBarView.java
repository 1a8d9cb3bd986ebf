/*
 * A bare View with no drawing or state of its own; both constructors only forward to View.
 */
package com.ralmevia.queen.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarView extends View {
    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarView(Context context) {
        super(context);
    }
}
