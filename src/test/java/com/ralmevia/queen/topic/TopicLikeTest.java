/*
 * Robolectric tests of liking the top Discovery card. The first test follows one like through its
 * effects: the stub stores it, a chat pair is created, and the like-success page opens. That page
 * is then built twice from the captured intent, once to check that "now" opens the chat and once
 * to check that "later" closes the page. The second test sets the stub's static daily limit to 0,
 * expects the limit toast, and checks that nothing was stored or opened. It restores the limit
 * afterward.
 */
package com.ralmevia.queen.topic;

import static com.ralmevia.queen.topic.TopicTestSupport.tap;
import static com.ralmevia.queen.topic.TopicTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.activity.ChatMessageActivity;
import com.ralmevia.queen.topic.activity.TopicLikeSuccessActivity;
import com.ralmevia.queen.topic.entity.TopicEntity;
import com.ralmevia.queen.topic.entity.TopicRecEntity;
import com.ralmevia.stubserver.ChatKeys;
import com.ralmevia.stubserver.TopicKeys;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Liking the top card stores the like, opens the like-success page, whose "now" opens the chat about the topic; the daily limit stops likes. */
@RunWith(RobolectricTestRunner.class)
public class TopicLikeTest {

    @Test
    public void likeOpensSuccessPageThenChat() throws Exception {
        int me = TopicTestSupport.login("like-user");
        int other = TopicTestSupport.other("liked", 1);
        // login empties the store and other adds one topic, so this first key is the only topic.
        final long topicId = TopicKeys.topics.keySet().iterator().next();

        final FragmentActivity host = TopicTestSupport.discovery();
        tap(host.findViewById(R.id.like_img));
        // Robolectric records started activities instead of launching them, so the test polls
        // until the success page's intent is queued.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);

        Intent success = shadowOf(host).getNextStartedActivity();
        assertEquals(TopicLikeSuccessActivity.class.getName(), success.getComponent().getClassName());
        TopicRecEntity liked = success.getParcelableExtra("TOPIC_REC_ENTITY");
        assertEquals(topicId, liked.topic_info.topic_id);
        // One like taken from the daily limit of 20 leaves 19.
        assertEquals(19, success.getIntExtra("TOPIC_SUCCESS_COUNT", -1));
        // TopicKeys.likes maps a topic id to the list of like records; the first record must carry
        // this user's uid.
        assertEquals(me, TopicKeys.likes.get(topicId).get(0).getInt("uid"));
        // The pair key puts the smaller uid first: uids 7 and 40001 give "7_40001", whichever side
        // liked.
        assertTrue(ChatKeys.pairs.containsKey(Math.min(me, other) + "_" + Math.max(me, other)));

        // The success page is built by hand from the captured intent because Robolectric never
        // starts it.
        final TopicLikeSuccessActivity page = Robolectric.buildActivity(TopicLikeSuccessActivity.class, success).setup().get();
        tap(page.findViewById(R.id.now_btn));
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(topicId, ((TopicEntity) chat.getParcelableExtra("TOPIC")).topic_id);

        // A fresh instance is built so the later button is tested on a page that has not already
        // started the chat.
        final TopicLikeSuccessActivity later = Robolectric.buildActivity(TopicLikeSuccessActivity.class, success).setup().get();
        tap(later.findViewById(R.id.later_btn));
        assertTrue(later.isFinishing());
    }

    @Test
    public void dailyLimitStopsLikes() throws Exception {
        TopicTestSupport.login("limit-user");
        TopicTestSupport.other("unliked", 2);
        final FragmentActivity host = TopicTestSupport.discovery();
        // The limit is set after the first cards have loaded, so only the like request is refused.
        TopicKeys.dailyLimit = 0;
        try {
            tap(host.findViewById(R.id.like_img));
            waitFor(() -> "今日说说已听完，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TopicKeys.dailyLimit = 20;
        }
        assertEquals("今日说说已听完，明天再来吧", ShadowToast.getTextOfLatestToast());
        // No success page is queued when the like is refused.
        assertNull(shadowOf(host).getNextStartedActivity());
        // The only topic has no entry in the likes map.
        assertFalse(TopicKeys.likes.containsKey(TopicKeys.topics.keySet().iterator().next()));
    }
}
