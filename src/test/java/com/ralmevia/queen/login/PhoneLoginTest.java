/*
 * Robolectric tests that walk the login screens one activity at a time. Each step types into a
 * field, clicks, waits for the screen to start its successor, then builds that successor from the
 * captured intent. AccountKeys in the backend stub supplies the SMS codes and accounts, and
 * ConnStub tells whether a uid's long connection is online. Every helper polls the main looper for
 * at most 50 rounds of 100 ms. Tests that change shared state, the chosen country or a stub
 * handler, restore it in finally.
 */
package com.ralmevia.queen.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.queen.MainActivity;
import com.ralmevia.queen.R;
import com.ralmevia.queen.login.activity.LoginActivity;
import com.ralmevia.queen.login.activity.LoginPasswordActivity;
import com.ralmevia.queen.login.activity.LoginPhoneInputActivity;
import com.ralmevia.queen.login.activity.LoginTopicExesActivity;
import com.ralmevia.queen.login.activity.LoginVerifyCodeActivity;
import com.ralmevia.queen.login.activity.PasswordSettingActivity;
import com.ralmevia.queen.login.areacode.CountryCodeManager;
import com.ralmevia.queen.login.areacode.CountryInfo;
import com.ralmevia.stubserver.AccountKeys;
import com.ralmevia.stubserver.BackendStub;
import com.ralmevia.stubserver.conn.ConnStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone login (SMS code and password paths, wrong code, empty phone, the kept area code), WeChat sign-in, each starting the session's long connection, and the registration follow-up. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    /**
     * Builds and sets up the activity. A null intent gives the screen its default launch.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The view must be an EditText, or the cast throws.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks, then waits (up to 5 s) for the screen to start the next one. */
    private static Intent click(Activity screen, int id, Class<?> expected) throws InterruptedException {
        // Only intents started by this screen are read. The first one found is consumed and
        // returned so the caller can open the next screen. If none arrives within about 5 s,
        // assertNotNull fails.
        screen.findViewById(id).performClick();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
            Thread.sleep(100);
        }
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Idles the main looper until the condition holds, at most 5 s. */
    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 50 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // The condition is evaluated once more and returned, so the caller can assert on the final
        // state after a timeout.
        return condition.call();
    }

    /**
     * Returns null after about 5 s without a toast. The latest toast stays set between calls, so a
     * test expecting a new one resets ShadowToast first.
     */
    private static String latestToast() throws InterruptedException {
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void smsRegistrationThenPasswordLogin() throws Exception {
        // The stub keys accounts and codes as area code, a space, then the number; the default
        // area code here is +86.
        String phone = "13800000001";
        LoginPhoneInputActivity input = open(LoginPhoneInputActivity.class, null);
        type(input, R.id.tel_input, phone);
        Intent verifyIntent = click(input, R.id.next, LoginVerifyCodeActivity.class);

        LoginVerifyCodeActivity verify = open(LoginVerifyCodeActivity.class, verifyIntent);
        // The code the stub issued for this number is read back from it.
        type(verify, R.id.verify_code_input, AccountKeys.lastCode.get("+86 " + phone));
        Intent setPw = click(verify, R.id.verify_confirm, PasswordSettingActivity.class);
        // Confirming the code already signs in, so the stub-assigned uid is the session uid before
        // any password exists.
        int uid = AccountKeys.accounts.get("+86 " + phone).getInt("uid");
        assertEquals(uid, QueenUserManager.getInstance().getUid());

        PasswordSettingActivity setting = open(PasswordSettingActivity.class, setPw);
        type(setting, R.id.pw_setting_input, "secret1");
        click(setting, R.id.pw_setting_confirm, LoginTopicExesActivity.class);
        assertTrue(QueenUserManager.getInstance().isLogin());
        // the session's start tasks ran: the long connection is logged in
        assertTrue(waitFor(() -> ConnStub.isOnline(uid)));

        // Logging out must take the connection offline. Once the account has a password, the same
        // number leads to the password screen instead of the code screen.
        QueenUserManager.getInstance().logout();
        assertFalse(QueenUserManager.getInstance().isLogin());
        assertTrue(waitFor(() -> !ConnStub.isOnline(uid)));
        input = open(LoginPhoneInputActivity.class, null);
        type(input, R.id.tel_input, phone);
        LoginPasswordActivity pw = open(LoginPasswordActivity.class, click(input, R.id.next, LoginPasswordActivity.class));
        type(pw, R.id.pw_input, "secret1");
        click(pw, R.id.pw_login, MainActivity.class);
        assertTrue(QueenUserManager.getInstance().isLogin());
        // The password login must reach the same account that the registration created.
        assertEquals(uid, QueenUserManager.getInstance().getUid());
        assertTrue(waitFor(() -> ConnStub.isOnline(uid)));
    }

    @Test
    public void emptyPhoneAndWrongCodeShowTheirErrors() throws Exception {
        LoginPhoneInputActivity input = open(LoginPhoneInputActivity.class, null);
        // Clicking with an empty number must show only the toast and start nothing.
        input.findViewById(R.id.next).performClick();
        assertEquals("手机号不能为空", latestToast());
        assertNull(shadowOf(input).getNextStartedActivity());

        input = open(LoginPhoneInputActivity.class, null);
        type(input, R.id.tel_input, "13800000002");
        LoginVerifyCodeActivity verify = open(LoginVerifyCodeActivity.class, click(input, R.id.next, LoginVerifyCodeActivity.class));
        // This clears the empty-phone toast, so the one read next comes from the wrong code.
        ShadowToast.reset();
        type(verify, R.id.verify_code_input, "12345");
        verify.findViewById(R.id.verify_confirm).performClick();
        assertEquals("验证码错误", latestToast());
        assertFalse(QueenUserManager.getInstance().isLogin());
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    /** Picks the country with this code in the screen's area-code list. */
    private static CountryInfo choose(LoginPhoneInputActivity input, String code) {
        // Tapping the area code opens a dialog, and the newest shown dialog holds the country
        // list.
        input.findViewById(R.id.country_code).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.country_list);
        for (int i = 0; i < list.getCount(); i++) {
            CountryInfo info = (CountryInfo) list.getItemAtPosition(i);
            if (code.equals(info.code)) {
                // A click on the matching row selects it. When no row matches, the method returns
                // null.
                list.performItemClick(null, i, i);
                return info;
            }
        }
        return null;
    }

    @Test
    public void chosenAreaCodeIsShownAndUsedWhenTheScreenReopens() throws Exception {
        LoginPhoneInputActivity input = open(LoginPhoneInputActivity.class, null);
        // China is chosen first only to capture its CountryInfo, so finally can put the choice
        // back. The choice outlives the screen, which is what the test checks.
        CountryInfo china = choose(input, "CN");
        try {
            choose(input, "HK");
            // A new screen must show the kept code, +852.
            input.finish();

            input = open(LoginPhoneInputActivity.class, null);
            assertEquals("+852", ((TextView) input.findViewById(R.id.country_code)).getText().toString());
            type(input, R.id.tel_input, "61000001");
            click(input, R.id.next, LoginVerifyCodeActivity.class);
            // The code was issued under "+852 61000001", so the request really used the chosen
            // area code.
            assertNotNull(AccountKeys.lastCode.get("+852 61000001"));
        } finally {
            CountryCodeManager.getInstance().setCountry(china);
        }
    }

    @Test
    public void weixinSignInLogsInWithItsOwnAccount() throws Exception {
        // The stub keys WeChat accounts with a "weixin:" prefix, and one of them must hold the
        // signed-in uid.
        click(open(LoginActivity.class, null), R.id.login_weixin, MainActivity.class);
        int uid = QueenUserManager.getInstance().getUid();
        assertTrue(QueenUserManager.getInstance().isLogin());
        assertTrue(AccountKeys.accounts.entrySet().stream()
                .anyMatch(e -> e.getKey().startsWith("weixin:") && e.getValue().optInt("uid") == uid));
        assertTrue(waitFor(() -> ConnStub.isOnline(uid)));
    }

    @Test
    public void skipIgnoresTheGuideAndOpensHome() throws Exception {
        Set<Integer> ignored = ConcurrentHashMap.newKeySet();
        // on returns the handler it replaced, and finally puts that handler back. The temporary
        // handler records the requesting uid and returns null.
        BackendStub.Handler before = BackendStub.on("TOPIC_GUIDE_IGNORE", r -> {
            ignored.add(r.uid());
            return null;
        });
        try {
            LoginTopicExesActivity examples = open(LoginTopicExesActivity.class, null);
            Intent home = click(examples, R.id.skip, MainActivity.class);
            // Skip must open home as a fresh task via FLAG_ACTIVITY_CLEAR_TASK.
            assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            // The handler fills the set itself, so this loop only sleeps; it does not idle the
            // looper.
            for (int i = 0; i < 50 && ignored.isEmpty(); i++) {
                Thread.sleep(100);
            }
            assertFalse(ignored.isEmpty());
        } finally {
            if (before != null) {
                BackendStub.on("TOPIC_GUIDE_IGNORE", before);
            }
        }
    }
}
