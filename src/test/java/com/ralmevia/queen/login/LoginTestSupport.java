package com.ralmevia.queen.login;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralmevia.common.user.entity.LoginResultEntity;
import com.ralmevia.queen.login.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Tests' sign-in as the screens do it: the sign-in result goes to the login screen, which keeps it and opens the main screen. */
public final class LoginTestSupport {

    /** Returns the main-screen intent the login screen started; the screen is then gone, as after its finish. */
    public static Intent signIn(LoginResultEntity result) {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        // The screen's OAuth callback is fed directly with a successful result.
        screen.get().oAuthLoginResult(true, result, 0, null);
        // Destroying the screen and then idling runs the work queued by its finish, so the started
        // intent is recorded before it is read.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Consumes the intent. Returns null if the screen started nothing.
        return shadowOf(screen.get()).getNextStartedActivity();
    }

    /** A WeChat user with this open id, through the backend's OAuth login; returns the uid. */
    public static int signIn(String openId) {
        LoginNetManager.UserOAuthLoginParam p = new LoginNetManager.UserOAuthLoginParam();
        p.login_mode = "wx";
        p.open_id = openId;
        p.access_token = "token";
        // Blocks until the backend answers. first() throws if the call emits nothing.
        LoginResultEntity result = LoginNetManager.oauthLogin(p).toBlocking().first().getResultEntity().data;
        signIn(result);
        return result.uid;
    }

    /** A user the backend stand-in already holds (uid, any session id); returns the main-screen intent. */
    public static Intent signIn(int uid) {
        LoginResultEntity result = new LoginResultEntity();
        result.uid = uid;
        // For example, uid 10500 gets the session id "sid-10500".
        result.sid = "sid-" + uid;
        return signIn(result);
    }
}
