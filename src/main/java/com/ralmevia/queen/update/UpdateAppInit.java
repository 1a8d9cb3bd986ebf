/*
 * Startup task for the update module; onAppCreate adds nothing beyond AppInitTask's behaviour.
 */
package com.ralmevia.queen.update;

import android.app.Application;
import android.support.annotation.NonNull;

import com.ralmevia.queen.init.AppInitTask;

public class UpdateAppInit extends AppInitTask {
    @Override
    public void onAppCreate(@NonNull Application app) {
        super.onAppCreate(app);
    }
}
