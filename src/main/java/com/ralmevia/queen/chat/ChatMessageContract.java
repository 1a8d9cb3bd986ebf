/*
 * Defines the contracts for the chat message screen. An IMessagePresenter handles lifecycle, user
 * lookups, item gestures, dialogs and message building. A ChatMessageView is fed first-screen,
 * history and new message lists plus status changes. Two pair panels (ChatView, IPairIntroView)
 * and a pair-info API handle pairing, and a ChatMessageModel holds peer, topic and message state
 * and returns Rx Observables for loading, sending, recalling and clearing. Views receive the
 * presenter through bindView or setPresenter, so the presenter is the hub between views and model.
 * Only loadMatchPairInfo has a body, an empty default, so presenters without a pair panel may skip
 * it.
 */
package com.ralmevia.queen.chat;

import android.app.Activity;
import android.arch.lifecycle.LifecycleObserver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.ralmevia.chatdata.ChatDataManager;
import com.ralmevia.chatdata.entity.IChatMessage;
import com.ralmevia.chatui.commons.payload.IMessage;
import com.ralmevia.chatui.messages.MessagesListAdapter;
import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.audio.control.AudioController;
import com.ralmevia.queen.base.dialog.DialogTwoButton;
import com.ralmevia.queen.base.dialog.QueenBottomSheetDialog;
import com.ralmevia.queen.chat.entity.ChatContactEntity;
import com.ralmevia.queen.chat.entity.ChatMessageStatus;
import com.ralmevia.queen.chat.entity.HiChatEntity;
import com.ralmevia.queen.chat.entity.HiChatRspEntity;
import com.ralmevia.queen.chat.entity.MessageContactStatusEntity;
import com.ralmevia.queen.chat.entity.SendSwitchEntity;
import com.ralmevia.queen.chat.entity.UiMessageEntity;
import com.ralmevia.queen.chat.listener.MessageSendListener;
import com.ralmevia.queen.match_pair.dialog.ImgLockTipDialog;
import com.ralmevia.queen.match_pair.entity.MatchPairInfoResult;
import com.ralmevia.queen.match_pair.entity.PairDetailEntity;
import com.ralmevia.queen.pick_local_img.ImageFinishEntity;
import com.ralmevia.queen.topic.entity.TopicEntity;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * messages module contract
 */

public interface ChatMessageContract {
    /**
     * Extends LifecycleObserver, so an implementation can be registered with an Android Lifecycle.
     * All other methods are calls from the view, activity or list adapter.
     */
    interface IMessagePresenter extends LifecycleObserver {
        /**
         * Attaches the ChatMessageView that later receives message lists, unread counts and status
         * callbacks.
         */
        void bindView(ChatMessageView view);

        /**
         * 缓存Activity
         */
        void initContext(Context context);

        /**
         * 获取当前用户信息
         */
        UserInfoEntity getSelfUser();

        /**
         * 获取联系人信息
         */
        UserInfoEntity getPeerUser();

        void onDestroyView();

        /**
         * 消息发送的结果
         */
        void onResultReceived(Object result, int resultType);

        /**
         * Takes a non-null Rx Subscription, so callers can hand their subscriptions to the
         * presenter.
         */
        void addSubscription(@NonNull Subscription s);

        /**
         * Takes a FragmentActivity, unlike initContext, which accepts any Context.
         */
        void bindActivity(FragmentActivity activity);

        void retryLoad();

        /**
         * Handle intent
         */
        void handleIntent(@NonNull Intent intent);

        /**
         * Needs a Context to dismiss dialogs.
         */
        void dismissDialogs(Context context);

        /**
         * Receives the selected tab as a plain int index.
         */
        void onTabSelected(int index);

        /**
         * 滑动列表，向下刷新
         */
        void onRefresh();

        /**
         * 点击并按住一条消息
         */
        void onItemLongPress(RecyclerView recyclerView, Activity activity, @Nullable RecyclerView.ViewHolder holder, MessagesListAdapter<UiMessageEntity> messagesListAdapter, @Nullable UiMessageEntity item);

        /**
         * 滑动一条消息
         */
        void onItemSwipe(RecyclerView recyclerView, Activity activity, RecyclerView.ViewHolder holder, MessagesListAdapter<UiMessageEntity> messagesListAdapter, UiMessageEntity item);

        /**
         * 点击一条消息
         */
        void onItemClick(RecyclerView recyclerView, Activity activity, @Nullable RecyclerView.ViewHolder holder, MessagesListAdapter<UiMessageEntity> messagesListAdapter, @Nullable UiMessageEntity item);

        /**
         * 显示一个底部对话框
         */
        void showBottomSheet(Context context, QueenBottomSheetDialog dialog);

        /**
         * Takes the UI-level UiMessageEntity, the same type the item gesture callbacks carry.
         */
        void showMessageDetail(Context context, UiMessageEntity msg);

        /**
         * 显示一条消息的菜单
         */
        @Deprecated
        void showMessageMenu(Activity activity, View view);

