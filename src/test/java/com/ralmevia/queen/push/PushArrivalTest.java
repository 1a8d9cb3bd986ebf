/*
 * Tests how a push from the stub long connection reaches the app. A JSON event observer,
 * registered before sign-in, collects in-app events, and the notification manager's shadow counts
 * posted notifications. Which of the two appears depends on whether an activity is showing. The
 * second test follows a link notification's content intent into the router activity and holds the
 * stub's contact-status reply until that activity is destroyed. The chat page is still expected to
 * be started. waitFor idles the main looper between checks and fails the test if the condition
 * never holds.
 */
package com.ralmevia.queen.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.queen.base.route.RouterTransActivity;
import com.ralmevia.queen.chat.activity.ChatMessageActivity;
import com.ralmevia.queen.chat.entity.ChatContactEntity;
import com.ralmevia.queen.event.JsonEventDispatcher;
import com.ralmevia.queen.event.JsonEventObserver;
import com.ralmevia.queen.login.LoginTestSupport;
import com.ralmevia.stubserver.BackendStub;
import com.ralmevia.stubserver.conn.ConnStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A long-connection push becomes an in-app event while a page shows, a notification otherwise; a repeated taskid is dropped. A tapped chat link opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class PushArrivalTest {
    private static final int UID = 30003;
    /**
     * Only each event's payload is kept; the event name is dropped.
     */
    private final List<JSONObject> events = new ArrayList<>();
    private final JsonEventObserver observer = new JsonEventObserver() {
        @Override
        public void onEvent(@NonNull String event, @NonNull JSONObject data) {
            events.add(data);
        }
    };
    /**
     * Assigned in login, before each test.
     */
    private ShadowNotificationManager notifications;

    /**
     * The observer is registered before sign-in so no event sent after login is missed. Both the
     * online flag and a gid are awaited before any test pushes.
     */
    @Before
    public void login() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
        JsonEventDispatcher.getInstance().register(observer);
        LoginTestSupport.signIn(UID);
        waitFor(() -> ConnStub.isOnline(UID) && ConnStub.gid(UID) != null);
    }

    @After
    public void logout() {
        JsonEventDispatcher.getInstance().unregister(observer);
        QueenUserManager.getInstance().logout();
    }

    @Test
    public void pushIsAnEventWhilePageShowsAndRepeatedTaskIdIsDropped() throws Exception {
        // This bare activity is set up and left resumed, so a page is showing and the push should
        // arrive as an event, not a notification.
        Robolectric.buildActivity(Activity.class).setup();
        String push = "{\"type\":\"message\",\"taskid\":\"dup-task\",\"peer_id\":7,\"badge\":2,\"title\":\"t\",\"body\":\"b\"}";
        ConnStub.push(UID, push);
        waitFor(() -> events.size() == 1);
        assertEquals(7, events.get(0).optInt("peer_id"));

        // Same JSON, so same taskid. Waiting for the stub's pending queue to empty shows it was
        // delivered, and the ten extra idle rounds (about a second) give a wrongly handled
        // duplicate time to surface as a second event or a notification.
        ConnStub.push(UID, push);
        waitFor(() -> ConnStub.pendingPushes(UID).isEmpty());
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(1, events.size());
        assertEquals(0, notifications.size());
    }

    /** Also: the router page a tap opens finishes at once, and is destroyed before the chat it asked for can open. */
    @Test
    public void pushIsANotificationOpeningItsChatLinkWhenNoPageShows() throws Exception {
        BackendStub.putUser(new JSONObject().put("uid", 30004).put("nick", "linked"));
        String url = "queen://?pname=chat&peer_id=30004";
        ConnStub.push(UID, "{\"type\":\"link\",\"taskid\":\"link-task\",\"url\":\"" + url + "\",\"title\":\"New\",\"body\":\"Open\"}");
        waitFor(() -> notifications.size() == 1);
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("New", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The last saved intent is the one checked; it must target the router activity and carry
        // the link as PUSH_TO_URL.
        Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
        Intent open = opens[opens.length - 1];
        assertEquals(RouterTransActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(url, open.getStringExtra("PUSH_TO_URL"));
        // No page was showing, so the push must not have produced an event.
        assertTrue(events.isEmpty());

        // the network answers once the page is gone, as on a device
        CountDownLatch gone = new CountDownLatch(1);
        // Holds the handler that on() returns, which the wrapper delegates to and the finally
        // block puts back. The lambda reads it at call time, after set has run.
        AtomicReference<BackendStub.Handler> status = new AtomicReference<>();
        // The wrapper blocks up to 5 s for the latch, then answers exactly as the previous handler
        // would.
        status.set(BackendStub.on("CHAT_CONTACT_STATUS", r -> {
            gone.await(5, TimeUnit.SECONDS);
            return status.get().handle(r);
        }));
        // The finally block restores the previous handler so later tests get undelayed replies
        // even if an assertion fails.
        try {
            ActivityController<RouterTransActivity> router = Robolectric.buildActivity(RouterTransActivity.class, open).setup();
            assertTrue(router.get().isFinishing());
            // The destroy comes before countDown; this order makes the reply land after the
            // router's lifecycle has ended.
            router.pause().stop().destroy();
            gone.countDown();
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            waitFor(() -> app.peekNextStartedActivity() != null);
            Intent chat = app.getNextStartedActivity();
            assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(30004, ((ChatContactEntity) chat.getParcelableExtra("CONTACT")).getPeer_id());
        } finally {
            BackendStub.on("CHAT_CONTACT_STATUS", status.get());
        }
    }

    /**
     * Up to 150 rounds of 100 ms, about 15 s, idling the main looper in each. The final assertTrue
     * rechecks, so a timeout fails the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }
}
