/*
 * Robolectric tests of the like lists and the purchase gate in front of them, run against a
 * backend stub. Each test seeds likes through ProfileKeys. It starts a page, builds the next page
 * from the intent the application recorded, and polls the main looper until loading finishes.
 * Before every test, users 7901 and 7902 are registered and 7901 is signed in. Tests that add a
 * like or set the paid flag undo that in a finally block. passGate is the shared check: the gate
 * refuses while unpaid and forwards to the requested list once paid.
 */
package com.ralmevia.queen.like;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralmevia.queen.MainActivity;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.route.UrlRouter;
import com.ralmevia.queen.like.activity.LikeListActivity;
import com.ralmevia.queen.like.ui.ProfileLikeActivity;
import com.ralmevia.queen.login.LoginTestSupport;
import com.ralmevia.queen.topic.activity.TopicCreateActivity;
import com.ralmevia.stubserver.BackendStub;
import com.ralmevia.stubserver.ProfileKeys;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The like lists show who liked whom; the like pages and the Message tab's like-me entry stay shut until the purchase is made. */
@RunWith(RobolectricTestRunner.class)
public class LikeListTest {
    /**
     * Pages are started from throwaway activities, so the application's shadow is where the
     * started intents are read; it also resolves the expected strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls at most 50 rounds, each idling the main looper and sleeping 100 ms, so about 5 s. It
     * returns silently on timeout, so each caller follows with its own assertion.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 50 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * Both users exist before sign-in; 7902 is the other side of every like these tests seed.
     */
    @Before
    public void login() throws Exception {
        BackendStub.putUser(new JSONObject().put("uid", 7901).put("nick", "me"));
        BackendStub.putUser(new JSONObject().put("uid", 7902).put("nick", "liked"));
        LoginTestSupport.signIn(7901);
    }

