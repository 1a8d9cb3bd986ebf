/*
 * Robolectric test of reporting the top Discovery card. The report icon on card 0 opens a dialog
 * fragment tagged "reportDialog". Choosing its first reason sends the report and moves the stack
 * top to 1. The stored report must name the reporter, the author, the topic and the reason string.
 */
package com.ralmevia.queen.topic;

import static com.ralmevia.queen.topic.TopicTestSupport.stack;
import static com.ralmevia.queen.topic.TopicTestSupport.tap;
import static com.ralmevia.queen.topic.TopicTestSupport.top;
import static com.ralmevia.queen.topic.TopicTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.ralmevia.queen.R;
import com.ralmevia.stubserver.TopicKeys;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reporting the top card sends the report with its reason and the card leaves the stack. */
@RunWith(RobolectricTestRunner.class)
public class TopicReportTest {

    @Test
    public void reportIsStoredAndCardRemoved() throws Exception {
        int me = TopicTestSupport.login("report-user");
        int author = TopicTestSupport.other("reported", 2);
        // The larger of the author's two topic ids is the one the report is expected to name.
        final long topicId = TopicKeys.topics.keySet().stream().max(Long::compare).get();
        final FragmentActivity host = TopicTestSupport.discovery();
        // TopicKeys.reports is not cleared between tests, so the new report is read at this saved
        // index rather than at 0.
        int before = TopicKeys.reports.size();

        // The report control is inside the card view at adapter position 0, not on the tab itself.
        tap(stack(host).getLayoutManager().findViewByPosition(0).findViewById(R.id.report));
        final DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("reportDialog");
        tap(dialog.getView().findViewById(R.id.first_btn));
        // The card leaves only after the report request finishes, so waiting here also makes sure
        // the report is stored.
        waitFor(() -> top(host) == 1);

        JSONObject report = TopicKeys.reports.get(before);
        assertEquals(me, report.getInt("uid"));
        assertEquals(author, report.getInt("reported_id"));
        assertEquals(topicId, report.getLong("topic_id"));
        // The first button's reason is sent as the text of main_report_first.
        assertEquals(host.getString(R.string.main_report_first), report.getString("reason"));
        assertEquals(1, top(host));
    }
}
