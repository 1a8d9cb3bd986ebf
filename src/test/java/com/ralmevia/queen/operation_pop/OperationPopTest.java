/*
 * Tests the main screen's operation pop-ups against windows queued in the stub with
 * AccountKeys.addWindow. The test wraps the stub's COMMON_WINDOW_POPUP_NOTIFY handler to count
 * reports per window id, passing each request on to the handler it replaced. It then closes
 * pop-ups by tapping the background or the close button, and compares the counts. Each step uses
 * theOnePopup, which demands exactly one visible OperationDialog after a settling pause.
 */
package com.ralmevia.queen.operation_pop;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.ralmevia.queen.MainActivity;
import com.ralmevia.queen.R;
import com.ralmevia.queen.login.LoginTestSupport;
import com.ralmevia.queen.operation_pop.dialog.OperationDialog;
import com.ralmevia.stubserver.AccountKeys;
import com.ralmevia.stubserver.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each resume of the main screen fetches COMMON_WINDOW and shows its pop-ups one at a time; each
 * dismissal is reported once; a pop-up without a link closes on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationPopTest {
    /**
     * Maps a window id to how many notify requests named it; merge adds 1 per request.
     */
    private final Map<Long, Integer> reports = new ConcurrentHashMap<>();
    /**
     * This holds the handler that was replaced. The wrapper reads it when called, and finally
     * reinstalls it.
     */
    private BackendStub.Handler notify;

    /**
     * getShownDialogs also returns dialogs already dismissed, so only OperationDialogs still
     * showing count.
     */
    private static List<Dialog> showing() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof OperationDialog && d.isShowing()) {
                shown.add(d);
            }
        }
        return shown;
    }

    /** Waits up to 5 s for a pop-up, then 1 s more: a whole queue shown at once would show by then. */
    private static Dialog theOnePopup() throws Exception {
        for (int i = 0; i < 50 && showing().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // More than one pop-up here means the queue was not shown one at a time.
        assertEquals(1, showing().size());
        return showing().get(0);
    }

    /**
     * Waits up to about 5 s per id and never fails by itself. Missing reports are caught by the
     * final map comparison.
     */
    private void awaitReports(long... ids) throws Exception {
        for (long id : ids) {
            for (int i = 0; i < 50 && !reports.containsKey(id); i++) {
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void popupsShowOneAtATimeOverResumesAndEachDismissalIsReportedOnce() throws Exception {
        // Each request adds 1 for its window_id, then goes on to the previous handler.
        notify = BackendStub.on("COMMON_WINDOW_POPUP_NOTIFY", r -> {
            reports.merge(Long.parseLong(r.param("window_id")), 1, Integer::sum);
            return notify.handle(r);
        });
        try {
            LoginTestSupport.signIn(10800);
            long w1 = AccountKeys.addWindow("", null, 1.2, 20, 1);
            long w2 = AccountKeys.addWindow("", "queen://main", 1.2, 20, 1);

            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            theOnePopup().findViewById(R.id.img_bg).performClick();
            View close = theOnePopup().findViewById(R.id.img_close);
            // The second tap on the same close button must not cause a second report.
            close.performClick(); // a quick double tap on the close button
            close.performClick();
            awaitReports(w1, w2);

            // Three more windows are queued. After the resume, one shows; closing it must show
            // exactly one of the other two.
            long w3 = AccountKeys.addWindow("", "queen://main", 1.2, 20, 1);
            AccountKeys.addWindow("", "queen://main", 1.2, 20, 1);
            AccountKeys.addWindow("", "queen://main", 1.2, 20, 1);
            main.pause().resume();
            theOnePopup().findViewById(R.id.img_close).performClick();
            theOnePopup();
            // Only w3 is awaited, because the other two new windows are never dismissed.
            awaitReports(w3);
            // This grace period lets late duplicate reports arrive before the comparison.
            Thread.sleep(500);
            Map<Long, Integer> once = new HashMap<>();
            once.put(w1, 1);
            once.put(w2, 1);
            once.put(w3, 1);
            // Exactly w1, w2 and w3 must have been reported, each once.
            assertEquals(once, new HashMap<>(reports));
        } finally {
            BackendStub.on("COMMON_WINDOW_POPUP_NOTIFY", notify);
        }
    }
}
