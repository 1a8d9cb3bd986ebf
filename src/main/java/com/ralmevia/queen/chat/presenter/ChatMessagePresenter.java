/*
 * Runs a one-to-one chat screen: it copies the contact, status, user and topic from the launching
 * Intent into a ChatMessageModel, asks the model for messages and sends, and pushes every result
 * back to a weakly held view. Outgoing messages go through onResultReceived or onMessageUpdate,
 * and the inner callbacks forward each outcome to the view; the first normal success also unlocks
 * images in the model. The lifecycle-annotated methods drive registration: onResume registers the
 * push listener, loads the first screen once and refreshes the peer profile, onPause stops audio
 * and unregisters, and onDestroy tears everything down. All Rx work is collected in one
 * CompositeSubscription, which is cleared in onDestroyView. The class also builds the dialogs,
 * popups and voice playback chain that the view triggers.
 */
package com.ralmevia.queen.chat.presenter;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralmevia.chatdata.ChatDataManager;
import com.ralmevia.chatdata.entity.ChatMessage;
import com.ralmevia.chatdata.entity.IChatMessage;
import com.ralmevia.chatui.commons.payload.IMessage;
import com.ralmevia.chatui.messages.MessagesListAdapter;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.serviceinfo.ServiceInfoManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.audio.MediaManager;
import com.ralmevia.queen.audio.QueenAudioViewManager;
import com.ralmevia.queen.audio.VoiceLinePlayView;
import com.ralmevia.queen.audio.control.AudioController;
import com.ralmevia.queen.base.PageLauncher;
import com.ralmevia.queen.base.dialog.CommonPopupWindow;
import com.ralmevia.queen.base.dialog.DialogTwoButton;
import com.ralmevia.queen.base.dialog.QueenBottomSheetDialog;
import com.ralmevia.queen.base.dialog.ScanImageDialog;
import com.ralmevia.queen.chat.ChatMessageContract;
import com.ralmevia.queen.chat.ChatNetManager;
import com.ralmevia.queen.chat.PushMessageHandler;
import com.ralmevia.queen.chat.listener.MessageSendListener;
import com.ralmevia.queen.chat.contact.ChatMessageModel;
import com.ralmevia.queen.chat.entity.ChatContactEntity;
import com.ralmevia.queen.chat.entity.ChatSendMsgResultEntity;
import com.ralmevia.queen.chat.entity.HiChatRspEntity;
import com.ralmevia.queen.chat.entity.MessageContactStatusEntity;
import com.ralmevia.queen.chat.entity.PushTipEntity;
import com.ralmevia.queen.chat.entity.SendSwitchEntity;
import com.ralmevia.queen.chat.entity.UiMessageEntity;
import com.ralmevia.queen.chat.entity.msg_entity.MsgImage;
import com.ralmevia.queen.chat.entity.msg_entity.MsgTopic;
import com.ralmevia.queen.chat.entity.msg_entity.MsgVoice;
import com.ralmevia.queen.chat.event.ContactBreakIceEvent;
import com.ralmevia.queen.chat.event.MsgComeEvent;
import com.ralmevia.queen.chat.holder.BaseTopicSingHolder;
import com.ralmevia.queen.chat.holder.BaseVoiceHolder;
import com.ralmevia.queen.chat.holder.InComingVoiceHolder;
import com.ralmevia.queen.chat.holder.TopicHolder;
import com.ralmevia.queen.chat.view.ChatMoreSelectorView;
import com.ralmevia.queen.chat.view.prompt.PromptAdapter;
import com.ralmevia.queen.chat.view.prompt.PromptPopup;
import com.ralmevia.queen.match_pair.dialog.ImgLockTipDialog;
import com.ralmevia.queen.pick_local_img.ImageFinishEntity;
import com.ralmevia.queen.profile.Entity.UserEntity;
import com.ralmevia.queen.profile.ProfileNavigator;
import com.ralmevia.queen.profile.ProfileNetmanager;
import com.ralmevia.queen.profile.UserInfoLoader;
import com.ralmevia.queen.profile.event.ProfileUpdateEvent;
import com.ralmevia.queen.push.PushBadgeManager;
import com.ralmevia.queen.push.PushRegisterManager;
import com.ralmevia.queen.report.ReportNavigator;
import com.ralmevia.queen.event.JsonEventDispatcher;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.queen.util.BitmapUtil2;
import com.ralmevia.queen.topic.entity.TopicContent;
import com.ralmevia.queen.topic.entity.TopicEntity;
import com.ralmevia.queen.topic.entity.TopicReplyInfoEntity;
import com.ralmevia.track.codegen.TrackBjBreakchatClick;
import com.ralmevia.track.codegen.TrackBjQuitMatch;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds no strong reference to the view; every view call goes through getView() and is skipped
 * when no view is bound or it has been collected.
 */
public class ChatMessagePresenter implements ChatMessageContract.IMessagePresenter {

    /**
     * Request code passed to ReportNavigator.openReport from bindActivity.
     */
    public static final int REQUEST_CODE_REPORT = 1011;
    public static final int REQUEST_CODE_VERIFY = 1014;

    /**
     * Single owner of contact, topic, user info and message state; every query in this class reads
     * from or writes to it.
     */
    private ChatMessageContract.ChatMessageModel chatModel = new ChatMessageModel();
    /**
     * Null until bindView runs, so getView() returns null before binding.
     */
    private WeakReference<ChatMessageContract.ChatMessageView> viewRef;

