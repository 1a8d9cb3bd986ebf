/*
 * Follows the long connection opened after sign-in through its whole life. The test subscribes to
 * the connection's message stream and signs in, then waits for the stub to see the app online with
 * a gid. It pushes a message and expects it to be acked and delivered, and expects at least one
 * heartbeat. The stub then drops the connection, and the app must reconnect under a new gid and
 * ack again. After logout the stub must see the app offline.
 */
package com.ralmevia.queen.push2;

import android.os.Looper;

import com.ralmevia.common.connection.userconnection.UaManager;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.queen.login.LoginTestSupport;
import com.ralmevia.stubserver.conn.ConnStub;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The long connection the app opens after a login: login with gid, push and ack, heartbeat, reconnect, stop on logout. */
@RunWith(RobolectricTestRunner.class)
public class LongConnectionTest {
    private static final int UID = 30001;

    @Test
    public void loginOpensConnectionThatAcksPushesAndComesBack() throws Exception {
        final List<String> taskIds = Collections.synchronizedList(new ArrayList<String>());
        // Subscribed before sign-in so the first push's message is not missed; only each message's
        // taskid is kept.
        UaManager.observeUaMessage().subscribe((JSONObject json) -> taskIds.add(json.optString("taskid")));
        LoginTestSupport.signIn(UID);

        waitFor(() -> ConnStub.isOnline(UID) && ConnStub.gid(UID) != null);
        // Saved so the reconnect can be recognised by a different gid.
        final String gid = ConnStub.gid(UID);
        // push returns the taskid the stub assigned, which both the ack and the observed message
        // must carry.
        final String task = ConnStub.push(UID, "{\"type\":\"tips\",\"title\":\"hi\"}");
        waitFor(() -> ConnStub.isAcked(task));
        assertTrue(taskIds.contains(task));
        waitFor(() -> ConnStub.heartbeats(UID) > 0);

        // The app must notice the drop and reconnect by itself; a fresh login yields a new gid.
        ConnStub.disconnect(UID);
        waitFor(() -> ConnStub.isOnline(UID) && !gid.equals(ConnStub.gid(UID)));
        final String again = ConnStub.push(UID, "{\"type\":\"tips\",\"title\":\"back\"}");
        waitFor(() -> ConnStub.isAcked(again));

        QueenUserManager.getInstance().logout();
        waitFor(() -> !ConnStub.isOnline(UID));
        assertFalse(ConnStub.isOnline(UID));
    }

    /**
     * Up to 100 rounds of 100 ms, about 10 s; the final assertTrue fails the test on timeout.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }
}
