package com.ralmevia.queen.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.LoginResultEntity;
import com.ralmevia.queen.event.JsonEventDispatcher;
import com.ralmevia.queen.event.JsonEventObserver;
import com.ralmevia.stubserver.conn.ConnStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P3: a long-connection push becomes an in-app event while a page shows, a notification otherwise; a repeated taskid is dropped. */
@RunWith(RobolectricTestRunner.class)
public class PushArrivalTest {
    private static final int UID = 30003;
    private final List<JSONObject> events = new ArrayList<>();
    private final JsonEventObserver observer = new JsonEventObserver() {
        @Override
        public void onEvent(@NonNull String event, @NonNull JSONObject data) {
            events.add(data);
        }
    };
    private ShadowNotificationManager notifications;

    @Before
    public void login() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
        JsonEventDispatcher.getInstance().register(observer);
        LoginResultEntity login = new LoginResultEntity();
        login.uid = UID;
        login.sid = "sid-" + UID;
        QueenUserManager.getInstance().setRegister(true);
        QueenUserManager.getInstance().login(login);
        waitFor(() -> ConnStub.isOnline(UID) && ConnStub.gid(UID) != null);
    }

    @After
    public void logout() {
        JsonEventDispatcher.getInstance().unregister(observer);
        QueenUserManager.getInstance().logout();
    }

    @Test
    public void pushIsAnEventWhilePageShowsAndRepeatedTaskIdIsDropped() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        String push = "{\"type\":\"message\",\"taskid\":\"p3-dup\",\"peer_id\":7,\"badge\":2,\"title\":\"t\",\"body\":\"b\"}";
        ConnStub.push(UID, push);
        waitFor(() -> events.size() == 1);
        assertEquals(7, events.get(0).optInt("peer_id"));

        ConnStub.push(UID, push);
        waitFor(() -> ConnStub.pendingPushes(UID).isEmpty());
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(1, events.size());
        assertEquals(0, notifications.size());
    }

    @Test
    public void pushIsANotificationOpeningItsLinkWhenNoPageShows() throws Exception {
        ConnStub.push(UID, "{\"type\":\"link\",\"taskid\":\"p3-link\",\"url\":\"queen://home\",\"title\":\"New\",\"body\":\"Open\"}");
        waitFor(() -> notifications.size() == 1);
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("New", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
        Intent open = opens[opens.length - 1];
        assertEquals("com.ralmevia.queen.base.route.RouterTransActivity", open.getComponent().getClassName());
        assertEquals("queen://home", open.getStringExtra("PUSH_TO_URL"));
        assertTrue(events.isEmpty());
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 50 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }
}
