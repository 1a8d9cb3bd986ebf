/*
 * Sets up process-wide state: multidex, Rx configuration and the shared context, followed by
 * module setup in two stages.
 */
package com.ralmevia.queen;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.rx.RxConfig;

public class QueenApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must install first, so that classes from secondary dex files can load for the
        // steps below.
        MultiDex.install(this);
        // A failure in RxConfig.init is swallowed so startup continues.
        try {
            RxConfig.init();
        } catch (Exception ex) {

        }
        AppUtils.setContext(base);
        ModuleInitializer.attach(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Replaces the base context stored in attachBaseContext with the application itself.
        AppUtils.setContext((Context) this);
        AppUtils.setApplication(this);
        ModuleInitializer.init(this);
    }
}
