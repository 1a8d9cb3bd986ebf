package com.ralmevia.queen.chat.view.prompt;

import android.app.Activity;
import android.widget.ArrayAdapter;

/** Items of the message prompt popup: position 0 copies the text. */
public class PromptAdapter extends ArrayAdapter<String> {

    public PromptAdapter(Activity activity) {
        // Position 0 is the copy entry; click handlers depend on this order.
        super(activity, android.R.layout.simple_list_item_1, new String[]{"复制"});
    }
}
