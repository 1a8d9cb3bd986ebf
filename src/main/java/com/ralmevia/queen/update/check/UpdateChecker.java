/*
 * Runs an app-update check at most once per calendar day, and only while a network is available,
 * then hands any result to the UpdateHandler given at construction. The day stamp is saved before
 * the request is sent, so a failed or empty request still uses up that day's check. The repository
 * calls back only with a usable model, and the handler decides what to show.
 */
package com.ralmevia.queen.update.check;

import android.content.Context;
import android.text.TextUtils;

import com.ralmevia.common.network.Network;
import com.ralmevia.queen.update.entity.UpdateModel;
import com.ralmevia.queen.update.install.UpdateHandler;
import com.ralmevia.queen.update.model.UpdateModelImpl;
import com.ralmevia.queen.update.model.UpdateRepository;
import com.ralmevia.queen.update.model.UpdateResultCallback;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateChecker {
    private UpdateHandler listener;
    private UpdateRepository repository;

    public UpdateChecker(UpdateHandler listener) {
        repository = new UpdateModelImpl();
        this.listener = listener;
    }

    public void check(Context context) {
        if (!Network.isAvailable(AppUtils.getContext())) {
            return;
        }
        // check at most once per day
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        PreferenceStore.StringPref store = PreferenceStore.ofString("KEY_LAST_UPGRADE_DAY", "");
        // The stamp is an eight-digit year-month-day string; on first run the stored default is
        // empty, so it never matches and the check goes ahead.
        boolean isSameDay = TextUtils.equals(store.get(), sf.format(new Date()));
        if (isSameDay) {
            return;
        }
        store.set(sf.format(new Date()));
        repository.checkUpdate(context, new UpdateResultCallback() {
            @Override
            public void onResult(final Context context, UpdateModel model) {
                listener.onUpdate(context, model);
            }
        });
    }
}
