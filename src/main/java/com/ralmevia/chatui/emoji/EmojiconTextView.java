package com.ralmevia.chatui.emoji;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view for message text with emoji (the emoji are unicode characters drawn by the font).
 */
public class EmojiconTextView extends AppCompatTextView {

    /**
     * Both constructors only pass through; the emoji are drawn by the font, with no extra
     * processing.
     */
    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
