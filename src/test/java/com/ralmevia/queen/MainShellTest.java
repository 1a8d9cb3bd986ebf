/*
 * Covers MainActivity's tabs and exit, push-link routing and session expiry, with each test first
 * signed in as user 10700. The tab test clicks the message tab and presses back twice. The push
 * test waits for that user's long connection, pushes a link, and follows the notification's tap
 * through RouterTransActivity to a new MainActivity. The session test makes every COMMON_WINDOW
 * request fail with code 604 and polls for the start of LoginActivity.
 */
package com.ralmevia.queen;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.queen.base.route.RouterTransActivity;
import com.ralmevia.queen.login.LoginTestSupport;
import com.ralmevia.queen.login.activity.LoginActivity;
import com.ralmevia.stubserver.BackendStub;
import com.ralmevia.stubserver.conn.ConnStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main shell (tab click, a pushed link's tab, double-back exit) and the session (a 604 answer logs out to login). */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    @Before
    public void logIn() {
        LoginTestSupport.signIn(10700);
    }

    /**
     * Idles the main looper after setup so that tasks posted during creation have run before a
     * test inspects the screen.
     */
    private static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void tabsSwitchOnClickAndBackTwiceExits() {
        MainActivity main = openMain();
        Fragment hall = main.getSupportFragmentManager().findFragmentByTag(MainActivity.HALL_TAB);
        Fragment message = main.getSupportFragmentManager().findFragmentByTag(MainActivity.MESSAGE_TAG);
        assertTrue(!hall.isHidden() && message.isHidden());

        // The tab view is found by a tag equal to MESSAGE_TAG, the same string that tags the
        // message fragment.
        main.findViewById(R.id.bottom_tab_layout).findViewWithTag(MainActivity.MESSAGE_TAG).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hall.isHidden() && !message.isHidden());

        // The first back press only shows the exit_app toast and keeps the activity; a second
        // press finishes it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The tab a pushed link names reaches the main screen that the tap starts (a cold start). */
    @Test
    public void pushedLinkTabReachesTheMainScreenItStarts() throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The link is pushed only once user 10700's connection reports online, waiting up to about
        // five seconds.
        for (int i = 0; i < 50 && !ConnStub.isOnline(10700); i++) {
            Thread.sleep(100);
        }
        ConnStub.push(10700, "{\"type\":\"link\",\"url\":\"queen://?pname=chat_main\",\"title\":\"t\",\"body\":\"b\"}");
        for (int i = 0; i < 50 && shadowOf(nm).size() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // When the PendingIntent holds several intents, the last one is what a tap brings to the
        // front, so that one is replayed into RouterTransActivity.
        Intent[] taps = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntents();
        RouterTransActivity router = Robolectric.buildActivity(RouterTransActivity.class, taps[taps.length - 1]).setup().get();

        // MainActivity is built from the intent the router started, as a cold start would be; a
        // pname of chat_main must leave the message tab shown and the hall hidden.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(router).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.HALL_TAB).isHidden());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(MainActivity.MESSAGE_TAG).isHidden());
    }

    @Test
    public void overdueSessionLogsOutToLogin() throws Exception {
        // on returns the handler it replaces; the finally block puts it back so that later tests
        // get normal COMMON_WINDOW answers.
        BackendStub.Handler windows = BackendStub.on("COMMON_WINDOW", r -> {
            throw new BackendStub.Fail(604, "登录已过期");
        });
        try {
            MainActivity main = openMain();
            Intent next = null;
            for (int i = 0; i < 50 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(main).getNextStartedActivity();
                Thread.sleep(100);
            }
            assertNotNull(next);
            // A 604 answer must both clear the login state and replace the main screen with
            // LoginActivity.
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertFalse(QueenUserManager.getInstance().isLogin());
            assertTrue(main.isFinishing());
        } finally {
            BackendStub.on("COMMON_WINDOW", windows);
        }
    }
}