    /**
     * Cleared in onDestroyView; clear unsubscribes everything added so far but leaves the
     * composite usable for later additions.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private int showType;
    /**
     * Set from the Intent and subtracted from the badge total on the next onResume that has a
     * view, then reset to 0 so later resumes do not subtract it again.
     */
    private int unreadCount;

    private ScanImageDialog scanImageDialog;
    private QueenBottomSheetDialog moreDialog;

    private int pageFrom;
    /**
     * Set only in SendResultCallback, on the send that first unlocks images, when that message has
     * type 12 and pageFrom is 0; read by onDestroy to post the break-ice event.
     */
    private boolean breakIceStarted = false;
    /**
     * Becomes true only when FirstScreenMessagesAction delivers a non-null list to a bound view,
     * and never goes back to false; initPresenter uses it so the first-screen load runs once per
     * presenter.
     */
    private boolean firstScreenLoaded = false;

    /**
     * Registered in onResume and unregistered in onDestroyView.
     */
    private ProfileUpdateSubscriber profileUpdateSubscriber = new ProfileUpdateSubscriber();
    /**
     * Registered with JsonEventDispatcher in onResume and unregistered in both onPause and
     * onDestroyView.
     */
    private ChatEventListener chatEventListener = new ChatEventListener();

    @Override
    public void handleIntent(@NonNull Intent intent) {
        ChatContactEntity contact = intent.getParcelableExtra("CONTACT");
        MessageContactStatusEntity contactStatus = intent.getParcelableExtra("CONTACT_STATUS");
        UserInfoEntity user = intent.getParcelableExtra("USER_INFO");
        TopicEntity topic = intent.getParcelableExtra("TOPIC");
        pageFrom = intent.getIntExtra("PAGE_FROM", 6);
        int showType = intent.getIntExtra("SHOW_TYPE", 0);
        int unReadCount = intent.getIntExtra("UN_READ_CNT", 0);
        setShowType(showType);
        setUnreadCount(unReadCount);

        // Closes the image preview and the more sheet built for the previous contact before the
        // model is overwritten.
        dismissPopups();

        // Later lines call contact.getContact_type() and hand the contact to the model, so an
        // empty entity replaces null.
        if (contact == null) {
            contact = new ChatContactEntity();
        }

        chatModel.setContact(contact);
        chatModel.setSelfUserInfo(user);
        chatModel.setTopic(topic);
        chatModel.setContactStatus(contactStatus);

        // If handleIntent runs before bindView, only the model is updated; the view reads that
        // state later.
        if (getView() != null) {
            getView().bottomInputViewType(contact.getContact_type());
            getView().handleContactStatus(chatModel.isImgUnlocked());
        }
        onRefresh();
    }

