/*
 * Opens the profile page for uid 88 through ProfileNavigator and drives the resulting
 * QueenFlutterActivity as the Dart side would. It invokes methods on the base channel and reads
 * each answer through one shared Result. The three calls run in order: getPageParams checks the
 * page key and its arguments, user_topic_list fetches the topics for the peer_id that call
 * returned, and openPage starts the settings page.
 */
package com.ralmevia.queen.flutter_sup;

import android.app.Application;
import android.content.Intent;

import com.ralmevia.queen.profile.ProfileNavigator;
import com.ralmevia.stubserver.TopicKeys;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user home and settings pages are Flutter pages, named to the Dart side through getPageParams; the home page lists its user's topics. */
@RunWith(RobolectricTestRunner.class)
public class FlutterPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The field is volatile because the test thread polls it while the topic-list answer may be
     * set from another thread.
     */
    private volatile Object reply;

    private final MethodChannel.Result result = new MethodChannel.Result() {
        @Override public void success(Object r) { reply = r; }
        // An error is stored as just its code, so a failed call surfaces as a mismatched reply in
        // the assertions.
        @Override public void error(String code, String message, Object details) { reply = code; }
        @Override public void notImplemented() { reply = "notImplemented"; }
    };

    @Test
    public void userHomeThenSettings() throws Exception {
        ProfileNavigator.startProfileActivity(Robolectric.buildActivity(android.app.Activity.class).setup().get(), 88, 0, 3);
        Intent home = shadowOf(app).getNextStartedActivity();
        QueenFlutterActivity page = Robolectric.buildActivity(QueenFlutterActivity.class, home).setup().get();

        page.getFlutterView().invokeMethod(QueenFlutterActivity.CHANNEL_BASE, "getPageParams", null, result);
        Map<?, ?> params = (Map<?, ?>) reply;
        assertEquals("user_home", params.get("key_page"));
        // peer_id keeps the integer 88, while from, passed as the int 3, arrives as the string
        // "3".
        assertEquals(88, params.get("peer_id"));
        assertEquals("3", params.get("from"));

        // the page's topic list: the topics its user created
        TopicKeys.addTopic(88, 0, "a question of 88", "", 0, 0);
        // Clearing the reply makes the poll below wait for this call's answer rather than the
        // earlier page params.
        reply = null;
        page.getFlutterView().invokeMethod(QueenFlutterActivity.CHANNEL_BASE, "user_topic_list",
                Collections.singletonMap("params", Collections.singletonMap("peer_id", params.get("peer_id"))), result);
        // The loop polls up to 50 times at 100 ms, which is 5 s, without idling the looper,
        // because this answer arrives asynchronously.
        for (int i = 0; i < 50 && reply == null; i++) {
            Thread.sleep(100);
        }
        // The reply is JSON text, and the first entry in data.list must be the topic just added
        // for uid 88.
        assertEquals("a question of 88", new JSONObject((String) reply).getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("content"));

        Map<String, Object> args = new HashMap<>();
        args.put("page", "user_setting");
        args.put("bundle", Collections.emptyMap());
        page.getFlutterView().invokeMethod(QueenFlutterActivity.CHANNEL_BASE, "openPage", args, result);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(QueenFlutterActivity.class.getName(), settings.getComponent().getClassName());
        // The Dart-side name user_setting becomes the page key setting_page in the new intent.
        assertEquals("setting_page", settings.getStringExtra(FlutterRouter.PAGE));
    }
}
