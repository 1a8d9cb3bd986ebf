/*
 * Signs in uid 7701, opens a QueenFlutterActivity for user_home, and plays the Dart side on the
 * base, audio and share channels. One call helper builds the argument map, clears reply and waits
 * for the answer. The base calls cover an HTTP get, an unknown method and closing the page. The
 * audio call plays a temp file whose duration is registered with ShadowMediaPlayer, and the share
 * calls are checked through the records ProfileKeys keeps.
 */
package com.ralmevia.queen.flutter_sup;

import android.os.Looper;

import com.ralmevia.queen.login.LoginTestSupport;
import com.ralmevia.queen.share.view.ShareCommonDialog;
import com.ralmevia.stubserver.BackendStub;
import com.ralmevia.stubserver.ProfileKeys;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Dart side's calls on the base, audio and share channels are answered by the app. */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginsTest {
    private Object reply;
    private QueenFlutterActivity page;

    private final MethodChannel.Result result = new MethodChannel.Result() {
        @Override public void success(Object r) { reply = r; }
        @Override public void error(String code, String message, Object details) { reply = "error:" + code; }
        @Override public void notImplemented() { reply = "notImplemented"; }
    };

    /**
     * keyValues must alternate keys and values and have even length; for example, ("key",
     * "USER_INFO_GET", "params", map) gives two entries.
     */
    private Object call(String channel, String method, Object... keyValues) throws Exception {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) args.put((String) keyValues[i], keyValues[i + 1]);
        reply = null;
        page.getFlutterView().invokeMethod(channel, method, args, result);
        // shareTopic is not awaited here; its effect is checked through ProfileKeys.shares
        // instead.
        if (!method.equals("shareTopic")) waitFor(() -> reply != null);
        return reply;
    }

    /**
     * Each round advances the main looper's clock by 100 ms and sleeps 100 ms, for up to 50
     * rounds. It does not fail on timeout, so callers assert afterwards.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 50 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    @Test
    public void channelsAnswerTheDartSide() throws Exception {
        BackendStub.putUser(new JSONObject().put("uid", 7701).put("nick", "flutter me"));
        LoginTestSupport.signIn(7701);
        page = Robolectric.buildActivity(QueenFlutterActivity.class, FlutterSupport.pageIntent(RuntimeEnvironment.getApplication(), "user_home")).setup().get();

        String body = (String) call(QueenFlutterActivity.CHANNEL_BASE, "httpGet", "key", "USER_INFO_GET", "params", new HashMap<String, Object>());
        assertEquals("flutter me", new JSONObject(body).getJSONObject("info").getString("nick"));
        // An unknown method comes back as the error code flutterJavaError, not as notImplemented.
        assertEquals("error:flutterJavaError", call(QueenFlutterActivity.CHANNEL_BASE, "noSuchMethod"));

        File clip = File.createTempFile("clip", ".m4a");
        // Registering the file with a 200 ms duration lets the shadow player complete once the
        // looper advances, so audioPlay answers play_finish.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(200, 0));
        assertEquals("play_finish", call(QueenFlutterActivity.CHANNEL_AUDIO, "audioPlay", "play_url", clip.getAbsolutePath()));

        // Taking a baseline count lets the shares made here be found by index, whatever entries
        // came before.
        int shares = ProfileKeys.shares.size();
        call(QueenFlutterActivity.CHANNEL_SHARE, "shareTopic", "avatar", "", "uid", 7701, "topicId", 55);
        waitFor(() -> ProfileKeys.shares.size() > shares);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareCommonDialog);
        JSONObject share = ProfileKeys.shares.get(shares);
        // The recorded share must have share_type 1, and its content JSON must hold topic_id 55.
        assertEquals(1, share.getInt("share_type"));
        assertEquals(55, new JSONObject(share.get("content").toString()).getInt("topic_id"));
        // a user without a portrait: the Dart side sends no avatar
        call(QueenFlutterActivity.CHANNEL_SHARE, "shareTopic", "uid", 7701, "topicId", 56);
        waitFor(() -> ProfileKeys.shares.size() > shares + 1);
        assertEquals(56, new JSONObject(ProfileKeys.shares.get(shares + 1).get("content").toString()).getInt("topic_id"));

        call(QueenFlutterActivity.CHANNEL_BASE, "closeCurrentPage");
        // closeCurrentPage must finish the activity.
        assertTrue(page.isFinishing());
    }
}
