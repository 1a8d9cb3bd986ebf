package com.ralmevia.queen.chat.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/** Reply bubble of the user's own reply to a topic; binds like the incoming one. */
public class ChatTopicReplyOutcomeView extends ChatTopicReplyIncomeView {

    /**
     * Only the class differs from ChatTopicReplyIncomeView; all binding comes from the parent.
     */
    public ChatTopicReplyOutcomeView(@NonNull Context context) {
        super(context);
    }

    public ChatTopicReplyOutcomeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
