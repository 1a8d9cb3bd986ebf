package com.ralmevia.queen.update.install;

import android.content.Context;

import com.ralmevia.queen.update.entity.UpdateModel;

/**
 * Receives the upgrade info that a check found.
 */
public interface UpdateHandler {
    /**
     * The context is passed in, so handlers need not keep their own.
     */
    void onUpdate(Context context, UpdateModel model);
}
