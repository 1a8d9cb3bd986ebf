/*
 * Ties push delivery to the app lifecycle. At app creation it starts session tracking, subscribes
 * the UA message handler, sets up connection hosts on the main process and starts the user
 * connection. Login starts that connection again and logout stops it.
 */
package com.ralmevia.queen.push2;

import android.app.Application;
import android.support.annotation.NonNull;

import com.ralmevia.common.connection.UpdateConnHostManager;
import com.ralmevia.common.connection.userconnection.UaManager;
import com.ralmevia.queen.init.AppInitTask;
import com.quavatro.inke.base.track.SessionManager;

public class PushInitializer extends AppInitTask {
    @Override
    public void onAppCreate(@NonNull Application application) {
        super.onAppCreate(application);
        // Pushes are shown by whether a page is visible, so page tracking starts with the app.
        SessionManager.init();
        UaMessageHandler.getInstance().subscribe2();
        UpdateConnHostManager.initOnMainProcess();
        UaManager.start();
    }

    @Override
    public void onUserLogin() {
        super.onUserLogin();
        UaManager.start();
    }

    @Override
    public void onUserLogout() {
        super.onUserLogout();
        UaManager.stop();
    }
}