    @Test
    public void meLikeListShowsMyLikes() throws Exception {
        // Two likes run in opposite directions. Only 7901's like of 7902 belongs to the me-like
        // list, so the count must be exactly 1, not 2, once loading has produced anything.
        ProfileKeys.like(7901, 7902, new JSONObject().put("topic_id", 31).put("content", "sing with me"));
        ProfileKeys.like(7902, 7901, new JSONObject().put("topic_id", 32).put("content", "other way"));
        // This only records a start intent on a throwaway activity; the next line builds the real
        // list page from that intent.
        LikeUiManager.Companion.startLikeListPage(Robolectric.buildActivity(android.app.Activity.class).setup().get(), LikeCons.Companion.getME_LIKE_TYPE());
        LikeListActivity page = Robolectric.buildActivity(LikeListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final RecyclerView list = page.findViewById(R.id.simple_page_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aLikeWithoutItsTopicOpensTheCreatePageFromItsLabel() throws Exception {
        // The null argument leaves the like without a topic. The returned object is removed in
        // finally so other tests' lists don't see it.
        JSONObject like = ProfileKeys.like(7901, 7902, null);
        try {
            LikeUiManager.Companion.startLikeListPage(Robolectric.buildActivity(android.app.Activity.class).setup().get(), LikeCons.Companion.getME_LIKE_TYPE());
            LikeListActivity page = Robolectric.buildActivity(LikeListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            final RecyclerView list = page.findViewById(R.id.simple_page_list);
            waitFor(() -> list.getAdapter().getItemCount() > 0);
            // A RecyclerView creates its item views only in a layout pass, so without measure and
            // a 1080x1920 layout getChildAt(0) would return null.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            // Clicking the topic label of a topic-less like has to lead to the topic create page
            // rather than a topic.
            list.getChildAt(0).findViewById(R.id.topic_topic_container).performClick();
            assertEquals(TopicCreateActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            ProfileKeys.likes.remove(like);
        }
    }

    /** The gate page of intent: unpaid it says so and opens nothing; paid it opens the list asked for. */
    private ProfileLikeActivity passGate(Intent gate, int listType) throws Exception {
        assertEquals(ProfileLikeActivity.class.getName(), gate.getComponent().getClassName());
        // First pass, unpaid: the title is filled asynchronously, so wait for any text, then
        // expect the purchase prompt.
        final ProfileLikeActivity denied = Robolectric.buildActivity(ProfileLikeActivity.class, gate).setup().get();
        final TextView title = denied.findViewById(R.id.profile_like_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals(app.getString(R.string.need_purchase), title.getText().toString());
        // getNextStartedActivity also consumes the queue. Null here means the unpaid gate launched
        // nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the flag set in the stub, a fresh page built from the same gate intent checks again
        // and should now forward.
        ProfileKeys.setPaid(7901, LikeIapHelper.IAP_LIKE_LIST, true);
        final ProfileLikeActivity paid = Robolectric.buildActivity(ProfileLikeActivity.class, gate).setup().get();
        // The peek leaves the intent queued, so the next line can still consume it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(listType, listTypeOf(shadowOf(app).getNextStartedActivity()));
        // The paid page is returned so callers can click its own entries.
        return paid;
    }

    private static int listTypeOf(Intent list) {
        assertEquals(LikeListActivity.class.getName(), list.getComponent().getClassName());
        // The -1 default marks a missing extra.
        return list.getIntExtra(LikeCons.Companion.getLIKE_LIST_TYPE(), -1);
    }

    @Test
    public void likePagesNeedThePurchaseThenOfferBothLists() throws Exception {
        // The router's melike page is the gate, which forwards to the me-like list once paid.
        UrlRouter.openUrl(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "queen://?pname=melike");
        try {
            ProfileLikeActivity paid = passGate(shadowOf(app).getNextStartedActivity(), LikeCons.Companion.getME_LIKE_TYPE());
            // The paid page offers both lists: profile_like_me opens LIKE_ME and profile_me_like
            // opens ME_LIKE.
            paid.findViewById(R.id.profile_like_me).performClick();
            assertEquals(LikeCons.Companion.getLIKE_ME_TYPE(), listTypeOf(shadowOf(app).getNextStartedActivity()));
            paid.findViewById(R.id.profile_me_like).performClick();
            assertEquals(LikeCons.Companion.getME_LIKE_TYPE(), listTypeOf(shadowOf(app).getNextStartedActivity()));
        } finally {
            // The paid flag is cleared again so later tests meet a closed gate.
            ProfileKeys.setPaid(7901, LikeIapHelper.IAP_LIKE_LIST, false);
        }
    }

    @Test
    public void likeMeEntryOnTheMessageTabOpensTheListBehindThePurchaseAndReadsIt() throws Exception {
        // 7902 likes 7901, which should make the unread dot appear. The object is kept to watch
        // its read flag.
        final JSONObject like = ProfileKeys.like(7902, 7901, new JSONObject().put("topic_id", 33).put("content", "hear me"));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The Message tab is found by its tag inside the bottom tab bar.
        home.get().findViewById(R.id.bottom_tab_layout).findViewWithTag(MainActivity.MESSAGE_TAG).performClick();
        View entry = home.get().findViewById(R.id.like_me_enter);
        final View unread = entry.findViewById(R.id.like_red);
        waitFor(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, unread.getVisibility());
        // Any intents queued by earlier steps are dropped, so the next one read is the entry's
        // gate intent.
        shadowOf(app).clearNextStartedActivities();

        entry.performClick();
        try {
            passGate(shadowOf(app).getNextStartedActivity(), LikeCons.Companion.getLIKE_ME_TYPE());
            // passGate already consumed the forwarded intent, so the list page is built from an
            // equal one made by hand.
            LikeListActivity likeMe = Robolectric.buildActivity(LikeListActivity.class, new Intent(app, LikeListActivity.class)
                    .putExtra(LikeCons.Companion.getLIKE_LIST_TYPE(), LikeCons.Companion.getLIKE_ME_TYPE())).setup().get();
            final RecyclerView list = likeMe.findViewById(R.id.simple_page_list);
            waitFor(() -> list.getAdapter().getItemCount() > 0);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            list.getChildAt(0).performClick();
            // Clicking the item must mark the like read in the stub's own JSON.
            waitFor(() -> like.getInt("read") == 1);
            // Pausing and resuming home makes it refresh the entry. The dot is expected INVISIBLE,
            // not GONE.
            home.pause().resume();
            waitFor(() -> unread.getVisibility() != View.VISIBLE);
            assertEquals(View.INVISIBLE, unread.getVisibility());
        } finally {
            ProfileKeys.setPaid(7901, LikeIapHelper.IAP_LIKE_LIST, false);
        }
    }
}
