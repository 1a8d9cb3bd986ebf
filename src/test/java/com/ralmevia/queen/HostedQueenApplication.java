package com.ralmevia.queen;

import com.ralmevia.stubserver.AccountKeys;
import com.ralmevia.stubserver.BackendStub;
import com.ralmevia.stubserver.ChatKeys;
import com.ralmevia.stubserver.ProfileKeys;
import com.ralmevia.stubserver.PushKeys;
import com.ralmevia.stubserver.TopicKeys;
import com.ralmevia.stubserver.conn.ConnStub;

/**
 * The host's part for runs under Robolectric (named in robolectric.properties): before QueenApplication
 * starts, the backend and long-connection stand-ins are started on loopback and the settings the app
 * reads (the cached service table, the connection host) are pointed at them.
 */
public class HostedQueenApplication extends QueenApplication {

    @Override
    public void onCreate() {
        // The key handlers are installed before BackendStub starts, so its first answers already
        // use them.
        try {
            AccountKeys.install();
            ChatKeys.install();
            TopicKeys.install();
            ProfileKeys.install();
            PushKeys.install();
            BackendStub.start(this);
            ConnStub.startForApp();
        } catch (Exception e) {
            // onCreate cannot throw checked exceptions. If a service fails to start, the run
            // aborts here.
            throw new IllegalStateException(e);
        }
        // super.onCreate() runs last, so the app's start reads settings already pointing at
        // loopback.
        super.onCreate();
    }
}
