/*
 * Checks that a user's chat data outlives closing the database. A message from the peer is
 * received and shown once, the page is destroyed, another account signs in and out, and the first
 * account signs in again. After the pair's entry is dropped from ChatKeys, both the contact list
 * and the page rebuilt from the same intent must still show the earlier data.
 */
package com.ralmevia.queen.chat;

import static com.ralmevia.queen.chat.ChatTestSupport.login;
import static com.ralmevia.queen.chat.ChatTestSupport.peer;
import static com.ralmevia.queen.chat.ChatTestSupport.send;
import static com.ralmevia.queen.chat.ChatTestSupport.shows;
import static com.ralmevia.queen.chat.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ralmevia.chatdata.ChatDBManager;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.activity.ChatMessageActivity;
import com.ralmevia.stubserver.ChatKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The per-user chat database keeps contacts and messages when it is closed and opened again. */
@RunWith(RobolectricTestRunner.class)
public class ChatStorageTest {

    @Test
    public void contactsAndMessagesSurviveReopeningTheUsersDatabase() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        int me = login("chat-storage-user");
        int peer = peer("老周");
        send(peer, me, "明天见");
        ChatNavigator.startMessageByUid(app, peer, new ChatNavigator.ChatPageParam(0, 6));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<ChatMessageActivity> first = Robolectric.buildActivity(ChatMessageActivity.class, intent).setup();
        // Waiting until the one message is listed means it has been received and stored before the
        // page is torn down.
        waitFor(() -> ((RecyclerView) first.get().findViewById(R.id.chat_messages)).getAdapter().getItemCount() == 1);
        // The full lifecycle teardown ensures no page is alive while the accounts change.
        first.pause().stop().destroy();

        // Another account's database replaces this one, then this account signs in again.
        QueenUserManager.ins().logout();
        login("chat-storage-other-user");
        QueenUserManager.ins().logout();
        login("chat-storage-user");
        // The key is the smaller uid, an underscore, then the larger uid; for example, uids 10 and
        // 50001 give "10_50001" whichever of them is the user.
        ChatKeys.pairs.remove(Math.min(me, peer) + "_" + Math.max(me, peer));

        // The contacts read straight from ChatDBManager after signing in again must start with the
        // peer.
        assertEquals(peer, ChatDBManager.loadAllContacts().get(0).getPeer_id());
        // The page is rebuilt from the saved intent, and it must show the earlier message again.
        ChatMessageActivity again = Robolectric.buildActivity(ChatMessageActivity.class, intent).setup().get();
        RecyclerView list = again.findViewById(R.id.chat_messages);
        waitFor(() -> shows(list, "明天见"));
        assertTrue(shows(list, "明天见"));
    }
}