        /**
         * Takes a Context, while showMessageMenuFor takes an Activity. Both receive the anchor
         * View and the UiMessageEntity. The deprecated showMessageMenu takes no entity.
         */
        void showItemMenu(Context context, View view, UiMessageEntity entity);

        /**
         * Takes the data-layer IChatMessage, not the UI entity, and it must be non-null.
         */
        void onMessageSelected(@NonNull IChatMessage message);

        void onImagePicked(ImageFinishEntity imageResult);

        /**
         * Context and adapter are non-null. The message is the data-layer IChatMessage, together
         * with its list position, text content and a uid.
         */
        void handleMessageAction(@NonNull Context context, @NonNull MessagesListAdapter<UiMessageEntity> adapter, IChatMessage entity, int postion, String content, long uid);

        /**
         * Takes the chatui IMessage payload type and an int status code.
         */
        void onMessageUpdate(IMessage uiMessage, int status);

        void showMessageMenuFor(Activity activity, View view, UiMessageEntity entity);

        void onMessageClick(Activity activity, UiMessageEntity entity);

        boolean canLoadMore();

        void onMessageDelete(IChatMessage message);

        /**
         * Converts a non-null data-layer message into a UiMessageEntity using the previous message
         * time. It has the same shape as the model's createUiMessage.
         */
        UiMessageEntity buildUiMessage(@NonNull IChatMessage message, long lastMsgTime);

        /**
         * Has the same parameters as the model's createTextUiMessage: content, a time, a message
         * type and a local id.
         */
        UiMessageEntity buildTextMessage(String content, long current, int msgType, long localId);

        SpannableStringBuilder buildSpannableTip();

        /**
         * onPageShow and onPageHide form a pair for the page becoming visible or hidden.
         */
        void onPageShow();

        void onPageHide();

        /**
         * Reports the locked state. The model's isImgUnlocked reports the opposite sense, so
         * callers must not mix the two without negating one.
         */
        boolean isImgLocked();

        /**
         * Returns a TopicEntity, the same type the model exposes through getTopic and setTopic.
         */
        TopicEntity getCurrentTopic();


        boolean isContactBlocked();


        void initPresenter();

        int getPageFrom();

        AudioController getAudioController();

        int getUnreadTotal();

        @NonNull
        DialogTwoButton createDeleteDialog(Context context);

        @NonNull
        DialogTwoButton createBlockDialog(Context context);

        /**
         * Returns the same response type as the model's fetchSendSwitch.
         */
        Observable<RspQueenDefault<SendSwitchEntity>> requestSendSwitch();

        @NonNull
        ImgLockTipDialog createImgLockDialog(Context context);

        void clearMessages();

        UiMessageEntity getLastMessage();

        int getShowType();

        /**
         * Reloads the pair info of the given peer; presenters without a pair panel ignore it.
         */
        default void loadMatchPairInfo(int uid) {
        }
    }

    /**
     * Pair panel above a chat.
     */
    interface ChatView {
        /**
         * Both users are non-null, one for the current user and one for the chat peer.
         */
        void setUserInfos(@NonNull UserInfoEntity self, @NonNull UserInfoEntity peer);

        /**
         * Takes a non-null presenter so the panel can call back into it.
         */
        void setPresenter(@NonNull IMessagePresenter presenter);

        void bindMatchPair(@Nullable MatchPairInfoResult result);
    }

    /**
     * Pair countdown banner below a chat.
     */
    interface IPairIntroView {
        /**
         * Both users are non-null.
         */
        void setUsers(@NonNull UserInfoEntity user1, @NonNull UserInfoEntity user2);

        void setPresenter(IMessagePresenter presenter);

        void showPairInfo(@Nullable MatchPairInfoResult result);
    }


    /**
     * Callbacks the presenter drives after model loads, sends and status checks.
     */
    interface ChatMessageView {
        /**
         * 匹配异常显示  解除匹配
         */
        void releaseMatch(boolean unlike, String msg);

        /**
         * 消息状态网络回调
         */
        void sendMessageNetCallback(IChatMessage message, int code, long time, boolean isSuccess);

        /**
         * 第一次加载聊天消息
         */
        void firstScreenMessages(List<IChatMessage> messages);

        /**
         * 聊天记录拉取
         */
        void historyMessageGet(List<IChatMessage> messages);

        /**
         * 新消息
         */
        void newMessages(List<IChatMessage> messages);

        /**
         * 刷新未读消息数
         */
        void refreshUnreadMsg(int num);

        /**
         * 聊天输入框类型切换
         */
        void bottomInputViewType(int chatMsgShowType);

        /**
         * 清空所有消息
         */
        void clearAllMessage();

        /**
         * Receives the contact status reduced to a single boolean.
         */
        void handleContactStatus(boolean isStatus);

        void showImgCloseTip();

        void showImgUnlockPop();

        /**
         * Passes the new lock state. True means images are locked, matching the presenter's
         * isImgLocked.
         */
        void imgUnlockStatusChange(boolean isImgLock);

