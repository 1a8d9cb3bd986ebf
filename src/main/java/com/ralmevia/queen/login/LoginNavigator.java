/*
 * Builds and starts the intents of the login flow. Each screen's inputs travel as string extras
 * under the keys declared here, plus an int registered value. Screen starts go through start,
 * which adds the new-task flag when the context is not an activity. startHome, openMain and
 * navigate all open the main screen in a cleared task, whatever the from value.
 */
package com.ralmevia.queen.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralmevia.queen.MainActivity;
import com.ralmevia.queen.base.PageLauncher;
import com.ralmevia.queen.login.activity.LoginActivity;
import com.ralmevia.queen.login.activity.LoginPasswordActivity;
import com.ralmevia.queen.login.activity.LoginTopicExesActivity;
import com.ralmevia.queen.login.activity.LoginVerifyCodeActivity;
import com.ralmevia.queen.login.activity.PasswordSettingActivity;

/**
 * Opens the login screens and, after a login, the main screen.
 */
public class LoginNavigator {
    /**
     * Extra keys; a screen that reads its inputs has to use these same names.
     */
    public static final String SMS_ID = "sms_id";
    public static final String DIAL_CODE = "dial_code";
    public static final String OPEN_ID = "open_id";
    public static final String ACTION = "action";
    public static final String TOKEN = "token";
    public static final String REGISTERED = "registered";

    public static void startLogin(Context context) {
        start(context, new Intent(context, LoginActivity.class));
    }

    public static void startVerifyMsgCode(Context context, String sms_id, String dial_code, String open_id, String action, int registered) {
        Intent intent = new Intent(context, LoginVerifyCodeActivity.class);
        intent.putExtra(SMS_ID, sms_id);
        intent.putExtra(DIAL_CODE, dial_code);
        intent.putExtra(OPEN_ID, open_id);
        intent.putExtra(ACTION, action);
        // registered is put as an int extra, so it has to be read with the int getter; a boolean
        // getter would return its default.
        intent.putExtra(REGISTERED, registered);
        start(context, intent);
    }

    public static void startLoginPw(Context context, String dial_code, String open_id, String token, int registered) {
        Intent intent = new Intent(context, LoginPasswordActivity.class);
        intent.putExtra(DIAL_CODE, dial_code);
        intent.putExtra(OPEN_ID, open_id);
        intent.putExtra(TOKEN, token);
        intent.putExtra(REGISTERED, registered);
        start(context, intent);
    }

    public static void startSetPassword(Context context, String dial_code, String open_id, String token, String action, int registered) {
        Intent intent = new Intent(context, PasswordSettingActivity.class);
        intent.putExtra(DIAL_CODE, dial_code);
        intent.putExtra(OPEN_ID, open_id);
        intent.putExtra(TOKEN, token);
        intent.putExtra(ACTION, action);
        intent.putExtra(REGISTERED, registered);
        start(context, intent);
    }

    /**
     * Change password from the settings: a code is sent to the phone first.
     */
    public static void openChangePassword(Activity activity, String sms_id, String dial_code, String phone_num, String action) {
        // Reuses the code-verification screen, passing phone_num as the open_id extra, with
        // registered fixed at 1.
        startVerifyMsgCode(activity, sms_id, dial_code, phone_num, action, 1);
    }

    public static void startTopicExamples(Context context) {
        start(context, new Intent(context, LoginTopicExesActivity.class));
    }

    /**
     * The main screen as the only screen of the task.
     */
    public static void startHome(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK needs NEW_TASK and removes every screen below, so going back from the main
        // screen leaves the app instead of returning to login.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void openMain(Context context) {
        // openMain only delegates to startHome.
        startHome(context);
    }

    /**
     * After the first topic of a new user (0) or a first voice topic (1): the main screen.
     */
    public static void navigate(Context context, int from) {
        // from is ignored, so 0 and 1 both reach the same main screen.
        startHome(context);
    }

    public static void openVoiceAnalysis(Activity activity, String url) {
        // Opens the url in the app's web page with an empty string as the third argument.
        PageLauncher.openWebPage(activity, url, "");
    }

    private static void start(Context context, Intent intent) {
        // Outside an activity, for example from an application context, startActivity needs
        // FLAG_ACTIVITY_NEW_TASK; an activity keeps the new screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
