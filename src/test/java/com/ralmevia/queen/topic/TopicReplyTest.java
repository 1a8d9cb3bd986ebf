/*
 * Robolectric test of replying to a sing topic, the content_type 2 topic added here. The reply
 * button on the Discovery card queues TopicSingReplyActivity, which the test builds from that
 * intent. It then records about six seconds through TopicTestSupport.record and presses send. The
 * test checks that the stub stores a sing reply whose audio file was uploaded, that the chat
 * screen opens, and that the reply page finishes.
 */
package com.ralmevia.queen.topic;

import static com.ralmevia.queen.topic.TopicTestSupport.tap;
import static com.ralmevia.queen.topic.TopicTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.activity.ChatMessageActivity;
import com.ralmevia.queen.topic.activity.TopicSingReplyActivity;
import com.ralmevia.stubserver.BackendStub;
import com.ralmevia.stubserver.TopicKeys;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Replying to a sing topic opens the sing-reply page; the recorded, uploaded reply is stored and the chat with the singer opens. */
@RunWith(RobolectricTestRunner.class)
public class TopicReplyTest {

    @Test
    public void singReplyIsRecordedStoredAndOpensChat() throws Exception {
        TopicTestSupport.login("reply-user");
        // A count of 0 gives the singer no text topics, so the sing topic below is the only card.
        int singer = TopicTestSupport.other("singer", 0);
        JSONObject lyric = TopicKeys.addLyric(1, "reply song", "someone", "first line", "second line");
        // Type 2 marks a sing topic tied to the lyric's id; the returned JSON carries the new
        // topic id.
        long topicId = TopicKeys.addTopic(singer, 2, "", "sing.m4a", 6, lyric.getLong("id")).getLong("topic_id");

        final FragmentActivity host = TopicTestSupport.discovery();
        tap(host.findViewById(R.id.reply_img));
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TopicSingReplyActivity.class.getName(), intent.getComponent().getClassName());

        final TopicSingReplyActivity page = Robolectric.buildActivity(TopicSingReplyActivity.class, intent).setup().get();
        TopicTestSupport.record(page.findViewById(R.id.record_view));
        tap(page.findViewById(R.id.send_btn));
        // The chat intent is queued only after the upload and reply calls finish, so waiting for
        // it also waits for the stored reply.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        // TopicKeys.replies lists replies per topic id; the only reply is at index 0.
        JSONObject reply = TopicKeys.replies.get(topicId).get(0);
        assertEquals(2, reply.getInt("content_type"));
        String url = reply.getJSONObject("content").getString("url");
        // The stored file key is the URL's last path segment: a URL ending in "/abc.m4a" is looked
        // up as "abc.m4a".
        assertTrue(BackendStub.files.containsKey(url.substring(url.lastIndexOf('/') + 1)));
        assertEquals(ChatMessageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The page closes itself after opening the chat.
        assertTrue(page.isFinishing());
    }
}
