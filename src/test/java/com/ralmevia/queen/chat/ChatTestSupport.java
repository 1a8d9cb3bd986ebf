package com.ralmevia.queen.chat;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmevia.queen.login.LoginTestSupport;
import com.ralmevia.stubserver.BackendStub;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Chat tests' host side: a user signed in through the app's login, a peer's client on the backend stand-in, bounded waits. */
final class ChatTestSupport {
    /**
     * Peer uids start at 50001 and are shared across tests, so each peer gets a fresh uid.
     */
    private static final AtomicInteger peers = new AtomicInteger(50001);

    /** Signs in through the app's OAuth login and the login screen; returns the uid. */
    static int login(String openId) throws Exception {
        // The storage permission is granted before login so the app finds it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return LoginTestSupport.signIn(openId);
    }

    /**
     * Registers the peer on the backend stub with an empty portrait, and returns its uid.
     */
    static int peer(String nick) throws Exception {
        int uid = peers.getAndIncrement();
        BackendStub.putUser(new JSONObject().put("uid", uid).put("nick", nick).put("portrait", ""));
        return uid;
    }

    /** The peer's own client sends a text to uid; returns the server's error code. */
    static int send(int from, int to, String text) throws Exception {
        // Type 1 is text. Its content is a JSON object holding the text.
        return send(from, to, 1, new JSONObject().put("content", text).toString());
    }

    static int send(int from, int to, int type, String content) throws Exception {
        // seq_id from nanoTime makes each message distinct. The content is URL-encoded because it
        // holds JSON and non-ASCII text.
        URL url = new URL(BackendStub.start(RuntimeEnvironment.getApplication()) + "/api/CHAT_MESSAGE_SEND?uid=" + from
                + "&peer_id=" + to + "&type=" + type + "&seq_id=" + System.nanoTime() + "&from=0&content=" + URLEncoder.encode(content, "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        // The "\A" delimiter reads the whole body as one token.
        try (java.util.Scanner s = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next()).getInt("dm_error");
        }
    }

    /** Idles the main looper until the condition holds, at most 5 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // This runs up to 1500 rounds. Each advances the looper clock 10 ms and sleeps 10 ms of
        // real time so background threads can progress. After the last round it returns without
        // failing, and the caller's assert reports.
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // A final idle runs anything the last check caused to be posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a TextView under root shows the text. */
    static boolean shows(View root, String text) {
        // getText may return a span, so contentEquals compares characters. The match is exact, not
        // a substring.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
