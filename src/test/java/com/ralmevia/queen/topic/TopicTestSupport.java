package com.ralmevia.queen.topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.discovery.DiscoveryMainFragment;
import com.ralmevia.queen.login.LoginTestSupport;
import com.ralmevia.queen.swipe.CardStackLayoutManager;
import com.ralmevia.queen.swipe.CardStackView;
import com.ralmevia.stubserver.BackendStub;
import com.ralmevia.stubserver.TopicKeys;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Topic tests' host side: a user signed in through the app's login, other users' topics on the backend stand-in, the Discovery tab, bounded waits. */
public final class TopicTestSupport {
    /**
     * Shared by every test, so each other() call gets a fresh uid counting up from 40001.
     */
    private static final AtomicInteger others = new AtomicInteger(40001);

    /** Signs in through the app's OAuth login and the login screen; the topic store starts empty. Returns the uid. */
    public static int login(String openId) throws Exception {
        // Only topics are cleared; users, likes, replies, reports and submissions persist, which
        // is why tests index from a count taken beforehand.
        TopicKeys.topics.clear();
        return LoginTestSupport.signIn(openId);
    }

    /** Another user, with count text topics (content_type 0) of theirs. */
    public static int other(String nick, int count) throws Exception {
        int uid = others.getAndIncrement();
        BackendStub.putUser(new JSONObject().put("uid", uid).put("nick", nick).put("portrait", ""));
        for (int i = 0; i < count; i++) {
            TopicKeys.addTopic(uid, 0, nick + " asks " + i, "", 0, 0);
        }
        return uid;
    }

    /** The Discovery tab as MainActivity adds it; returns the host activity once the first cards are in. */
    public static FragmentActivity discovery() throws Exception {
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow builds the fragment's views at once, before waitFor starts looking for the
        // stack.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, DiscoveryMainFragment.newInstance()).commitNow();
        // Needs laid-out children as well as adapter items; with items alone findViewByPosition
        // can still return null.
        waitFor(() -> stack(host) != null && stack(host).getAdapter().getItemCount() > 0 && stack(host).getChildCount() > 0);
        return host;
    }

    public static CardStackView stack(FragmentActivity host) {
        return host.findViewById(R.id.topic_stack_view);
    }

    public static int top(FragmentActivity host) {
        return ((CardStackLayoutManager) stack(host).getLayoutManager()).getTopPosition();
    }

    /** Taps a view and lets the click throttle's 500 ms pass (ClickUtils reads the wall clock, so real time too). */
    public static void tap(View view) throws InterruptedException {
        view.performClick();
        // 600 ms of looper time clears the 500 ms throttle; the 510 ms sleep clears it on the wall
        // clock as well.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        Thread.sleep(510);
    }

    /**
     * Records about six seconds on a TopicRecordView: press the voice icon, let the timer run, press again; the take must be kept.
     * The choreographer is paused meanwhile: running, each frame of the pulse animation moves the clock on, so one idle would reach the 60 s limit.
     */
    public static void record(View recordView) throws Exception {
        // Permission, mounted storage and a fake audio source must all be in place before the
        // recorder starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int t;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Sets only the odd byte of each 16-bit sample to a sine of amplitude 40, period
                // about 50 samples (2π × 8), so the take is not silent.
                for (int i = offset; i + 1 < offset + size; i += 2, t++) {
                    data[i + 1] = (byte) (40 * Math.sin(t / 8.0));
                }
                return size;
            }
        });
        View icon = recordView.findViewById(R.id.voice_icon);
        ShadowChoreographer.setPaused(true);
        try {
            // The same ACTION_DOWN at 711 stops the take; only down events are sent.
            icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            // 65 × 100 ms gives 6.5 s of looper time, well under the 60 s limit.
            for (int i = 0; i < 65; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
            icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ShadowChoreographer.setPaused(false);
        }
        assertEquals("点击试听", ((TextView) recordView.findViewById(R.id.time_des_tv)).getText().toString());
    }

    /** The TextView under root that shows the text, or null. */
    public static View find(View root, String text) {
        // contentEquals compares the CharSequence, which may be spanned; the search is depth-first
        // and returns the first match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    /** Idles the main looper until the condition holds, at most 5 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of 10 ms looper time plus 10 ms real sleep, so 5 s on both clocks; the
        // sleep lets work on other threads go on.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Runs whatever is queued even if the condition never held; waitFor itself never fails,
        // the caller's assertions do.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
