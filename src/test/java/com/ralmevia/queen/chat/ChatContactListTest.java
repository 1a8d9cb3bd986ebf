/*
 * Seeds two messages from a new peer to a logged-in user, hosts ChatMainFragment in a bare
 * FragmentActivity, and waits for one contact row and an unread count of 2 from its listener.
 * After a layout pass, it checks that the row shows the peer's name, the last message and the
 * count. Tapping the row must start ChatMessageActivity with the contact as the CONTACT extra.
 */
package com.ralmevia.queen.chat;

import static com.ralmevia.queen.chat.ChatTestSupport.login;
import static com.ralmevia.queen.chat.ChatTestSupport.peer;
import static com.ralmevia.queen.chat.ChatTestSupport.send;
import static com.ralmevia.queen.chat.ChatTestSupport.shows;
import static com.ralmevia.queen.chat.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.ralmevia.chatdata.ChatDBManager;
import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.activity.ChatMessageActivity;
import com.ralmevia.queen.chat.entity.ChatContactEntity;
import com.ralmevia.queen.chat.fragment.ChatMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Message tab lists the conversations from the local chat database, shows the unread badge, and a tap opens one. */
@RunWith(RobolectricTestRunner.class)
public class ChatContactListTest {

    @Test
    public void messageTabListsContactsWithBadgeAndOpensConversation() throws Exception {
        int me = login("contact-list-user");
        int peer = peer("小红");
        send(peer, me, "在吗");
        send(peer, me, "周末去爬山吗");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatMainFragment tab = ChatMainFragment.newInstance();
        // A one-element array, so that the lambda can write to it; -1 marks that no callback has
        // come yet.
        int[] badge = {-1};
        tab.setOnMessageChangeListener(count -> badge[0] = count);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView list = tab.getView().findViewById(R.id.contact_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && badge[0] == 2);

        assertEquals(2, badge[0]);
        assertNotNull(ChatDBManager.findContactByPeerId(peer));
        // Without measure and layout, the RecyclerView has no child views for shows or getChildAt
        // to find.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(shows(list, "小红"));
        assertTrue(shows(list, "周末去爬山吗"));
        assertTrue(shows(list, "2"));

        list.getChildAt(0).performClick();
        // The start is waited for rather than read at once, in case the click's handling is
        // posted.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatMessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(peer, ((ChatContactEntity) open.getParcelableExtra("CONTACT")).getPeer_id());
    }
}
