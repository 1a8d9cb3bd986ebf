package com.ralmevia.queen.update.model;

import android.content.Context;

import com.ralmevia.queen.update.entity.UpdateModel;

/**
 * Called with an upgrade that should be offered.
 */
public interface UpdateResultCallback {
    /**
     * Gets the context back, so callers need not hold a reference.
     */
    void onResult(Context context, UpdateModel model);
}