    private void dismissPopups() {
        // Any exception thrown by dismiss is printed and swallowed, so handleIntent always goes on
        // to load the new contact.
        try {
            if (scanImageDialog != null) {
                scanImageDialog.dismiss();
            }

            if (moreDialog != null) {
                moreDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindView(ChatMessageContract.ChatMessageView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void initPresenter() {
        // Runs from onResume on every resume, but the flag stops any reload once a first screen
        // has reached the view.
        if (firstScreenLoaded) {
            // 由于此方法在onResume中，只有第一次才执行
            return;
        }
        // FirstScreenMessagesAction receives the list and sets firstScreenLoaded;
        // DefaultSubscriber only handles the terminal events.
        Subscription sub = chatModel.loadMessages(chatModel.getMessageCount(), new FirstScreenMessagesAction())
                .subscribe(new DefaultSubscriber("getFirstMessages"));
        subscriptions.add(sub);
    }

    @Override
    public boolean canLoadMore() {
        return chatModel.getUserInfo() != null && chatModel.getUserInfo().isAnonymous();
    }

    @Override
    public int getUnreadTotal() {
        return chatModel.getUnreadCount();
    }

    @Override
    public Observable<RspQueenDefault<SendSwitchEntity>> requestSendSwitch() {
        if (getUnreadTotal() != 2) {
            return chatModel.fetchSendSwitch()
                    .filter(response -> filterImgSwitch(response));
        }
        return Observable.empty();
    }

    /**
     * 图片发送开关关闭时显示提示，返回开关是否打开
     */
    private Boolean filterImgSwitch(RspQueenDefault response) {
        boolean isSendSwitchOpen = response.getResultEntity() != null && ((SendSwitchEntity) response.getResultEntity()).isImgOk();
        if (!isSendSwitchOpen && getView() != null) {
            getView().showImgCloseTip();
        }
        return isSendSwitchOpen;
    }

    @Override
    public void onRefresh() {
        if (!isImgLocked() && getView() != null) { // 没有解锁
            getView().imgUnlockStatusChange(true);
            return;
        }

        if (!isContactBlocked() && getView() != null && isImgLocked()) {
            getView().imgUnlockStatusChange(false);
            return;
        }

        // The result touches the view, so it is observed on the main thread.
        Subscription sub = chatModel.fetchSendSwitch()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> updateImgUnlockStatus(response))
                .subscribe(new DefaultSubscriber("checkSendStatus"));
        subscriptions.add(sub);
    }

    private void updateImgUnlockStatus(RspQueenDefault response) {
        // The view receives the inverse of the switch: an open switch (isImgOk true) sends false.
        boolean isSendSwitchOpen = response.getResultEntity() != null && ((SendSwitchEntity) response.getResultEntity()).isImgOk();
        if (getView() != null) {
            getView().imgUnlockStatusChange(!isSendSwitchOpen);
        }
    }

    @Override
    public void onPageShow() {
        TrackBjQuitMatch quitMatch = new TrackBjQuitMatch();
        quitMatch.obj_uid = String.valueOf(getPageFrom());
        TrackerReporter.report(quitMatch);
        Subscription sub = ChatNetManager.INSTANCE
                .releaseMatch(chatModel.getMessageCount())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> onQuitMatchResult(response))
                .subscribe(new DefaultSubscriber("releaseMatch"));
        subscriptions.add(sub);
    }

    private void onQuitMatchResult(RspQueenDefault response) {
        if (getView() != null) {
            // The view is told the outcome even on failure; only a success refreshes the model's
            // messages.
            getView().releaseMatch(response.isSuccess, response.getErrorMessage());
        }

        if (response.isSuccess) {
            chatModel.refreshMessages();
        }
    }

    @Override
    public void onPageHide() {
        Subscription sub = chatModel.clearHistory()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> onClearMessagesResult(response))
                .subscribe(new DefaultSubscriber("clearAllMessage"));
        subscriptions.add(sub);
    }

    private void onClearMessagesResult(RspQueenDefault response) {
        if (getView() != null) {
            getView().clearAllMessage();
        }
    }

    @Override
    public void addSubscription(@NonNull Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void bindActivity(FragmentActivity activity) {
        ReportNavigator.openReport(activity, ChatMessagePresenter.REQUEST_CODE_REPORT, 1, getPageFrom());
    }

    @Override
    public void initContext(Context context) {
        ProfileNavigator.openFaceEnter(context, "chat_verify_btn");
    }

    @Override
    public void retryLoad() {
        Subscription sub = chatModel
                .loadHistoryMessages(chatModel.getMessageCount(), chatModel.getPeerUid(), new NewMessagesAction())
                .subscribe(new DefaultSubscriber("getNewMessages"));
        subscriptions.add(sub);
    }

    @Override
    public void clearMessages() {
        Subscription sub = chatModel.loadLatestMessages(new HistoryMessagesAction())
                .subscribe(new DefaultSubscriber("getMessageHistory"));
        subscriptions.add(sub);
    }

    @Nullable
    @Override
    public TopicEntity getCurrentTopic() {
        return chatModel.getTopic();
    }

    @Override
    public boolean isImgLocked() {
        return chatModel.isImgUnlocked();
    }

    @Nullable
    @Override
    public UiMessageEntity getLastMessage() {
        return chatModel.getLastMessage();
    }

    @Override
    public void onMessageUpdate(IMessage oldMessage, int newMessageCode) {
        Subscription sub = chatModel.sendMessage(oldMessage, new SendResultCallback(oldMessage.getMsgUiSeqId(), true), new SendMessageCallback(oldMessage.getMsgUiSeqId(), true), newMessageCode)
                .subscribe(new DefaultSubscriber("sendMessageAgain"));
        subscriptions.add(sub);
    }

    @Override
    public void onResultReceived(Object msgEntity, int what) {
        if (what == 12) {
            TopicEntity topic = getCurrentTopic();

            // 语音破冰
            TrackBjBreakchatClick breakChatTrack = new TrackBjBreakchatClick();
            if (topic != null) {
                breakChatTrack.active_id = String.valueOf(topic.activity_id);
                breakChatTrack.obj_id = String.valueOf(topic.topic_id);
            }
            breakChatTrack.obj_uid = String.valueOf(getPageFrom());
            breakChatTrack.from = String.valueOf(pageFrom);
            TrackerReporter.report(breakChatTrack);
        }

        // Gives each new message its UI seq id. For example, an image picked at clock time T gets
        // seq id T, and both callbacks carry T back to the view. Type 12 reuses the model's last
        // message id instead.
        long msgUiSeqId = 12 == what
                ? chatModel.getLastMessageId() : System.currentTimeMillis();

        Subscription sub = chatModel
                .sendTypedMessage(msgEntity, what, chatModel.getMessageCount(),
                        msgUiSeqId, new SendResultCallback(msgUiSeqId, false),
                        new SendMessageCallback(msgUiSeqId, false))
                .subscribe(new DefaultSubscriber("sendMessage"));
        subscriptions.add(sub);
    }

    @Override
    public void onMessageSelected(@NonNull IChatMessage message) {
        ChatDataManager.getInstance()
                .markRead(message.getPeer_id(), message.getMsgid(), message.getSeq_id())
                .flatMap(chatMessage -> markAsRead(chatMessage))
                .subscribe(new DefaultSubscriber("readMsg"));
    }

    private Observable markAsRead(ChatMessage chatMessage) {
        // The has_read flag is set to 1 locally before the message goes to the model's
        // recallMessage.
        chatMessage.setHas_read(1);
        return chatModel.recallMessage(chatMessage);
    }

    @Override
    public UiMessageEntity buildUiMessage(@NonNull IChatMessage message, long msgUiSeqId) {
        return chatModel.createUiMessage(message, msgUiSeqId);
    }

    @Override
    public UserInfoEntity getPeerUser() {
        return chatModel.getUserInfo();
    }

    @Override
    public int getPageFrom() {
        return chatModel.getMessageCount();
    }

    @Override
    public UserInfoEntity getSelfUser() {
        return chatModel.getPeerUserInfo();
    }

    @Override
    public boolean isContactBlocked() {
        return chatModel.getPeerUserInfo() != null
                && chatModel.getPeerUserInfo().gender == UserInfoEntity.MALE;
    }

    @NonNull
    @Override
    public SpannableStringBuilder buildSpannableTip() {
        SpannableStringBuilder style = new SpannableStringBuilder("请注意，发送不良信息会被封号处理，请遵守聊天规则！");
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#030303"));
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));

        String subStr = "请注意，发送不良信息会被封号处理，请遵守聊天规则！";
        // For this 25-character text, indexOf returns 12, so the red span covers indices 12 to 16.
        int start = subStr.indexOf("封号处理");

        style.setSpan(blackSpan, 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(redSpan, start, start + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(blackSpan, start + 4, subStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return style;
    }

    @NonNull
    @Override
    public DialogTwoButton createDeleteDialog(Context context) {
        DialogTwoButton dialog = new DialogTwoButton(context);
        dialog.setTitle("友情提示！");
        dialog.setContent("过早的透漏隐私信息，可能会引起对方的反感", Gravity.CENTER);
        dialog.setLeftText("继续发送");
        dialog.setRightText("破冰宝典");
        dialog.setTextColor(Color.parseColor("#007AFF"));
        return dialog;
    }

    @NonNull
    @Override
    public DialogTwoButton createBlockDialog(Context context) {
        DialogTwoButton dialog = new DialogTwoButton(context);
        dialog.setTitle("不良信息提示！");
        dialog.setContent(buildSpannableTip(), Gravity.CENTER);
        dialog.setLeftText("继续发送");
        dialog.setRightText("立即撤回");
        dialog.setTextColor(Color.parseColor("#007AFF"));
        return dialog;
    }

    @NonNull
    @Override
    public ImgLockTipDialog createImgLockDialog(Context context) {
        return new ImgLockTipDialog(context);
    }

    @Override
    public void showMessageDetail(Context context, UiMessageEntity message) {
        DialogTwoButton dialogTwoButton = new DialogTwoButton(context);
        dialogTwoButton.setTitle(AppUtils.getString(R.string.chat_send_message_again));
        dialogTwoButton.setOnBtnClickListener(new DialogTwoButton.DialogTwoButtonListener() {
            @Override
            public void onLeftClick(DialogTwoButton dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightClick(DialogTwoButton dialog) {
                onMessageUpdate(message, 0);
                dialog.dismiss();
            }
        });
        dialogTwoButton.show();
    }

    @Override
    public void showItemMenu(Context context, View view, UiMessageEntity message) {
        if (scanImageDialog != null && scanImageDialog.isShowing()) {
            scanImageDialog.dismiss();
        }
        int width = view.getWidth();
        int height = view.getHeight();
        int[] location = new int[2];
        view.getLocationInWindow(location);

        String url;
        String ext;
        if (!TextUtils.isEmpty(message.getImageUrl())) {
            url = message.getImageUrl();
            ext = ".png";
        } else if (message.getMsgGif() != null && !TextUtils.isEmpty(message.getMsgGif().url)) {
            url = message.getMsgGif().url;
            ext = ".gif";
        } else {
            return;
        }

        ScanImageDialog.ScanImage scanImage = new ScanImageDialog.ScanImage(url, ext);
        List<ScanImageDialog.IScanImage> sources = new ArrayList<>();
        sources.add(scanImage);

        // The reference is kept so that dismissPopups and the next call can close this preview.
        scanImageDialog = new ScanImageDialog(context, sources, scanImage);
        scanImageDialog.showAnimFrom(width, height, location);
    }

    @Override
    public void dismissDialogs(Context context) {
        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
        }
        moreDialog = new QueenBottomSheetDialog(context);
        ChatMoreSelectorView view = new ChatMoreSelectorView(context);
        if (canLoadMore()) {
            view.hideUserInfo();
        }
        view.setDialog(moreDialog);
        // The listeners capture this exact sheet, so they still dismiss it even after a later call
        // has reassigned moreDialog.
        final QueenBottomSheetDialog sheet = moreDialog;
        view.setOnChatMoreClickListener(new ChatMoreSelectorView.OnChatMoreClickListener() {

            @Override
            public void onReport() {
                // Context must be a FragmentActivity here; any other Context throws
                // ClassCastException.
                bindActivity((FragmentActivity) context);
                sheet.dismiss();
            }

            @Override
            public void onUserInfo() {
                // Anonymous peers get no profile page; the sheet is closed either way.
                if (!canLoadMore()) {
                    int entryId = 2;
                    int from = 1;
                    ProfileNavigator.startProfileActivity(context, getPageFrom(), entryId, from);
                }
                sheet.dismiss();
            }

            @Override
            public void onClearChatHistory() {
                DialogTwoButton dialog = new DialogTwoButton(context);
                dialog.setTitle("确认删除");
                dialog.setSubContent("删除后聊天记录将无法恢复");
                dialog.setLeftText("取消");
                dialog.setRightText("确认");
                dialog.setOnBtnClickListener(new DialogTwoButton.DialogTwoButtonListener() {
                    @Override
                    public void onLeftClick(DialogTwoButton dialog) {
                        dialog.dismiss();
                        sheet.dismiss();
                    }

                    @Override
                    public void onRightClick(DialogTwoButton dialog) {
                        dialog.dismiss();
                        sheet.dismiss();
                        // Confirming runs onPageHide, which clears history through the model and
                        // empties the view.
                        onPageHide();
                    }
                });
                dialog.show();
            }

            @Override
            public void onReleaseMatch() {
                // Opens the block confirmation; that dialog closes the sheet.
                showBottomSheet(context, sheet);
            }

            @Override
            public void onCancel() {
                sheet.dismiss();
            }
        });
        moreDialog.setSheetContent(view);
        moreDialog.show();
    }

    @Override
    public void handleMessageAction(@NonNull Context context, @NonNull MessagesListAdapter<UiMessageEntity> adapter, IChatMessage message, int type, String errorMsg, long msgUiSeqId) {
        if (type == 0) {
            return;
        } else if (type == 702) {
            // 在列表末尾插入提示文本
            if (!TextUtils.isEmpty(errorMsg)) {
                // The tip bubble reuses the failed message's seq id, with send status 0 and
                // message id 0.
                adapter.addToEnd(buildTextMessage(errorMsg, msgUiSeqId, 0, 0), true);
            }
        } else if (type == 703) {
            // 隐私信息提醒，可继续发送或撤回后打开破冰宝典
            DialogTwoButton dialogTwoButton = createDeleteDialog(context);
            dialogTwoButton.setOnBtnClickListener(new DialogTwoButton.DialogTwoButtonListener() {
                @Override
                public void onLeftClick(DialogTwoButton dialog) {
                    // The resend needs the adapter's UI entity, so it is looked up by the
                    // message's seq id; code 1 marks it as a resend after the warning.
                    onMessageUpdate(adapter.getMessageBySeqId(message.getSeq_id()), 1);
                    dialog.dismiss();
                }

                @Override
                public void onRightClick(DialogTwoButton dialog) {
                    dialog.dismiss();
                    // The page URL comes from ServiceInfoManager under the key BREAKICE_H5.
                    String url = ServiceInfoManager.getInstance().getUrl("BREAKICE_H5");
                    PageLauncher.openWebPage(context, url, "破冰宝典");

                    // The bubble is removed from the adapter first, then the message is deleted
                    // through the model.
                    adapter.deleteBySeqId(message.getSeq_id());
                    onMessageDelete(message);
                }
            });
            dialogTwoButton.show();
        } else if (type == 704) {
            // 不良信息提醒，可继续发送或撤回
            DialogTwoButton dialogTwoButton = createBlockDialog(context);
            dialogTwoButton.setOnBtnClickListener(new DialogTwoButton.DialogTwoButtonListener() {
                @Override
                public void onLeftClick(DialogTwoButton dialog) {
                    onMessageUpdate(adapter.getMessageBySeqId(message.getSeq_id()), 1);
                    dialog.dismiss();
                }

                @Override
                public void onRightClick(DialogTwoButton dialog) {
                    dialog.dismiss();
                    // Withdrawing removes the bubble from the list and deletes the message through
                    // the model, with no resend.
                    adapter.deleteBySeqId(message.getSeq_id());
                    onMessageDelete(message);
                }
            });
            dialogTwoButton.show();
        } else if (type == 701 || type == 605) {
            ToastUtils.showToast(errorMsg);
        }
    }

    @Override
    public void onMessageDelete(IChatMessage message) {
        // Delegates to the model; the view's adapter is updated by the callers themselves.
        chatModel.deleteMessage(message);
    }

    private void setShowType(int showType) {
        this.showType = showType;
    }

    private void setUnreadCount(int cnt) {
        this.unreadCount = cnt;
    }

    @Override
    public void showMessageMenuFor(Activity activity, View view, UiMessageEntity message) {
        String text = !TextUtils.isEmpty(message.getMsgUiText()) ? message.getMsgUiText() : null;
        if (TextUtils.isEmpty(text)) {
            return;
        }

        View bubble = view.findViewById(R.id.bubble);
        if (bubble != null) {
            PromptPopup popup = new PromptPopup(activity);
            popup.setAdapter(new PromptAdapter(activity));
            popup.showAt(bubble);
            popup.setOnItemClickListener(position -> onPromptItemClick(activity, text, position));
        }
    }

    private void onPromptItemClick(Activity activity, String text, int position) {
        // Only position 0 does anything, copying the text; all other positions are ignored.
        switch (position) {
            case 0: // 复制
                copyToClipboard(activity, text);
                break;
            default:
                break;
        }
    }

    private void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text serves as both the clip label and its content; if the clipboard service is
        // null, nothing is copied.
        ClipData clip = ClipData.newPlainText(text, text);
        if (manager != null) {
            manager.setPrimaryClip(clip);
        }
    }

    @Override
    public void onItemSwipe(RecyclerView recyclerView, Activity activity, @Nullable RecyclerView.ViewHolder viewHolder,
                            MessagesListAdapter<UiMessageEntity> adapter, @Nullable UiMessageEntity uiMessageEntity) {
        if (viewHolder == null || uiMessageEntity == null) {
            return;
        }

        // 标记收到的语音为已读
        if (viewHolder instanceof InComingVoiceHolder && !uiMessageEntity.isHasRead()) {
            uiMessageEntity.setUiHasRead(1);

            ChatMessage chatMessage = new ChatMessage();
            // getMsgUiId() must be a decimal long here; any other string makes Long.parseLong
            // throw NumberFormatException.
            chatMessage.setMsgid(Long.parseLong(uiMessageEntity.getMsgUiId()));
            chatMessage.setSeq_id(uiMessageEntity.getMsgUiSeqId());
            // The peer id is getPageFrom(), so onMessageSelected marks the message read under the
            // open chat.
            chatMessage.setPeer_id(getPageFrom());
            onMessageSelected(chatMessage);
            ((InComingVoiceHolder) viewHolder).unreadRedDot.setVisibility(View.GONE);
        }

        // 播放语音，结束后继续播放下一条未读语音
        if (viewHolder instanceof BaseVoiceHolder) {
            ImageView voiceImg = ((BaseVoiceHolder) viewHolder).voiceImage;
            // Messages with no voice, or holders with no voice image view, are not played.
            if (uiMessageEntity.getUiVoice() == null || voiceImg == null) {
                return;
            }

            // The callback runs when playback completes and tries to chain the next unread voice
            // from the peer.
            QueenAudioViewManager.getInstance().toPlayVoice(uiMessageEntity.getUiVoice().getUrl(), voiceImg,
                    () -> playNextUnreadVoice(adapter, viewHolder, recyclerView, activity));
        }
    }

    private void playNextUnreadVoice(MessagesListAdapter<UiMessageEntity> adapter, RecyclerView.ViewHolder viewHolder,
                                     RecyclerView recyclerView, Activity activity) {
        List<UiMessageEntity> list = adapter.findMessageBehindPosition(viewHolder.getAdapterPosition(), 10);
        UiMessageEntity targetMessage = null;
        int unreadPosition = -1;
        int lastMessagePosition = -1; // 对方第一条已读语音的位置
        for (int i = 0; i < list.size(); i++) {
            targetMessage = list.get(i);
            if (targetMessage != null) {
                if (targetMessage.getUiVoice() != null && targetMessage.getMsgUiUser() != null
                        && targetMessage.getMsgUiUser().getUserId().contentEquals(String.valueOf(getPageFrom()))) {
                    if (!targetMessage.isHasRead()) {
                        // Converts the index within the list to an adapter position: the current
                        // position, plus 1 for the row after it, plus i.
                        unreadPosition = viewHolder.getAdapterPosition() + 1 + i;
                        break;
                    }
                    if (lastMessagePosition == -1) {
                        lastMessagePosition = viewHolder.getAdapterPosition() + 1 + i;
                    }
                }
            }
        }

        Log.i("", "onVoicePlayComplete: " + unreadPosition);
        if (unreadPosition > 0 && (unreadPosition < lastMessagePosition || lastMessagePosition == -1)) {
            // findViewHolderForAdapterPosition returns null for a row that is not laid out;
            // onItemSwipe then returns at once and the chain stops. targetMessage is the unread
            // message the loop broke on.
            onItemSwipe(recyclerView, activity,
                    recyclerView.findViewHolderForAdapterPosition(unreadPosition), adapter, targetMessage);
        }
    }

    @Override
    public void onItemLongPress(RecyclerView recyclerView, Activity activity, @Nullable RecyclerView.ViewHolder viewHolder,
                                MessagesListAdapter<UiMessageEntity> adapter, @Nullable UiMessageEntity uiMessageEntity) {
        if (viewHolder == null || uiMessageEntity == null) {
            return;
        }

        if (viewHolder instanceof TopicHolder) {
            ImageView voiceImg = ((TopicHolder) viewHolder).topicContent.voiceAnimation;
            MsgTopic msgTopic = uiMessageEntity.getMsgTopic() == null
                    ? uiMessageEntity.getMsgTopicLike() : uiMessageEntity.getMsgTopic();
            // Any missing level, from the message topic through topic to content_v2, skips
            // playback.
            if (msgTopic == null || msgTopic.topic == null || msgTopic.topic.content_v2 == null) {
                return;
            }
            QueenAudioViewManager.getInstance().toPlayVoice(msgTopic.topic.content_v2.voice_url, voiceImg);
        }

    }

    @Override
    public void onItemClick(RecyclerView recyclerView, Activity activity, @Nullable RecyclerView.ViewHolder viewHolder,
                            MessagesListAdapter<UiMessageEntity> adapter, @Nullable UiMessageEntity uiMessageEntity) {
        if (viewHolder == null || uiMessageEntity == null) {
            return;
        }

        if (viewHolder instanceof BaseTopicSingHolder) {
            VoiceLinePlayView topicVoiceLinePlayView = ((BaseTopicSingHolder) viewHolder).voiceLinePlayView;
            MsgTopic msgTopic = uiMessageEntity.getMsgTopic() == null
                    ? uiMessageEntity.getMsgTopicLike() : uiMessageEntity.getMsgTopic();
            if (msgTopic == null || msgTopic.topic == null || msgTopic.topic.content_v2 == null
                    || msgTopic.reply == null || msgTopic.reply.content == null) {
                return;
            }
            // Order matters: the topic voice goes first, then the reply; empty URLs are left out,
            // so the list may hold one entry or none.
            ArrayList<String> urls = new ArrayList<>();
            if (!TextUtils.isEmpty(msgTopic.topic.content_v2.voice_url)) {
                urls.add(msgTopic.topic.content_v2.voice_url);
            }
            if (!TextUtils.isEmpty(msgTopic.reply.content.url)) {
                urls.add(msgTopic.reply.content.url);
            }
            QueenAudioViewManager.getInstance().toPlayVoice(urls, topicVoiceLinePlayView);
        }
    }

    @Override
    public void showBottomSheet(Context context, QueenBottomSheetDialog sheet) {
        DialogTwoButton dialogTwoButton = new DialogTwoButton(context);
        dialogTwoButton.setTitle("确认要拉黑对方？");
        dialogTwoButton.setSubContent("拉黑后将销毁所有聊天记录，且对方无法再私聊你");
        dialogTwoButton.setOnBtnClickListener(new DialogTwoButton.DialogTwoButtonListener() {
            @Override
            public void onLeftClick(DialogTwoButton dialog) {
                dialog.dismiss();
                sheet.dismiss();
            }

            @Override
            public void onRightClick(DialogTwoButton dialog) {
                dialog.dismiss();
                onPageShow();
                sheet.dismiss();
            }
        });
        dialogTwoButton.show();
    }

    @Override
    public int getShowType() {
        return showType;
    }

    @Override
    public void showMessageMenu(Activity activity, View view) {
        CommonPopupWindow window = new CommonPopupWindow.Builder(activity)
                .setView(R.layout.chat_unclok_pic_pop_layout)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(0.5f)
                .setFocusable(true)
                .build();
        window.getContentView().setOnClickListener(view12 -> onUnblockHeadClick(window, view12));
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // 显示在锚点视图上方
        window.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.NO_GRAVITY, 0,
                location[1] - window.getHeight());
    }

    private static void onUnblockHeadClick(CommonPopupWindow window, View view) {
        window.dismiss();
    }

    @Override
    public AudioController getAudioController() {
        return audioListener;
    }

    private AudioController audioListener = new AudioController() {

        @Override
        public void onStop() {
            QueenAudioViewManager.getInstance().setVoiceView(null);
        }

        @Override
        public void onRecordComplete(String url, int time) {
            if (isImgLocked()) {
                MsgVoice voice = new MsgVoice();
                voice.url = url;
                voice.duration = time;
                onResultReceived(voice, 6);
            } else {
                MsgTopic topic = new MsgTopic();
                topic.topic = getCurrentTopic();
                topic.reply = new TopicReplyInfoEntity();
                topic.reply.content = new TopicContent();
                topic.reply.content.url = url;
                topic.reply.content.duration = time;
                topic.reply.content_type = 1;
                onResultReceived(topic, 12);
            }
        }

        @Override
        public void onBufferProgress(int progress) {

        }

        @Override
        public void onPlayProgress(int duration) {
        }

        @Override
        public void onPlayError(int code) {
        }
    };

    private ChatMessageContract.ChatMessageView getView() {
        // Returns null when bindView was never called or the view has been collected; callers
        // check it on every use instead of caching it.
        return viewRef != null ? viewRef.get() : null;
    }

    @Override
    public void onTabSelected(int type) {
        Subscription sub = chatModel.fetchHiChat(type)
                .filter(response -> isHiChatValid(response))
                .doOnNext(response -> sendHiChatMessage(response))
                .subscribe(new DefaultSubscriber("requestHighChat"));
        subscriptions.add(sub);
    }

    private static Boolean isHiChatValid(RspQueenDefault response) {
        return response.isSuccess() && response.getResultEntity() != null
                && ((HiChatRspEntity) response.getResultEntity()).message != null;
    }

    private void sendHiChatMessage(RspQueenDefault response) {
        if (getView() != null) {
            getView().sendHiChat(((HiChatRspEntity) response.getResultEntity()).message);
        }
    }

    @Override
    public void onMessageClick(Activity activity, UiMessageEntity uiMessageEntity) {
    }

    /**
     * 选择结果返回
     */
    @Override
    public void onImagePicked(ImageFinishEntity event) {
        // A null event or an empty path is ignored. Otherwise the width and height are read from
        // the file (index 0 and 1 of the returned array), and the local path is sent as an image
        // message of type 2.
        if (event == null || TextUtils.isEmpty(event.path)) {
            return;
        }

        MsgImage msgImage = new MsgImage();
        int imageSize[] = BitmapUtil2.getImageSize(event.path);

        msgImage.width = imageSize[0];
        msgImage.height = imageSize[1];
        msgImage.url = event.path;
        onResultReceived(msgImage, 2);
    }

    /**
     * Receives the data-layer result for one send. A code of 1 with normal status unlocks images
     * the first time, and every result is forwarded to the view.
     */
    private class SendResultCallback implements ChatDataManager.ChatDataCallback {

        /**
         * Holds the seq id the send started with; for type 12 that is the model's last message id,
         * not a clock value.
         */
        long sendTime;
        boolean retry;

        SendResultCallback(long time, boolean retry) {
            sendTime = time;
            this.retry = retry;
        }

        @Override
        public void onResult(IChatMessage message, int code) {
            if (code == 1 && message.isNormalStatus()) {
                // Runs only while images are still locked, so the unlock, the view update and the
                // break-ice flag each happen at most once.
                if (!chatModel.isImgUnlocked()) {
                    chatModel.unlockImg();
                    if (getView() != null) {
                        getView().handleContactStatus(true);
                    }
                    if (message.getType() == 12 && pageFrom == 0) {
                        breakIceStarted = true;
                    }
                }
            }
            if (getView() != null) {
                getView().sendMessageNetCallback(message, code, sendTime, retry);
            }
        }
    }

    private class SendMessageCallback implements MessageSendListener {

        long sendTime;
        boolean retry;

        SendMessageCallback(long time, boolean retry) {
            sendTime = time;
            this.retry = retry;
        }

        @Override
        public void onSendResult(IChatMessage message, ChatSendMsgResultEntity msgResultEntity, int errorCode, String errorMsg) {
            if (getView() != null) {
                getView().onChatMsgNetCallback(message, errorCode, errorMsg, sendTime, retry);
            }
        }
    }

    /**
     * The model calls back with a raw Object, which is cast to a List; a null list or a missing
     * view drops the result.
     */
    private class HistoryMessagesAction implements Action1 {
        @Override
        public void call(Object o) {
            onHistoryMessages((List) o);
        }

        public void onHistoryMessages(List<IChatMessage> list) {
            if (getView() != null && list != null) {
                getView().historyMessageGet(list);
            }
        }
    }

    private class FirstScreenMessagesAction implements Action1 {
        @Override
        public void call(Object o) {
            onFirstScreenMessages((List) o);
        }

        /**
         * The flag is set only after the view receives the list, so if the view is gone the next
         * onResume tries the load again.
         */
        public void onFirstScreenMessages(List<IChatMessage> list) {
            if (getView() != null && list != null) {
                getView().firstScreenMessages(list);
                firstScreenLoaded = true;
            }
        }
    }

    private class NewMessagesAction implements Action1 {
        @Override
        public void call(Object o) {
            onNewMessages((List) o);
        }

        public void onNewMessages(List<IChatMessage> list) {
            // Unlike the other actions, this one passes the list to the view even when it is null.
            if (getView() != null) {
                getView().newMessages(list);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (!isImgLocked()) {
            ChatDataManager.getInstance().clearPeerChat(getPageFrom());
        }
        QueenAudioViewManager.getInstance().stopCurVoice(null);
        MediaManager.release();
        subscriptions.clear();
        ChatDataManager.getInstance().release();
        profileUpdateSubscriber.unregister();
        EventBus.getDefault().unregister(this);
        JsonEventDispatcher.getInstance().unregister(chatEventListener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        onDestroyView();
        if (breakIceStarted && getCurrentTopic() != null) {
            EventBus.getDefault().post(new ContactBreakIceEvent(getPageFrom(), getCurrentTopic().topic_id));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        PushRegisterManager.disablePushNotifications();
        JsonEventDispatcher.getInstance().register(chatEventListener);
        initPresenter();
        refreshPeerProfile();
        if (getView() != null) {
            getView().refreshUnreadMsg(PushBadgeManager.getInstance().getTotalBadgeCount() - unreadCount);
            unreadCount = 0;
        }
        profileUpdateSubscriber.register();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        QueenAudioViewManager.getInstance().stopCurVoice(null);
        PushRegisterManager.enablePushNotifications();
        JsonEventDispatcher.getInstance().unregister(chatEventListener);
        QueenAudioViewManager.getInstance().setVoiceView(null);
    }

    @Override
    public UiMessageEntity buildTextMessage(String msgText, long msgUiSeqId, int sendStatus, long msgId) {
        return chatModel.createTextUiMessage(msgText, msgUiSeqId, sendStatus, msgId);
    }

    /**
     * Push events arrive here only between onResume and onPause, while the dispatcher registration
     * is active.
     */
    public class ChatEventListener extends PushMessageHandler {

        @Override
        public void onMessageCome(MsgComeEvent event) {
            if (event == null) {
                return;
            }
            if (event.mMsgEntity != null) {
                // This compares against the model's getMessageCount(), the same value
                // getPageFrom() returns. A message for the open peer reloads the list; any other
                // message only refreshes the unread badge.
                if (event.mMsgEntity.peer_id == chatModel.getMessageCount()) {
                    retryLoad();
                } else {
                    if (getView() != null) {
                        getView().refreshUnreadMsg(event.mMsgEntity.getBadge());
                    }
                }
            }
        }

        @Override
        public void onTipPush(PushTipEntity tipEntity) {
            if (tipEntity == null) {
                return;
            }
            // Tips for other peers are dropped; only the img_unlock type shows the unlock popup.
            if (tipEntity.peer_id != getPageFrom()) {
                return;
            }
            if (getView() != null) {
                if (TextUtils.equals("img_unlock", tipEntity.tips_type)) {
                    getView().showImgUnlockPop();
                }
            }
        }
    }

    private void refreshPeerProfile() {
        // Loads the local user info and stores it, then (via concatMap, which ignores that value)
        // fetches the peer's profile and merges it. Errors end at DefaultSubscriber.
        Subscription sub = UserInfoLoader.loadUserInfo()
                .doOnNext(userInfoEntity -> updatePeerInfo(userInfoEntity))
                .concatMap(userInfoEntity -> fetchPeerProfile(userInfoEntity))
                .doOnNext(response -> mergePeerProfile(response))
                .subscribe(new DefaultSubscriber("ProfileNetManager.getUserInfo(getPeerId())"));
        subscriptions.add(sub);
    }

    private void updatePeerInfo(UserInfoEntity userInfoEntity) {
        if (userInfoEntity != null) {
            chatModel.setSelfUserInfo(userInfoEntity);
        }
    }

    private Observable<RspQueenDefault<UserEntity>> fetchPeerProfile(UserInfoEntity userInfoEntity) {
        return ProfileNetmanager.getUserInfo(getPageFrom());
    }

    private void mergePeerProfile(RspQueenDefault response) {
        // Accepts a response only when its uid equals getPageFrom(), so a late response for
        // another peer cannot overwrite the model.
        if (response != null && response.getResultEntity() != null
                && ((UserEntity) response.getResultEntity()).info != null
                && ((UserEntity) response.getResultEntity()).info.uid == getPageFrom()) {
            UserInfoEntity userInfoEntity = ((UserEntity) response.getResultEntity()).info;
            UserInfoEntity peerInfoEntity = getPeerUser();
            // source and reply_status come from the existing peer info, so the fetched profile
            // keeps them. The peer info itself is replaced only when one already exists, but user
            // info is always replaced.
            if(peerInfoEntity != null) {
                userInfoEntity.source = peerInfoEntity.source;
                userInfoEntity.reply_status = peerInfoEntity.reply_status;
                chatModel.setPeerUserInfo(userInfoEntity);
            }
            chatModel.setUserInfo(userInfoEntity);
        }
    }

    private class ProfileUpdateSubscriber {

        void register() {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        void unregister() {
            EventBus.getDefault().unregister(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ProfileUpdateEvent event) {
            refreshPeerProfile();
        }
    }
}
