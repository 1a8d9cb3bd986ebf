/*
 * Hosts one conversation and acts as the presenter's view. onCreate wires the message list, whose
 * holders are chosen per message by content checkers on UiMessageEntity. It then binds the
 * presenter and registers it as a lifecycle observer before handing it the intent. Text, voice,
 * gif and image input become entities passed to the presenter, with type numbers that match
 * MessageEntityParser. The presenter calls back with message lists and states, which are built
 * into UiMessageEntity by presenter.buildUiMessage and merged into the adapter by seq id. The
 * image lock flag is written on the UI thread and checked before picking.
 */
package com.ralmevia.queen.chat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmevia.chatdata.entity.IChatMessage;
import com.ralmevia.chatui.messages.MessageHolders;
import com.ralmevia.chatui.messages.MessagesListAdapter;
import com.ralmevia.chatui.view.MessageStatusView;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.audio.VoiceRecorder;
import com.ralmevia.queen.chat.ChatMessageContract;
import com.ralmevia.queen.chat.MessageEntityParser;
import com.ralmevia.queen.chat.entity.HiChatEntity;
import com.ralmevia.queen.chat.entity.UiMessageEntity;
import com.ralmevia.queen.chat.entity.msg_entity.MsgText;
import com.ralmevia.queen.chat.holder.ChatMessageTipHolder;
import com.ralmevia.queen.chat.holder.InComingGifHolder;
import com.ralmevia.queen.chat.holder.InComingTopicHolder;
import com.ralmevia.queen.chat.holder.InComingTopicLikeHolder;
import com.ralmevia.queen.chat.holder.InComingVoiceHolder;
import com.ralmevia.queen.chat.holder.IncomingTopicSingHolder;
import com.ralmevia.queen.chat.holder.IncomingTopicSingLikeHolder;
import com.ralmevia.queen.chat.holder.OutComingGifHolder;
import com.ralmevia.queen.chat.holder.OutComingTopicHolder;
import com.ralmevia.queen.chat.holder.OutComingTopicLikeHolder;
import com.ralmevia.queen.chat.holder.OutComingVoiceHolder;
import com.ralmevia.queen.chat.holder.OutcomingTopicSingHolder;
import com.ralmevia.queen.chat.holder.OutcomingTopicSingLikeHolder;
import com.ralmevia.queen.chat.presenter.ChatMessagePresenter;
import com.ralmevia.queen.emoji.ChatImgWallView;
import com.ralmevia.queen.emoji.emoji.EmojiIconView;
import com.ralmevia.queen.pick_local_img.ImageFinishEntity;
import com.ralmevia.queen.util.FileUtils;
import com.ralmevia.queen.util.PickImageDialogs;
import com.ralmevia.queen.util.event.PhotoSelectedEvent;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The conversation page: the message list, the input with the emoji/gif panel and the image picker, and
 * the presenter's results (first screen, newer and older messages, send states and send errors, other
 * chats' unread count on the back button, the image lock on the image button).
 */
public class ChatMessageActivity extends AppCompatActivity implements ChatMessageContract.ChatMessageView {
    /**
     * Content type ids for MessageHolders; each pairs one checker below with an incoming and an
     * outgoing holder and layout.
     */
    private static final byte TYPE_VOICE = 1;
    private static final byte TYPE_GIF = 2;
    private static final byte TYPE_TIP = 3;
    private static final byte TYPE_TOPIC_SING = 4;
    private static final byte TYPE_TOPIC = 5;
    private static final byte TYPE_TOPIC_SING_LIKE = 6;
    private static final byte TYPE_TOPIC_LIKE = 7;
    /** The picker's own default code: its album, camera and gallery all answer with it. */
    private static final int REQUEST_CODE_IMAGE = 1001;

