/*
 * Creates topics through the create page against the stub backend. open starts the page through
 * the navigator and builds it from the started intent, keeping the controller so the page's
 * lifecycle can be ended. The sing test first posts with a banned tag and expects the warning
 * dialog and no stored topic. It then lifts the ban and expects a topic with a voice URL and the
 * shown lyric. The question test expects a sample from another user and the stub's length limit
 * shown as a negative counter. A too-short question must be refused at once, and a valid one must
 * be posted.
 */
package com.ralmevia.queen.topic;

import static com.ralmevia.queen.topic.TopicTestSupport.shows;
import static com.ralmevia.queen.topic.TopicTestSupport.tap;
import static com.ralmevia.queen.topic.TopicTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.topic.activity.TopicCreateActivity;
import com.ralmevia.queen.topic.entity.TopicCreateParam;
import com.ralmevia.stubserver.TopicKeys;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Creating a sing topic (lyric, record, upload, TOPIC_CREATE; a banned word gets the dialog; the page closes cleanly) and a text question (samples from other users' questions, server length limit from TOPIC_LIMIT, TOPIC_CREATE). */
@RunWith(RobolectricTestRunner.class)
public class TopicCreateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open; the sing test uses it to run the page through pause, stop and destroy.
     */
    private ActivityController<TopicCreateActivity> controller;

    /**
     * content_type is 2 for a sing topic and 0 for a text question, as the stored topics are
     * checked below.
     */
    private TopicCreateActivity open(int contentType, String tag) {
        TopicCreateParam param = new TopicCreateParam();
        param.tag = tag;
        param.content_type = contentType;
        TopicNavigator.startCreate(app, param);
        controller = Robolectric.buildActivity(TopicCreateActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        return controller.get();
    }

    @Test
    public void singTopicIsRecordedAndPosted() throws Exception {
        int me = TopicTestSupport.login("create-user");
        // The page's tag is the banned word, so the first post attempt must be refused.
        TopicKeys.sensitiveWords.add("badword");
        final TopicCreateActivity page = open(2, "badword");
        final TextView lyric = page.findViewById(R.id.sing_content);
        // The lyric must be loaded before recording, because the posted topic is checked against
        // it.
        waitFor(() -> lyric.length() > 0);
        TopicTestSupport.record(page.findViewById(R.id.record_view));

        tap(page.findViewById(R.id.bar_action));
        // Waits for a dialog whose view shows the banned-word title.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "违禁词提示"));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "违禁词提示"));
        assertTrue(TopicKeys.topics.isEmpty());

        // With the ban lifted, the same tap must go through: upload, then create, then the page
        // finishes.
        TopicKeys.sensitiveWords.remove("badword");
        tap(page.findViewById(R.id.bar_action));
        waitFor(() -> !TopicKeys.topics.isEmpty() && page.isFinishing());
        JSONObject topic = TopicKeys.topics.values().iterator().next();
        assertEquals(me, topic.getInt("uid"));
        assertEquals(2, topic.getInt("content_type"));
        assertTrue(topic.getJSONObject("content_v2").getString("voice_url").length() > 0);
        assertEquals(lyric.getText().toString(), topic.getJSONObject("content_v2").getJSONObject("lyric").getString("first_part"));
        assertTrue(page.isFinishing());
        // Ending the lifecycle after the page has finished checks that it closes without errors.
        controller.pause().stop().destroy();
    }

    @Test
    public void questionPageShowsSamplesAndServerLimitThenPublishes() throws Exception {
        int me = TopicTestSupport.login("question-user");
        TopicTestSupport.other("sampler", 1);
        // A limit of 80 shows up as -80 on the counter. The finally block restores 120 even if the
        // wait fails, so later tests see the usual limit.
        TopicKeys.createMax = 80;
        final TopicCreateActivity page;
        final TextView max;
        try {
            page = open(0, "");
            max = page.findViewById(R.id.all_count_tv);
            waitFor(() -> shows(page.getWindow().getDecorView(), "sampler asks 0") && "-80".contentEquals(max.getText()));
        } finally {
            TopicKeys.createMax = 120;
        }
        assertTrue(shows(page.getWindow().getDecorView(), "sampler asks 0"));
        assertEquals("-80", max.getText().toString());

        EditText edit = page.findViewById(R.id.edit_tv);
        edit.setText("太短");
        // The toast is checked right after the tap with no wait, so the ten-character minimum must
        // be enforced before any request is sent.
        tap(page.findViewById(R.id.bar_action));
        assertEquals("问题最少10字", ShadowToast.getTextOfLatestToast());
        edit.setText("周末你最想和谁一起去看海？");
        tap(page.findViewById(R.id.bar_action));
        waitFor(page::isFinishing);
        JSONObject topic = null;
        // Picks this user's topic and skips the sampler's; if there were several, the last match
        // would win.
        for (JSONObject t : TopicKeys.topics.values()) {
            topic = t.getInt("uid") == me ? t : topic;
        }
        assertEquals(0, topic.getInt("content_type"));
        assertEquals("周末你最想和谁一起去看海？", topic.getString("content"));
        assertTrue(page.isFinishing());
    }
}
