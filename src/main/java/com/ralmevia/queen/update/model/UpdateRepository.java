package com.ralmevia.queen.update.model;

import android.content.Context;

/**
 * Source of the upgrade info.
 */
public interface UpdateRepository {
    /**
     * Answers through the callback rather than a return value, so it may finish later.
     */
    void checkUpdate(Context context, UpdateResultCallback callback);
}
