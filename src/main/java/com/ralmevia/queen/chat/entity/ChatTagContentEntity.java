package com.ralmevia.queen.chat.entity;

import android.text.TextUtils;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/** A tag on a user card; transTag makes the shown text from the content when no text is given. */
public class ChatTagContentEntity implements ProguardKeep {
    public String tag;
    public String content;

    /**
     * Call before showing, since toString returns tag. That stays null when both tag and content
     * are empty.
     */
    public void transTag() {
        if (TextUtils.isEmpty(tag)) {
            tag = content;
        }
    }

    @Override
    public String toString() {
        return tag;
    }
}
