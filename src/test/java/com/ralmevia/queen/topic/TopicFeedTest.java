package com.ralmevia.queen.topic;

import static com.ralmevia.queen.topic.TopicTestSupport.stack;
import static com.ralmevia.queen.topic.TopicTestSupport.tap;
import static com.ralmevia.queen.topic.TopicTestSupport.top;
import static com.ralmevia.queen.topic.TopicTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralmevia.queen.R;
import com.ralmevia.queen.audio.MediaManager;
import com.ralmevia.stubserver.TopicKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The Discovery tab loads others' topics as a card stack, plays the top voice with its wave animation, and asks for more near the end. */
@RunWith(RobolectricTestRunner.class)
public class TopicFeedTest {

    @Test
    public void feedLoadsPlaysAndPagesNearTheEnd() throws Exception {
        int me = TopicTestSupport.login("feed-user");
        // My own topic must never appear in the feed.
        TopicKeys.addTopic(me, 0, "my own", "", 0, 0);
        // 12 text topics plus the voice topic at 407 make 13 from others; the first page holds 10.
        int other = TopicTestSupport.other("asker", 12);
        TopicKeys.addTopic(other, 1, "", "feed-voice.m4a", 6, 0);

        // Every source reports 6000 ms, matching the voice topic's 6 s duration, so the player can
        // prepare it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        final FragmentActivity host = TopicTestSupport.discovery();
        assertEquals(10, stack(host).getAdapter().getItemCount());
        waitFor(() -> MediaManager.getCurrentUrl() != null);
        assertTrue(MediaManager.getCurrentUrl(), MediaManager.getCurrentUrl().endsWith("feed-voice.m4a"));
        // The playing card swaps its still wave for the wave animation once that is loaded.
        final View card = stack(host).getLayoutManager().findViewByPosition(top(host));
        waitFor(() -> card.findViewById(R.id.voice_wave_img).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, card.findViewById(R.id.wave_voice).getVisibility());

        // Five cards left of ten: the next page comes, without the cards already shown.
        for (int i = 1; i <= 5; i++) {
            // Each swipe must settle before the next tap, or two taps could hit the same card.
            final int swiped = i;
            tap(host.findViewById(R.id.dislike_img));
            waitFor(() -> top(host) == swiped);
        }
        // 10 shown plus the 3 not yet sent make 13; cards shown again would push the count past
        // 13.
        waitFor(() -> stack(host).getAdapter().getItemCount() == 13);
        assertEquals(13, stack(host).getAdapter().getItemCount());
    }
}
