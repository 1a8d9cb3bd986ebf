package com.ralmevia.queen.flutter_sup;

import android.app.Application;
import android.content.Intent;

import com.ralmevia.queen.profile.ProfileNavigator;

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

/** U4: the user home and settings pages are Flutter pages, named to the Dart side through getPageParams. */
@RunWith(RobolectricTestRunner.class)
public class FlutterPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Object reply;

    private final MethodChannel.Result result = new MethodChannel.Result() {
        @Override public void success(Object r) { reply = r; }
        @Override public void error(String code, String message, Object details) { reply = code; }
        @Override public void notImplemented() { reply = "notImplemented"; }
    };

    @Test
    public void userHomeThenSettings() {
        ProfileNavigator.startProfileActivity(Robolectric.buildActivity(android.app.Activity.class).setup().get(), 88, 0, 3);
        Intent home = shadowOf(app).getNextStartedActivity();
        QueenFlutterActivity page = Robolectric.buildActivity(QueenFlutterActivity.class, home).setup().get();

        page.getFlutterView().invokeMethod(QueenFlutterActivity.CHANNEL_BASE, "getPageParams", null, result);
        Map<?, ?> params = (Map<?, ?>) reply;
        assertEquals("user_home", params.get("key_page"));
        assertEquals(88, params.get("peer_id"));
        assertEquals("3", params.get("from"));

        Map<String, Object> args = new HashMap<>();
        args.put("page", "user_setting");
        args.put("bundle", Collections.emptyMap());
        page.getFlutterView().invokeMethod(QueenFlutterActivity.CHANNEL_BASE, "openPage", args, result);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(QueenFlutterActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("setting_page", settings.getStringExtra(FlutterRouter.PAGE));
    }
}
