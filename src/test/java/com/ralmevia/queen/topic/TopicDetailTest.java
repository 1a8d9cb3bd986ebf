/*
 * Opens the signed-in user's own topic through the navigator and the intent it starts, with one
 * voice reply and one like planted in the stub. The first test expects the topic text and the
 * replier's name, then the liker after switching to the like tab. The bar action must delete the
 * topic and close the page. The second test makes the stub's topic query fail and expects an error
 * toast, restoring the previous handler afterwards.
 */
package com.ralmevia.queen.topic;

import static com.ralmevia.queen.topic.TopicTestSupport.shows;
import static com.ralmevia.queen.topic.TopicTestSupport.tap;
import static com.ralmevia.queen.topic.TopicTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralmevia.queen.R;
import com.ralmevia.queen.topic.activity.TopicDetailActivity;
import com.ralmevia.stubserver.BackendStub;
import com.ralmevia.stubserver.TopicKeys;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** My topic's page shows the topic, its replies and likes, and deletes it; a detail that fails to load says so. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {

    @Test
    public void myTopicShowsRepliesLikesAndDeletes() throws Exception {
        int me = TopicTestSupport.login("detail-user");
        final long topicId = TopicKeys.addTopic(me, 0, "my detail topic", "", 0, 0).getLong("topic_id");
        int replier = TopicTestSupport.other("replier", 0);
        int liker = TopicTestSupport.other("liker", 0);
        // One voice reply (content_type 1, url and duration) from the replier, stored under the
        // topic id so the detail page lists it.
        TopicKeys.replies.computeIfAbsent(topicId, k -> new ArrayList<>()).add(new JSONObject().put("reply_id", 1).put("uid", replier)
                .put("content", new JSONObject().put("url", "r.m4a").put("duration", 3)).put("content_type", 1).put("create_time", 1));
        TopicKeys.likes.computeIfAbsent(topicId, k -> new ArrayList<>()).add(new JSONObject().put("uid", liker).put("create_time", 1));

        // A plain activity acts only as the context the navigator starts from.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        TopicNavigator.startMyDetail(chat, topicId);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        final TopicDetailActivity page = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        final View root = page.getWindow().getDecorView();
        waitFor(() -> shows(root, "my detail topic") && shows(root, "replier"));
        assertTrue(shows(root, "my detail topic"));
        assertTrue(shows(root, "replier"));

        tap(page.findViewById(R.id.tab_like));
        waitFor(() -> shows(root, "liker"));
        assertTrue(shows(root, "liker"));

        // Deleting removes the topic from the stub, which then finishes the page.
        tap(page.findViewById(R.id.bar_action));
        waitFor(page::isFinishing);
        assertFalse(TopicKeys.topics.containsKey(topicId));
    }

    @Test
    public void detailThatFailsToLoadSaysSo() throws Exception {
        int me = TopicTestSupport.login("detail-fail-user");
        long topicId = TopicKeys.addTopic(me, 0, "my unloaded topic", "", 0, 0).getLong("topic_id");
        // Every topic query now fails with status 500. The previous handler is kept and put back
        // in the finally block.
        BackendStub.Handler query = BackendStub.on("TOPIC_QUERY", r -> {
            throw new BackendStub.Fail(500, "busy");
        });
        try {
            Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
            TopicNavigator.startMyDetail(chat, topicId);
            Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
            // Waits only for some toast to appear; its text is compared after the handler is
            // restored.
            waitFor(() -> ShadowToast.getLatestToast() != null);
        } finally {
            BackendStub.on("TOPIC_QUERY", query);
        }
        assertEquals("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25", ShadowToast.getTextOfLatestToast());
    }
}
