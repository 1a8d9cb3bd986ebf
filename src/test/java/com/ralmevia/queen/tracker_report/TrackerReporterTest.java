/*
 * Robolectric tests of TrackerReporter's delivery to the stub tracking intake, which collects raw
 * JSON lines in BackendStub.tracks. The helpers poll that list by regex, for up to 5 s, until a
 * given number of lines match. The first test checks the fields of one share event's line. The
 * second sets TrackReporter's static realtime window to 0 and shows that a startup event is held
 * back until the next share event flushes it, arriving ahead of that event. The window is restored
 * after each test.
 */
package com.ralmevia.queen.tracker_report;

import com.quavatro.inke.base.track.SessionManager;
import com.quavatro.inke.base.track.TrackReporter;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.stubserver.BackendStub;
import com.ralmevia.track.codegen.TrackBjBasicStartup;
import com.ralmevia.track.codegen.TrackBjShareResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Reported events reach the tracking intake as JSON lines; realtime ones at once, others with the next flush. */
@RunWith(RobolectricTestRunner.class)
public class TrackerReporterTest {
    /**
     * JUnit creates a new instance for each test, so this captures the static window before the
     * test changes it.
     */
    private final long window = TrackReporter.realtimeWindowMs;

    @After
    public void restoreWindow() {
        TrackReporter.realtimeWindowMs = window;
    }

    @Test
    public void reportedEventArrivesAsJsonLine() throws Exception {
        TrackerReporter.report(share("line"));
        // Matching on the event's own result value keeps lines left by other tests from counting.
        JSONObject line = new JSONObject(awaitLines("\"result\":\"line\"", 1).get(0));
        assertEquals("bj_share_result", line.getString("md_eid"));
        assertEquals("action", line.getString("md_etype"));
        assertEquals(SessionManager.getSessionId(), line.getString("md_session"));
        assertEquals("wechat", line.getJSONObject("md_einfo").getString("platform"));
        assertEquals(String.valueOf(QueenUserManager.getInstance().getUid()), line.getString("md_userid"));
        // Only the checksum's length is checked: 32 characters.
        assertEquals(32, line.getString("md_chk").length());
    }

    @Test
    public void batchedEventWaitsForNextFlush() throws Exception {
        // Set to 0 for this test; the first share event must still arrive on its own before the
        // batching check starts.
        TrackReporter.realtimeWindowMs = 0;
        TrackerReporter.report(share("first"));
        awaitLines("\"result\":\"first\"", 1);

        TrackBjBasicStartup startup = new TrackBjBasicStartup();
        startup.start_type = "batched";
        TrackerReporter.report(startup);
        // One full second with no startup line shows the event is being held rather than slow.
        Thread.sleep(1000);
        assertTrue(lines("\"batched\"").isEmpty());

        TrackerReporter.report(share("second"));
        // The alternation matches both lines; the order assertion requires the held startup event
        // to be sent before the share event that flushed it.
        List<String> both = awaitLines("\"batched\"|\"second\"", 2);
        assertTrue(both.get(0).contains("bj_basic_startup") && both.get(1).contains("bj_share_result"));
    }

    private static TrackBjShareResult share(String result) {
        TrackBjShareResult event = new TrackBjShareResult();
        event.platform = "wechat";
        event.result = result;
        return event;
    }

    private static List<String> lines(String regex) {
        List<String> out = new ArrayList<>();
        // Scans under the list's own monitor, so it does not overlap any thread that locks the
        // list while appending.
        synchronized (BackendStub.tracks) {
            for (String line : BackendStub.tracks) {
                // find() matches anywhere in the line, so a fragment such as "result":"line" is
                // enough.
                if (java.util.regex.Pattern.compile(regex).matcher(line).find()) {
                    out.add(line);
                }
            }
        }
        return out;
    }

    private static List<String> awaitLines(String regex, int count) throws InterruptedException {
        // At most 50 × 100 ms, about 5 s, then falls through to the assertion.
        for (int i = 0; i < 50 && lines(regex).size() < count; i++) {
            Thread.sleep(100);
        }
        // The count must match exactly, so extra matching lines also fail.
        assertEquals(count, lines(regex).size());
        return lines(regex);
    }
}
