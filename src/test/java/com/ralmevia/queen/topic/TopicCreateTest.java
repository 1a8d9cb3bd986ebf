package com.ralmevia.queen.topic;

import static com.ralmevia.queen.topic.TopicTestSupport.shows;
import static com.ralmevia.queen.topic.TopicTestSupport.tap;
import static com.ralmevia.queen.topic.TopicTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import org.robolectric.shadows.ShadowDialog;

/** T6: creating a sing topic (lyric, record, upload, TOPIC_CREATE; a banned word gets the dialog) and the text question page's samples (other users' questions) and server length limit (TOPIC_LIMIT). */
@RunWith(RobolectricTestRunner.class)
public class TopicCreateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private TopicCreateActivity open(int contentType, String tag) {
        TopicCreateParam param = new TopicCreateParam();
        param.tag = tag;
        param.content_type = contentType;
        TopicNavigator.startCreate(app, param);
        return Robolectric.buildActivity(TopicCreateActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void singTopicIsRecordedAndPosted() throws Exception {
        int me = TopicTestSupport.login("create-user");
        TopicKeys.sensitiveWords.add("badword");
        final TopicCreateActivity page = open(2, "badword");
        final TextView lyric = page.findViewById(R.id.sing_content);
        waitFor(() -> lyric.length() > 0);
        TopicTestSupport.record(page.findViewById(R.id.record_view));

        tap(page.findViewById(R.id.h11_action));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "违禁词提示"));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "违禁词提示"));
        assertTrue(TopicKeys.topics.isEmpty());

        TopicKeys.sensitiveWords.remove("badword");
        tap(page.findViewById(R.id.h11_action));
        waitFor(() -> !TopicKeys.topics.isEmpty() && page.isFinishing());
        JSONObject topic = TopicKeys.topics.values().iterator().next();
        assertEquals(me, topic.getInt("uid"));
        assertEquals(2, topic.getInt("content_type"));
        assertTrue(topic.getJSONObject("content_v2").getString("voice_url").length() > 0);
        assertEquals(lyric.getText().toString(), topic.getJSONObject("content_v2").getJSONObject("lyric").getString("first_part"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void questionPageShowsSamplesAndServerLimit() throws Exception {
        TopicTestSupport.login("question-user");
        TopicTestSupport.other("sampler", 1);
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
    }
}
