/*
 * Robolectric tests that drive the Discovery tab's dislike button against the stub backend. The
 * first checks that one dislike advances the card stack, lowers the remaining count to 19 and
 * records the topic as seen for the signed-in user. The second sets the stub's daily limit to 0,
 * so the refused dislike must return the stack to position 0 and show the create hint.
 * TopicKeys.dailyLimit is static and shared by every test in the run, so it is reset in a finally
 * block.
 */
package com.ralmevia.queen.topic;

import static com.ralmevia.queen.topic.TopicTestSupport.tap;
import static com.ralmevia.queen.topic.TopicTestSupport.top;
import static com.ralmevia.queen.topic.TopicTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ralmevia.queen.R;
import com.ralmevia.stubserver.TopicKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A dislike swipes the card away and is stored; past the daily limit, error 541 brings the card back and shows its operation hint. */
@RunWith(RobolectricTestRunner.class)
public class TopicDislikeTest {

    @Test
    public void dislikeIsStoredAndCountShown() throws Exception {
        // login clears the topic store, so only the two topics added on the next line exist.
        int me = TopicTestSupport.login("dislike-user");
        TopicTestSupport.other("disliked", 2);
        final FragmentActivity host = TopicTestSupport.discovery();
        // This is the larger of the two topic ids; after one dislike it must appear in the user's
        // seen set.
        final long topicId = TopicKeys.topics.keySet().stream().max(Long::compare).get();

        tap(host.findViewById(R.id.dislike_img));
        final TextView left = host.findViewById(R.id.left_count_tv);
        // The count text changes only after the backend answers, so the test waits for it before
        // asserting. 19 matches the limit of 20 that the other tests restore, minus this one
        // dislike.
        waitFor(() -> "19".contentEquals(left.getText()));
        // A top position of 1 means the first card was swiped away.
        assertEquals(1, top(host));
        assertEquals("19", left.getText().toString());
        assertTrue(TopicKeys.seen.get(me).contains(topicId));
    }

    @Test
    public void error541BringsCardBackWithHint() throws Exception {
        TopicTestSupport.login("dislike-limit-user");
        TopicTestSupport.other("kept", 2);
        final FragmentActivity host = TopicTestSupport.discovery();
        final View hint = host.findViewById(R.id.create_hint);
        // The limit is lowered only after discovery() returns, so the first page of cards still
        // loads normally.
        TopicKeys.dailyLimit = 0;
        try {
            tap(host.findViewById(R.id.dislike_img));
            // Both conditions are needed: the swipe first moves the top forward, and only the
            // refusal brings it back to 0 and reveals the hint.
            waitFor(() -> hint.getVisibility() == View.VISIBLE && top(host) == 0);
        } finally {
            // The static limit would otherwise stay at 0 and make later tests in the same run
            // fail.
            TopicKeys.dailyLimit = 20;
        }
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("说说听完啦，自己也来说一句吧", ((TextView) host.findViewById(R.id.create_hint_tv)).getText().toString());
        assertEquals(0, top(host));
    }
}
