/*
 * Opens the share dialog from a topic card or directly, taps a cell of its platform grid, and
 * checks the one ShareAction the share SDK received. tapPlatform holds the shared wait-and-tap
 * steps: it waits for the grid, records the SDK's share count, taps, and returns the single new
 * share. The tests differ in how the dialog is opened and in the static ProfileKeys.shareKind flag
 * that selects a link or an image share.
 */
package com.ralmevia.queen.share;

import static com.ralmevia.queen.topic.TopicTestSupport.tap;
import static com.ralmevia.queen.topic.TopicTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.share.entity.QueenShareInfo;
import com.ralmevia.queen.share.view.ShareCommonDialog;
import com.ralmevia.queen.topic.TopicTestSupport;
import com.ralmevia.queen.util.DensityUtils;
import com.ralmevia.stubserver.ProfileKeys;
import com.ralmevia.stubserver.TopicKeys;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A topic card's share opens the platform grid (SHARE_INFO); a tap hands the link, or for an "img" answer the rendered card, to the share SDK. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** Taps a cell of the latest dialog's platform grid and returns the one share it hands to the SDK. */
    private static ShareAction tapPlatform(FragmentActivity host, int cell) throws Exception {
        final RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.share_platforms);
        // Waits for all five cells to be bound so the tap lands on a real child view.
        waitFor(() -> grid.getChildCount() == 5);
        final List<ShareAction> shares = UMShareAPI.get(host).getShares();
        // The count before the tap lets the method find the share this tap added. The wait below
        // reads the same list object, so it relies on the SDK adding to that list.
        final int before = shares.size();
        tap(grid.getChildAt(cell));
        waitFor(() -> shares.size() > before);
        // Exactly one share must be added, and it sits at the old size as index.
        assertEquals(before + 1, shares.size());
        return shares.get(before);
    }

    @Test
    public void topicCardShareReachesShareSdk() throws Exception {
        int me = TopicTestSupport.login("share-user");
        TopicTestSupport.other("sharer", 1);
        // The first key of the stub's topic map is taken as the topic the card shows.
        long topicId = TopicKeys.topics.keySet().iterator().next();
        FragmentActivity host = TopicTestSupport.discovery();
        tap(host.findViewById(R.id.share_btn));
        ShareAction share = tapPlatform(host, 1);
        assertEquals(SHARE_MEDIA.QQ, share.getPlatform());
        UMWeb link = (UMWeb) share.getMedia();
        assertEquals("来听听我的声音", link.getTitle());
        // The link must carry the logged-in uid as returned by login and the topic id as a JSON
        // fragment. The assert message prints the full URL.
        assertTrue(link.toUrl(), link.toUrl().startsWith("https://share.example/t?uid=" + me + "&c=")
                && link.toUrl().contains("\"topic_id\":" + topicId));
    }

    @Test
    public void givenShareInfoSharesAsTheTappedPlatform() throws Exception {
        TopicTestSupport.login("given-info-user");
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The dialog is given its share info directly instead of getting it from a topic card.
        // Cell 1 must still map to QQ.
        new ShareCommonDialog(host, new QueenShareInfo("一起来唱歌", null, "", "https://share.example/given", null)).showDialog();
        assertEquals(SHARE_MEDIA.QQ, tapPlatform(host, 1).getPlatform());
    }

    @Test
    public void imgAnswerSharesRenderedCard() throws Exception {
        TopicTestSupport.login("card-user");
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // shareKind is static and shared with other tests, so the finally block resets it to "h5"
        // even if showing or tapping throws.
        ProfileKeys.shareKind = "img";
        ShareAction share;
        try {
            new ShareCommonDialog(host).showDialog();
            share = tapPlatform(host, 0);
        } finally {
            ProfileKeys.shareKind = "h5";
        }
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        assertEquals("一起来唱歌", share.getText());
        Bitmap card = (Bitmap) ((UMImage) share.getMedia()).getSource();
        // The shared bitmap must be the rendered card, 375 dp wide after conversion to pixels for
        // this host.
        assertEquals(DensityUtils.dp2px(host, 375), card.getWidth());
    }
}