    /**
     * One presenter per activity instance, created with the field so it already exists when
     * onCreate binds it.
     */
    private final ChatMessagePresenter presenter = new ChatMessagePresenter();
    private MessagesListAdapter<UiMessageEntity> adapter;
    private RecyclerView messageList;
    private EditText input;
    private ChatImgWallView imgWall;
    /**
     * Non-null only while a recording is in progress; toggleRecord uses it as its start/stop
     * state.
     */
    private VoiceRecorder recorder;
    /**
     * Mirrors the last value given to imgUnlockStatusChange; it is set on the UI thread and read
     * by pickImage on click.
     */
    private boolean imgLocked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_message_activity);
        messageList = findViewById(R.id.chat_messages);
        input = findViewById(R.id.chat_input);
        imgWall = findViewById(R.id.chat_img_wall);

        // Each checker decides whether a message uses that type's holders. A voice message that
        // also carries a topic fails the voice checker and can only match the topic ones. A topic
        // or topic like with content_type 2 satisfies both its sing checker and the plain one, and
        // the sing variant is registered first.
        MessageHolders holders = new MessageHolders()
                .registerContentType(TYPE_TIP, ChatMessageTipHolder.class, R.layout.chat_item_tip,
                        ChatMessageTipHolder.class, R.layout.chat_item_tip, (MessageHolders.ContentChecker<UiMessageEntity>) (m, t) -> m.getUiTip() != null)
                .registerContentType(TYPE_VOICE, InComingVoiceHolder.class, R.layout.chat_item_voice_in,
                        OutComingVoiceHolder.class, R.layout.chat_item_voice_out, (MessageHolders.ContentChecker<UiMessageEntity>) (m, t) -> m.getUiVoice() != null && m.getMsgTopic() == null)
                .registerContentType(TYPE_GIF, InComingGifHolder.class, R.layout.chat_item_gif_in,
                        OutComingGifHolder.class, R.layout.chat_item_gif_out, (MessageHolders.ContentChecker<UiMessageEntity>) (m, t) -> m.getMsgGif() != null)
                .registerContentType(TYPE_TOPIC_SING, IncomingTopicSingHolder.class, R.layout.chat_item_topic_sing,
                        OutcomingTopicSingHolder.class, R.layout.chat_item_topic_sing, (MessageHolders.ContentChecker<UiMessageEntity>) (m, t) -> m.getMsgTopic() != null && m.getMsgTopic().topic != null && m.getMsgTopic().topic.content_type == 2)
                .registerContentType(TYPE_TOPIC, InComingTopicHolder.class, R.layout.chat_item_topic_in,
                        OutComingTopicHolder.class, R.layout.chat_item_topic_out, (MessageHolders.ContentChecker<UiMessageEntity>) (m, t) -> m.getMsgTopic() != null)
                .registerContentType(TYPE_TOPIC_SING_LIKE, IncomingTopicSingLikeHolder.class, R.layout.chat_item_topic_sing_like_in,
                        OutcomingTopicSingLikeHolder.class, R.layout.chat_item_topic_sing_like_out, (MessageHolders.ContentChecker<UiMessageEntity>) (m, t) -> m.getMsgTopicLike() != null && m.getMsgTopicLike().topic != null && m.getMsgTopicLike().topic.content_type == 2)
                .registerContentType(TYPE_TOPIC_LIKE, InComingTopicLikeHolder.class, R.layout.chat_item_topic_in,
                        OutComingTopicLikeHolder.class, R.layout.chat_item_topic_out, (MessageHolders.ContentChecker<UiMessageEntity>) (m, t) -> m.getMsgTopicLike() != null);
        // The current user's uid is passed as a string along with the holders. The image loader
        // turns a null url into a null Uri instead of parsing it.
        adapter = new MessagesListAdapter<>(String.valueOf(QueenUserManager.ins().getUid()), holders,
                (view, url) -> view.setImageURI(url == null ? null : android.net.Uri.parse(url)));
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageList.setAdapter(adapter);
        // Checks run in order. A voice message goes to onItemSwipe even if it failed, and gif or
        // image messages open the item menu. Only other messages in one of the two failed states
        // open the detail; any other tap does nothing.
        adapter.setOnMessageClickListener((holder, message) -> {
            if (message.getUiVoice() != null) {
                presenter.onItemSwipe(messageList, this, holder, adapter, message);
            } else if (message.getMsgGif() != null || message.getImageUrl() != null) {
                presenter.showItemMenu(this, holder.itemView, message);
            } else if (message.getMsgUiStatus() == MessageStatusView.STATUS_FAILED || message.getMsgUiStatus() == MessageStatusView.STATUS_FAILED_REJECTED) {
                presenter.showMessageDetail(this, message);
            }
        });
        adapter.setOnMessageLongClickListener((holder, message) -> presenter.showMessageMenuFor(this, holder.itemView, message));
        adapter.setLoadMoreListener(total -> {
            if (total > 0) {
                presenter.clearMessages();
            }
        });

        findViewById(R.id.chat_back).setOnClickListener(v -> finish());
        findViewById(R.id.chat_more).setOnClickListener(v -> presenter.dismissDialogs(this));
        findViewById(R.id.chat_send).setOnClickListener(v -> sendText());
        findViewById(R.id.chat_record).setOnClickListener(v -> toggleRecord((TextView) v));
        findViewById(R.id.chat_image).setOnClickListener(v -> pickImage());
        findViewById(R.id.chat_emoji).setOnClickListener(v ->
                imgWall.setVisibility(imgWall.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        imgWall.setOnEmojiconClickedListener(emojicon -> EmojiIconView.insertEmojicon(input, emojicon));
        // A picked gif is sent as type 9, the number MessageEntityParser maps to MsgGif.
        imgWall.setOnGifItemClickListener((position, view, gif) -> presenter.onResultReceived(gif, 9));

        // Order matters: bind the view, observe the lifecycle, then handle the intent. showTitle
        // comes after, so it reads the peer the presenter holds once the intent is handled.
        presenter.bindView(this);
        getLifecycle().addObserver(presenter);
        presenter.handleIntent(getIntent());
        showTitle();
        // Registered here and unregistered in onDestroy, so onPhotoSelected receives events
        // between creation and destruction.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent; the presenter and the title
        // are then refreshed for it.
        setIntent(intent);
        presenter.handleIntent(intent);
        showTitle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Report results only show a toast. Image results also need a data intent, so a cancelled
        // or empty pick sends nothing.
        if (requestCode == ChatMessagePresenter.REQUEST_CODE_REPORT && resultCode == RESULT_OK) {
            ToastUtils.showToast("举报成功");
        } else if (requestCode == REQUEST_CODE_IMAGE && resultCode == RESULT_OK && data != null) {
            savePicked(data);
        }
    }

    /** Locked: the lock tip; else the send switch is asked (closed: the presenter's tip) before picking. */
    private void pickImage() {
        // A locked image button shows the lock dialog without asking the server.
        if (imgLocked) {
            presenter.createImgLockDialog(this).show();
            return;
        }
        // The switch answer is observed on the main thread because the pick dialog is shown from
        // doOnNext. The dialog opens only when requestSendSwitch emits, and the subscription is
        // added to the presenter's list.
        presenter.addSubscription(presenter.requestSendSwitch().observeOn(AndroidSchedulers.mainThread())
                .doOnNext(rsp -> PickImageDialogs.showPickDialog(this, "ChatMessageActivity", REQUEST_CODE_IMAGE))
                .subscribe(new DefaultSubscriber("requestSendSwitch")));
    }

    /** The gallery answers a uri, the camera without an output file a thumbnail: kept as a file to send. */
    private void savePicked(Intent data) {
        // path stays null when there is neither a uri nor a thumbnail, or when copying gives no
        // path; then nothing is sent.
        String path = null;
        Bitmap thumbnail = data.getParcelableExtra("data");
        // A uri wins over a thumbnail; the cache copy is named chat_img_ followed by the current
        // time in milliseconds.
        if (data.getData() != null) {
            path = FileUtils.copyToCache(this, data.getData(), "chat_img_" + System.currentTimeMillis());
        } else if (thumbnail != null) {
            File file = new File(getCacheDir(), "chat_img_" + System.currentTimeMillis());
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect here.
                thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);
                path = file.getPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (path != null) {
            // Both sources go through onPhotoSelected with this page's request code, the same
            // route the album's event takes.
            onPhotoSelected(new PhotoSelectedEvent(path, REQUEST_CODE_IMAGE));
        }
    }

    /** The album's pick comes back cropped, as this event. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoSelected(PhotoSelectedEvent event) {
        // Events carrying another request code are ignored here.
        if (event.requestCode == REQUEST_CODE_IMAGE) {
            ImageFinishEntity picked = new ImageFinishEntity();
            picked.path = event.path;
            presenter.onImagePicked(picked);
        }
    }

    /**
     * Shows the peer's nick, or an empty title while the presenter has no peer user.
     */
    private void showTitle() {
        UserInfoEntity peer = presenter.getPeerUser();
        ((TextView) findViewById(R.id.chat_title)).setText(peer == null ? "" : peer.nick);
    }

    private void sendText() {
        // Text that is empty after trimming, such as only spaces, is not sent, and the input keeps
        // what was typed.
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        MsgText msgText = new MsgText();
        msgText.content = text;
        // Type 1 is the number MessageEntityParser maps to MsgText; the input is cleared only
        // after the message is handed off.
        presenter.onResultReceived(msgText, 1);
        input.setText("");
    }

    /** First tap starts recording a voice message, the second stops it and hands it to the presenter. */
    private void toggleRecord(TextView button) {
        if (recorder == null) {
            recorder = new VoiceRecorder(presenter.getPageFrom(), null);
            recorder.startRecording();
            button.setText("■");
            return;
        }
        recorder.stopRecording();
        // The file path and the duration, cast to int, go to the presenter's audio controller.
        // Clearing recorder makes the next tap start a new recording.
        presenter.getAudioController().onRecordComplete(recorder.getFilePath(), (int) recorder.getRecordDuration());
        recorder = null;
        button.setText("🎤");
    }

    /**
     * Converts the messages in order using each one's seq id. Messages the presenter cannot build
     * come back null and are dropped, so the result may be shorter than the input.
     */
    private List<UiMessageEntity> toUi(List<IChatMessage> messages) {
        List<UiMessageEntity> list = new ArrayList<>();
        for (IChatMessage message : messages) {
            UiMessageEntity ui = presenter.buildUiMessage(message, message.getSeq_id());
            if (ui != null) {
                list.add(ui);
            }
        }
        return list;
    }

    /**
     * Seq id is the merge key. A message already shown with the same seq id, such as a sent
     * message whose state changes, is updated in place; otherwise it is appended. A message the
     * presenter cannot build is ignored.
     */
    private void addOrUpdate(IChatMessage message) {
        UiMessageEntity ui = presenter.buildUiMessage(message, message.getSeq_id());
        if (ui == null) {
            return;
        }
        if (adapter.getMessageBySeqId(message.getSeq_id()) != null) {
            adapter.update(ui);
        } else {
            adapter.addToEnd(ui, true);
        }
    }

    @Override
    public void releaseMatch(boolean unlike, String msg) {
        // unlike closes the page; otherwise msg is shown only when it is not empty.
        if (unlike) {
            finish();
        } else if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void sendMessageNetCallback(IChatMessage message, int code, long time, boolean isSuccess) {
        // Only the returned message is used here, and it is merged by seq id through addOrUpdate.
        if (message != null) {
            addOrUpdate(message);
        }
    }

    @Override
    public void firstScreenMessages(List<IChatMessage> messages) {
        // Replaces everything shown, then scrolls to the last item. Math.max keeps the position at
        // 0 for an empty list, where getItemCount() - 1 would be -1.
        adapter.clear();
        adapter.addToEnd(toUi(messages));
        messageList.scrollToPosition(Math.max(0, adapter.getItemCount() - 1));
    }

    @Override
    public void historyMessageGet(List<IChatMessage> messages) {
        // Messages already shown with the same seq id are skipped, so overlapping pages do not
        // repeat items. The rest are prepended in one call.
        List<UiMessageEntity> older = new ArrayList<>();
        for (UiMessageEntity ui : toUi(messages)) {
            if (adapter.getMessageBySeqId(ui.getMsgUiSeqId()) == null) {
                older.add(ui);
            }
        }
        adapter.addToStart(older);
    }

    @Override
    public void newMessages(List<IChatMessage> messages) {
        if (messages == null) {
            return;
        }
        // Each message is merged by seq id, so one that is already shown is updated rather than
        // added again.
        for (IChatMessage message : messages) {
            addOrUpdate(message);
        }
    }

    @Override
    public void refreshUnreadMsg(int num) {
        // Posted to the UI thread. The back button shows the count: 3 gives "< 3", while 0 or less
        // gives "<".
        runOnUiThread(() -> ((TextView) findViewById(R.id.chat_back)).setText(num > 0 ? "< " + num : "<"));
    }

    /** A type 2 contact gets no image send switch from the presenter, so its input has no image button. */
    @Override
    public void bottomInputViewType(int chatMsgShowType) {
        findViewById(R.id.chat_image).setVisibility(chatMsgShowType == 2 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void clearAllMessage() {
        adapter.clear();
    }

    /** The presenter passes whether images are unlocked (the two have talked). */
    @Override
    public void handleContactStatus(boolean isStatus) {
        // The flag is inverted: a status of true (unlocked) means no lock.
        imgUnlockStatusChange(!isStatus);
    }

    @Override
    public void showImgCloseTip() {
        ToastUtils.showToast("对方回复后才能发送图片");
    }

    @Override
    public void showImgUnlockPop() {
        ToastUtils.showToast("已解锁发送图片");
    }

    @Override
    public void imgUnlockStatusChange(boolean isImgLock) {
        // The flag and the button label change together on the UI thread, so pickImage, which runs
        // on click, sees the value the label shows.
        runOnUiThread(() -> {
            imgLocked = isImgLock;
            ((TextView) findViewById(R.id.chat_image)).setText(isImgLock ? "🔒" : "图片");
        });
    }

    @Override
    public void onChatMsgNetCallback(IChatMessage message, int errorCode, String errorMsg, long messageId, boolean isMessageExist) {
        runOnUiThread(() -> presenter.handleMessageAction(this, adapter, message, errorCode, errorMsg, messageId));
    }

    @Override
    public void sendHiChat(HiChatEntity hiChatEntity) {
        // The greeting's content is parsed by its type. An unknown type or unparsable JSON gives
        // null, and then the greeting is not sent. Otherwise the type is forwarded unchanged, so
        // type 10 goes out as type 10.
        Object entity = MessageEntityParser.parseMessage(hiChatEntity.type, hiChatEntity.content);
        if (entity != null) {
            presenter.onResultReceived(entity, hiChatEntity.type);
        }
    }
}
