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
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.activity.ChatMessageActivity;
import com.ralmevia.stubserver.BackendStub;
import com.ralmevia.stubserver.ChatKeys;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/** C2: a conversation opened through ChatNavigator shows its latest page, loads older history, sends text and voice; send errors show. */
@RunWith(RobolectricTestRunner.class)
public class ChatConversationTest {

    private int me;
    private int peer;

    private ChatMessageActivity open() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        ChatNavigator.startMessageByUid(app, peer, new ChatNavigator.ChatPageParam(0, 6));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ChatMessageActivity.class, intent).setup().get();
    }

    private List<JSONObject> stored() {
        return ChatKeys.pairs.get(Math.min(me, peer) + "_" + Math.max(me, peer));
    }

    @Test
    public void opensWithHistoryAndSendsTextAndVoice() throws Exception {
        me = login("c2-me");
        peer = peer("阿哲");
        for (int i = 1; i <= 13; i++) {
            send(me, peer, "我 " + i);
            send(peer, me, "他 " + i);
        }
        ChatMessageActivity page = open();
        RecyclerView list = page.findViewById(R.id.h10_chat_messages);
        waitFor(() -> list.getAdapter().getItemCount() >= 20);
        list.scrollToPosition(0);
        waitFor(() -> list.getAdapter().getItemCount() == 26);
        assertEquals(26, list.getAdapter().getItemCount());

        ((EditText) page.findViewById(R.id.h10_chat_input)).setText("今晚有空吗");
        page.findViewById(R.id.h10_chat_send).performClick();
        waitFor(() -> stored().size() == 27);
        assertEquals("今晚有空吗", new JSONObject(stored().get(26).getString("content")).getString("content"));
        waitFor(() -> shows(list, "今晚有空吗"));
        assertTrue(shows(list, "今晚有空吗"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        page.findViewById(R.id.h10_chat_record).performClick();
        Thread.sleep(300);
        page.findViewById(R.id.h10_chat_record).performClick();
        waitFor(() -> stored().size() == 28);
        JSONObject voice = stored().get(27);
        assertEquals(6, voice.getInt("type"));
        String url = new JSONObject(voice.getString("content")).getString("url");
        assertTrue(BackendStub.files.get(url.substring(url.lastIndexOf('/') + 1)).length > 44);
        assertEquals(28, list.getAdapter().getItemCount());
    }

    @Test
    public void tooManyUnansweredMessagesShowsTheServersTip() throws Exception {
        me = login("c2-eager");
        peer = peer("小林");
        send(peer, me, "你好");
        ChatMessageActivity page = open();
        RecyclerView list = page.findViewById(R.id.h10_chat_messages);
        EditText input = page.findViewById(R.id.h10_chat_input);
        for (int i = 1; i <= 4; i++) {
            input.setText("第" + i + "条");
            page.findViewById(R.id.h10_chat_send).performClick();
            int sent = Math.min(i, 3);
            waitFor(() -> stored().size() == 1 + sent);
        }
        waitFor(() -> shows(list, "对方回复前，最多发送3条消息"));

        assertEquals(4, stored().size());
        assertTrue(shows(list, "对方回复前，最多发送3条消息"));
    }
}
