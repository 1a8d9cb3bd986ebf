package com.ralmevia.queen;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.LoginResultEntity;
import com.ralmevia.queen.login.activity.LoginActivity;
import com.ralmevia.stubserver.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S2 main shell (tab click, double-back exit) and A3 session (a 604 answer logs out to login). */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    @Before
    public void logIn() {
        LoginResultEntity login = new LoginResultEntity();
        login.uid = 10700;
        login.sid = "sid-10700";
        QueenUserManager.getInstance().login(login);
        QueenUserManager.getInstance().setRegister(true);
    }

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

        main.findViewById(R.id.bottom_tab_layout).findViewWithTag(MainActivity.MESSAGE_TAG).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hall.isHidden() && !message.isHidden());

        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void overdueSessionLogsOutToLogin() throws Exception {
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
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertFalse(QueenUserManager.getInstance().isLogin());
            assertTrue(main.isFinishing());
        } finally {
            BackendStub.on("COMMON_WINDOW", windows);
        }
    }
}
