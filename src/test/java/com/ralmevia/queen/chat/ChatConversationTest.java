/*
 * Each test logs in a fresh user, creates peers, seeds messages through ChatTestSupport.send,
 * opens ChatMessageActivity, and checks what was stored in ChatKeys.pairs or BackendStub.files.
 * The tests cover history paging, text and voice sends, the back label's unread count from other
 * chats, and the topic chat's image lock. They also cover a type 2 contact's missing image button,
 * the reply needed before a picked image is sent, the gif wall's paging, and the server's tip
 * after too many unanswered sends.
 */
package com.ralmevia.queen.chat;

import static com.ralmevia.queen.chat.ChatTestSupport.login;
import static com.ralmevia.queen.chat.ChatTestSupport.peer;
import static com.ralmevia.queen.chat.ChatTestSupport.send;
import static com.ralmevia.queen.chat.ChatTestSupport.shows;
import static com.ralmevia.queen.chat.ChatTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralmevia.chatdata.entity.ChatContact;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.activity.ChatMessageActivity;
import com.ralmevia.queen.chat.fragment.ChatMainFragment;
import com.ralmevia.queen.emoji.gif.GifWallView;
import com.ralmevia.queen.match_pair.dialog.ImgLockTipDialog;
import com.ralmevia.queen.pick_local_img.crop.SureLocalImagePickDialog;
import com.ralmevia.queen.topic.entity.TopicEntity;
import com.ralmevia.stubserver.BackendStub;
import com.ralmevia.stubserver.ChatKeys;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * A conversation opened through ChatNavigator shows its latest page, loads older history, sends text, voice, a
 * picked image and gifs, shows other chats' unread count and the image lock; send errors show.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatConversationTest {

    /**
     * Set at the start of each test; open() and stored() read them.
     */
    private int me;
    private int peer;

    /**
     * Goes through ChatNavigator as the app does; it waits for the start, then builds the page
     * from that intent.
     */
    private ChatMessageActivity open() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        ChatNavigator.startMessageByUid(app, peer, new ChatNavigator.ChatPageParam(0, 6));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ChatMessageActivity.class, intent).setup().get();
    }

    /**
     * A pair's messages are kept under "smaller_larger" uid, so me 12 with peer 5 reads "5_12";
     * the result is null until anything has been stored for the pair.
     */
    private List<JSONObject> stored() {
        return ChatKeys.pairs.get(Math.min(me, peer) + "_" + Math.max(me, peer));
    }

    @Test
    public void opensWithHistoryAndSendsTextAndVoice() throws Exception {
        me = login("conversation-user");
        peer = peer("阿哲");
        // Thirteen rounds of two messages give 26 in all.
        for (int i = 1; i <= 13; i++) {
            send(me, peer, "我 " + i);
            send(peer, me, "他 " + i);
        }
        ChatMessageActivity page = open();
        RecyclerView list = page.findViewById(R.id.chat_messages);
        // The first page holds at least 20 of them; scrolling to the top must load older history
        // until all 26 show.
        waitFor(() -> list.getAdapter().getItemCount() >= 20);
        list.scrollToPosition(0);
        waitFor(() -> list.getAdapter().getItemCount() == 26);
        assertEquals(26, list.getAdapter().getItemCount());

        ((EditText) page.findViewById(R.id.chat_input)).setText("今晚有空吗");
        page.findViewById(R.id.chat_send).performClick();
        waitFor(() -> stored().size() == 27);
        // The new entry is the 27th, at index 26; its content field is itself a JSON string whose
        // content is the typed text.
        assertEquals("今晚有空吗", new JSONObject(stored().get(26).getString("content")).getString("content"));
        waitFor(() -> shows(list, "今晚有空吗"));
        assertTrue(shows(list, "今晚有空吗"));

        // Mounted storage is set before the record button is used; two clicks 300 ms apart start
        // and stop a take.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        page.findViewById(R.id.chat_record).performClick();
        Thread.sleep(300);
        page.findViewById(R.id.chat_record).performClick();
        waitFor(() -> stored().size() == 28);
        JSONObject voice = stored().get(27);
        assertEquals(6, voice.getInt("type"));
        String url = new JSONObject(voice.getString("content")).getString("url");
        // The url's last path segment names the upload in BackendStub.files, which must hold more
        // than 44 bytes.
        assertTrue(BackendStub.files.get(url.substring(url.lastIndexOf('/') + 1)).length > 44);
        assertEquals(28, list.getAdapter().getItemCount());
    }

    @Test
    public void pageShowsOtherChatsUnreadTheImageLockAndTheContactsInput() throws Exception {
        me = login("image-lock-user");
        peer = peer("阿青");
        // A second peer with two unread messages: the back label must read "< 2", counting that
        // other chat and not this chat's own message.
        int other = peer("阿白");
        send(other, me, "在吗");
        send(other, me, "回我");
        send(peer, me, "听听我唱的");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatMainFragment tab = ChatMainFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView contacts = tab.getView().findViewById(R.id.contact_list);
        waitFor(() -> contacts.getAdapter().getItemCount() == 2);
        contacts.measure(0, 0);
        contacts.layout(0, 0, 1080, 1920);
        // The row for 阿青 is found by its text rather than by its position.
        for (int i = 0; i < 2; i++) {
            if (shows(contacts.getChildAt(i), "阿青")) contacts.getChildAt(i).performClick();
        }
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        ChatMessageActivity page = Robolectric.buildActivity(ChatMessageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("< 2", ((TextView) page.findViewById(R.id.chat_back)).getText().toString());

        // A chat about a topic: images stay locked until the first reply is sent.
        TopicEntity topic = new TopicEntity();
        topic.topic_id = 77;
        topic.content = "唱一句";
        UserInfoEntity peerInfo = new UserInfoEntity();
        peerInfo.uid = peer;
        ChatNavigator.startTopicMessage(host, topic, peerInfo, 3);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        ChatMessageActivity topicPage = Robolectric.buildActivity(ChatMessageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView image = topicPage.findViewById(R.id.chat_image);
        // In a topic chat, the image button starts as a lock and opens ImgLockTipDialog; after a
        // recorded reply, it reads 图片 and the last stored message has type 12.
        assertEquals("🔒", image.getText().toString());
        image.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImgLockTipDialog);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        topicPage.findViewById(R.id.chat_record).performClick();
        Thread.sleep(300);
        topicPage.findViewById(R.id.chat_record).performClick();
        waitFor(() -> "图片".contentEquals(image.getText()));
        assertEquals(12, stored().get(stored().size() - 1).getInt("type"));
        assertEquals("图片", image.getText().toString());

        // A type 2 contact can't be sent images: its input has no image button.
        ChatContact typeTwo = new ChatContact();
        typeTwo.setPeer_id(other);
        typeTwo.setContact_type(2);
        ChatNavigator.startMessagePage(host, typeTwo, 0, true);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        ChatMessageActivity typeTwoPage = Robolectric.buildActivity(ChatMessageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, typeTwoPage.findViewById(R.id.chat_image).getVisibility());
    }

    @Test
    public void imagePickedOnThePageIsSentOnceThePeerAnswered() throws Exception {
        me = login("image-send-user");
        peer = peer("小雨");
        send(peer, me, "发张照片看看");
        ChatMessageActivity page = open();
        // The first tap is refused with a toast; only after the user's own text reply (two
        // messages stored) does the tap open SureLocalImagePickDialog.
        page.findViewById(R.id.chat_image).performClick();
        waitFor(() -> "对方回复后才能发送图片".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("对方回复后才能发送图片", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.chat_input)).setText("好");
        page.findViewById(R.id.chat_send).performClick();
        waitFor(() -> stored().size() == 2);
        page.findViewById(R.id.chat_image).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SureLocalImagePickDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_camera).performClick();
        // The camera is started for a result; the test writes the decoded bytes to a cache file
        // and returns that file's Uri as the result.
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        File shot = new File(page.getCacheDir(), "shot.png");
        byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", Base64.DEFAULT);
        Files.write(shot.toPath(), png);
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        waitFor(() -> stored().size() == 3);

        JSONObject image = stored().get(2);
        // The stored message has type 2, and its upload must match the written bytes exactly.
        assertEquals(2, image.getInt("type"));
        String url = new JSONObject(image.getString("content")).getString("url");
        assertArrayEquals(png, BackendStub.files.get(url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void gifWallOfNineteenPagesByTenAndSendsTheLast() throws Exception {
        me = login("gif-wall-user");
        peer = peer("小鹿");
        JSONArray gifs = new JSONArray();
        for (int i = 1; i <= 19; i++) {
            gifs.put(new JSONObject().put("url", "gif-" + i).put("title", "表情" + i));
        }
        // Registers a wall with id 19 holding 19 gifs, plus a tab for it; the panel's adapter must
        // then count two pages, and page 1 is shown next.
        ChatKeys.gifWalls.put(19, gifs);
        ChatKeys.gifTabs.put(new JSONObject().put("id", 19).put("name", "萌"));
        ChatMessageActivity page = open();
        page.findViewById(R.id.chat_emoji).performClick();
        ViewPager panel = page.findViewById(R.id.images_vp);
        waitFor(() -> panel.getAdapter().getCount() == 2);
        panel.setCurrentItem(1);
        waitFor(() -> lastGifPage(panel) != null);

        // At ten per page, the 19 gifs split into gifs 1–10 and 11–19, so position 8 on the
        // nine-item page is gif-19, stored with type 9.
        lastGifPage(panel).performItemClick(null, 8, 8);
        waitFor(() -> stored() != null && stored().size() == 1);
        assertEquals(9, stored().get(0).getInt("type"));
        assertEquals("gif-19", new JSONObject(stored().get(0).getString("content")).getString("url"));
    }

    /** The gif wall's page holding its last nine gifs, once the wall is built in the panel. */
    private static GridView lastGifPage(ViewGroup panel) {
        // Returns null until the panel holds a GifWallView and its pager has built the page with
        // nine items; waitFor keeps retrying until then.
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof GifWallView) {
                ViewGroup pages = panel.getChildAt(i).findViewById(R.id.face_viewPager);
                for (int p = 0; p < pages.getChildCount(); p++) {
                    GridView grid = pages.getChildAt(p).findViewById(R.id.chat_gif_gird);
                    if (grid.getAdapter().getCount() == 9) {
                        return grid;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void tooManyUnansweredMessagesShowsTheServersTip() throws Exception {
        me = login("eager-sender-user");
        peer = peer("小林");
        send(peer, me, "你好");
        ChatMessageActivity page = open();
        RecyclerView list = page.findViewById(R.id.chat_messages);
        EditText input = page.findViewById(R.id.chat_input);
        for (int i = 1; i <= 4; i++) {
            input.setText("第" + i + "条");
            page.findViewById(R.id.chat_send).performClick();
            // Expected stored counts for i = 1 to 4 are 2, 3, 4 and 4: the seeded message plus at
            // most three sends before the peer answers, so the fourth send is not stored.
            int sent = Math.min(i, 3);
            waitFor(() -> stored().size() == 1 + sent);
        }
        // The refusal shows up as the server's tip text inside the message list.
        waitFor(() -> shows(list, "对方回复前，最多发送3条消息"));

        assertEquals(4, stored().size());
        assertTrue(shows(list, "对方回复前，最多发送3条消息"));
    }
}
