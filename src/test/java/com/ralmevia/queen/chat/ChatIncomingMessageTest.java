/*
 * Drives two paths for incoming messages from start to finish. ChatTestSupport creates a signed-in
 * user and a stub peer, the peer's client posts to the backend stub, and the app receives the
 * messages over its connection. In the first test the conversation page is open, so each message
 * must land in its RecyclerView. In the second test no page is open, so each message must raise
 * its own notification, and a tap on it must route through PushTransActivity to the right
 * conversation. Delivery is asynchronous, so every check after a send first waits on the main
 * looper with waitFor.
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
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.activity.ChatMessageActivity;
import com.ralmevia.queen.chat.entity.ChatContactEntity;
import com.ralmevia.queen.chat.holder.InComingTopicHolder;
import com.ralmevia.queen.push.PushTransActivity;
import com.ralmevia.stubserver.conn.ConnStub;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A message the peer sends arrives over the long connection: the open conversation shows it, otherwise its own notification opens it. */
@RunWith(RobolectricTestRunner.class)
public class ChatIncomingMessageTest {

    @Test
    public void openConversationShowsPushedMessage() throws Exception {
        // A bare host activity gives ChatNavigator something to start from, and its shadow records
        // the intent that gets started.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        int me = login("open-chat-user");
        int peer = peer("小雨");
        // The conversation starts with the peer's reply to my topic.
        send(peer, me, 12, new JSONObject().put("topic", new JSONObject().put("content", "周末去哪玩"))
                .put("reply", new JSONObject().put("content_type", 0).put("content", new JSONObject().put("text", "去爬山"))).toString());
        // ChatNavigator starts the page asynchronously, so the test waits for a started intent and
        // then builds the page from it.
        ChatNavigator.startMessageByUid(app, peer, new ChatNavigator.ChatPageParam(0, 6));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        ChatMessageActivity page = Robolectric.buildActivity(ChatMessageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(R.id.chat_messages);
        // The next send happens only once the single earlier message is listed and ConnStub
        // reports the user online, so that message arrives as a push to an already-loaded page.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && ConnStub.isOnline(me));
        // Position 0 is the opening topic-and-reply message, which must be rendered by the
        // incoming-topic holder.
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof InComingTopicHolder);

        send(peer, me, "我到楼下了");
        waitFor(() -> shows(list, "我到楼下了"));

        assertTrue(shows(list, "我到楼下了"));
        // The count of two is the opening message plus the pushed text, which shows the push was
        // appended once and did not replace the list.
        assertEquals(2, list.getAdapter().getItemCount());

        // a narrow, tall GIF is fitted within the bubble's largest side
        send(peer, me, 9, new JSONObject().put("url", "").put("width", 100).put("height", 150).toString());
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Measuring and laying out in a 1080 by 1920 frame makes the RecyclerView create the
        // holder at position 2, so its image's layout params hold their computed size.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View gif = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image);
        // Only an upper bound is checked: the 100 by 150 image's height must not exceed
        // message_img_max_width.
        assertTrue(gif.getLayoutParams().height <= page.getResources().getDimensionPixelSize(R.dimen.message_img_max_width));
    }

    @Test
    public void withoutOpenPageEachNotificationOpensItsConversation() throws Exception {
        // No activity is built, so no conversation page is open when the messages arrive.
        Context app = RuntimeEnvironment.getApplication();
        int me = login("chat-away-user");
        int peer = peer("阿良");
        int later = peer("小北");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending starts only after the connection is up, so each message arrives as a push.
        waitFor(() -> ConnStub.isOnline(me));

        send(peer, me, "回个电话");
        // The count must grow to two, so the second peer's message adds its own notification
        // rather than updating the first one.
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        send(later, me, "在吗");
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2);

        // a tap on the first notification, after the second came
        Notification n = shadowOf(nm).getAllNotifications().stream()
                .filter(x -> "阿良".contentEquals(x.extras.getCharSequence(Notification.EXTRA_TITLE))).findFirst().get();
        // The last of the PendingIntent's saved intents is used to build PushTransActivity, as the
        // tap would launch it.
        Intent[] taps = shadowOf(n.contentIntent).getSavedIntents();
        PushTransActivity trans = Robolectric.buildActivity(PushTransActivity.class, taps[taps.length - 1]).setup().get();
        Intent open = shadowOf(trans).getNextStartedActivity();
        assertEquals(ChatMessageActivity.class.getName(), open.getComponent().getClassName());
        // The opened page carries the first peer's contact even though a later notification
        // exists, so the tap is not redirected to the newer conversation.
        assertEquals(peer, ((ChatContactEntity) open.getParcelableExtra("CONTACT")).getPeer_id());
    }
}
