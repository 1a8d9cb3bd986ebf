package com.ralmevia.queen.util.pickphoto;

import android.app.Activity;
import android.app.Dialog;

import java.util.Stack;

/**
 * The activity and the open dialogs of the photo picking flow, closed together when it ends.
 */
public class DialogStack {
    /**
     * Static fields, so they keep the activity and dialogs alive until set to null.
     */
    public static Activity activity;
    public static Stack<Dialog> stack;
}