        /**
         * Unlike sendMessageNetCallback, this carries an error code and message, a server message
         * id and whether the message still exists.
         */
        void onChatMsgNetCallback(IChatMessage message, int errorCode, String errorMsg, long messageId, boolean isMessageExist);

        /**
         * Receives the HiChatEntity to show.
         */
        void sendHiChat(HiChatEntity hiChatEntity);
    }


    /**
     * Mixes an async fetchPairInfo with synchronous getters, getPairInfo, getPairDetail and
     * isPairValid, that return the currently held values.
     */
    interface PairInfoApi {
        /**
         * 获取配对信息
         * （适合 匹配、配对、资料 页面）
         */
        Observable<RspQueenDefault<MatchPairInfoResult>> fetchPairInfo(int uid);

        /**
         * 获取目标用户详情
         */
        PairDetailEntity getPairDetail();

        /**
         * 获取配对信息
         * （适合 匹配、配对、资料 页面）
         */
        MatchPairInfoResult getPairInfo();

        /**
         * 解除配对
         * （适合 匹配、配对、资料 页面）
         *
         * @param pair_id 配对id
         */
        Observable<RspQueenDefault<BaseEntity>> removePair(int pair_id);


        /**
         * 配对信息是否有效
         */
        boolean isPairValid();
    }

    /**
     * Holds the chat state (self user, peer, contact, topic, message list, image lock) and exposes
     * the Rx sources for messages and server calls.
     */
    interface ChatMessageModel {

        /**
         * 设置联系人状态
         */
        void setContactStatus(MessageContactStatusEntity statusEntity);

        /**
         * Takes the peer uid as an int, while getPeerUid returns a long.
         */
        Observable<RspQueenDefault<HiChatRspEntity>> fetchHiChat(int peerUid);

        /**
         * The user info setter exists alongside setSelfUserInfo and setPeerUserInfo.
         */
        void setUserInfo(UserInfoEntity userInfoEntity);

        UserInfoEntity getUserInfo();

        /**
         * Stores a ChatContactEntity that getContact returns later.
         */
        void setContact(ChatContactEntity contactEntity);


        /**
         * Returns a long, but loadHistoryMessages and loadMessages take the peer uid as an int.
         */
        long getPeerUid();

        /**
         * 获取未读消息数
         */
        int getUnreadCount();

        /**
         * 本地获取历史消息
         *
         * @param maxLocalMessageId 用来标示当前的拉取状态
         */
        Observable<List<IChatMessage>> loadHistoryMessages(int peerUid, long maxLocalMessageId, Action1<List<IChatMessage>> callback);

        /**
         * 加载最新的消息
         */
        Observable<List<IChatMessage>> loadLatestMessages(Action1<List<IChatMessage>> callback);


        /**
         * 发送单条消息
         *
         * @param input 输入框内容
         */
        Observable<IChatMessage> sendMessage(IMessage input, ChatDataManager.ChatDataCallback callback, MessageSendListener listener, int sendType);

        /**
         * 收到消息更新页面
         */
        Observable<List<IChatMessage>> loadMessages(int peerUid, Action1<List<IChatMessage>> callback);

        /**
         * 删除指定的一条会话消息
         */
        void deleteMessage(IChatMessage contactEntity);

        /**
         * 删除历史记录
         */
        Observable<RspQueenDefault<BaseEntity>> clearHistory();

        /**
         * 发送指定类型的消息
         */
        Observable<IChatMessage> sendTypedMessage(Object data, int msgtype, int msgContentType, long time, ChatDataManager.ChatDataCallback callback, MessageSendListener listener);

        /**
         * 清除页面消息 重新从中拉取聊天记录
         */
        void refreshMessages();

        /**
         * 获取发消息的开关
         */
        Observable<RspQueenDefault<SendSwitchEntity>> fetchSendSwitch();

        /**
         * The message must be non-null. previousTime is the time of the message shown before it.
         */
        UiMessageEntity createUiMessage(@NonNull IChatMessage message, long previousTime);

        int getMessageCount();

        /**
         * Returns a long id, the same type loadHistoryMessages takes as maxLocalMessageId.
         */
        long getLastMessageId();

        /**
         * Maps a non-null message to a ChatMessageStatus.
         */
        ChatMessageStatus toMessageStatus(@NonNull IChatMessage message);

        void setPeerUserInfo(UserInfoEntity peerUserInfo);

        UserInfoEntity getPeerUserInfo();

        @Nullable
        UiMessageEntity getLastMessage();

        UiMessageEntity createTextUiMessage(String content, long lastDisplayTime, int msgType, long localId);

        /**
         * The inverse sense of the presenter's isImgLocked.
         */
        boolean isImgUnlocked();

        void unlockImg();

        void setTopic(TopicEntity topic);

        /**
         * Returns the server response Observable for recalling the given message.
         */
        Observable<RspQueenDefault<BaseEntity>> recallMessage(IChatMessage iChatMessage);

        TopicEntity getTopic();

        void setSelfUserInfo(UserInfoEntity selfUserInfo);


        /**
         * Returns the contact stored by setContact.
         */
        ChatContactEntity getContact();


    }
}
