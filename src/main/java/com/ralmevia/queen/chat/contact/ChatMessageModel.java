/*
 * Keeps the state of one chat with one peer and turns user actions into data-layer and network
 * calls for it. setContact and setSelfUserInfo fill the shared fields (peer uid, contact JSON,
 * sender status) that every send, load and UI-building method reads, so they must run before
 * sending or rendering. Sends first go through ChatDataManager, whose callback routes the stored
 * message: image and voice content is uploaded through UploadManager, and every path ends in
 * sendChatMessage, which posts to ChatNetManager. The three load methods page through messages,
 * sharing the nextMsgId and lastVersionId cursors. createUiMessage and its siblings turn
 * IChatMessage records into UiMessageEntity objects for display.
 */
package com.ralmevia.queen.chat.contact;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralmevia.chatdata.ChatDataManager;
import com.ralmevia.chatdata.entity.ChatContact;
import com.ralmevia.chatdata.entity.IChatMessage;
import com.ralmevia.chatdata.entity.MessageSorter;
import com.ralmevia.chatdata.param.HistoryQueryParam;
import com.ralmevia.chatdata.param.LocalQueryResult;
import com.ralmevia.chatdata.param.ResendMessageParam;
import com.ralmevia.chatdata.param.SendMessageParam;
import com.ralmevia.chatui.commons.payload.IMessage;
import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.chat.ChatMessageContract;
import com.ralmevia.queen.chat.ChatNetManager;
import com.ralmevia.queen.chat.MessageEntityParser;
import com.ralmevia.queen.chat.listener.MessageSendListener;
import com.ralmevia.queen.chat.entity.ChatContactEntity;
import com.ralmevia.queen.chat.entity.ChatMessageStatus;
import com.ralmevia.queen.chat.entity.ChatMessagesResult;
import com.ralmevia.queen.chat.entity.ChatSendMsgResultEntity;
import com.ralmevia.queen.chat.entity.HiChatRspEntity;
import com.ralmevia.queen.chat.entity.MessageContactStatusEntity;
import com.ralmevia.queen.chat.entity.MessageHistoryResultEntity;
import com.ralmevia.queen.chat.entity.QueenChatMessage;
import com.ralmevia.queen.chat.entity.SendSwitchEntity;
import com.ralmevia.queen.chat.entity.UiMessageEntity;
import com.ralmevia.queen.chat.entity.msg_entity.MsgActivity;
import com.ralmevia.queen.chat.entity.msg_entity.MsgGif;
import com.ralmevia.queen.chat.entity.msg_entity.MsgHiGif;
import com.ralmevia.queen.chat.entity.msg_entity.MsgHiText;
import com.ralmevia.queen.chat.entity.msg_entity.MsgImage;
import com.ralmevia.queen.chat.entity.msg_entity.MsgText;
import com.ralmevia.queen.chat.entity.msg_entity.MsgTopic;
import com.ralmevia.queen.chat.entity.msg_entity.MsgTopicLike;
import com.ralmevia.queen.chat.entity.msg_entity.MsgVoice;
import com.ralmevia.queen.chat.event.ContactAllRefreshEvent;
import com.ralmevia.queen.push.PushBadgeManager;
import com.ralmevia.queen.topic.entity.TopicEntity;
import com.ralmevia.queen.util.BitmapUtil2;
import com.ralmevia.queen.util.JsonUtils;
import com.quavatro.ingkee.network.upload.UploadManager;
import com.ralmevia.queen.util.upload.VoiceUploadRequest;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.quavatro.ingkee.network.http.result.UploadResult;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ChatMessageModel implements ChatMessageContract.ChatMessageModel {
    private static final String TAG = "ChatMessageModel";
    /**
     * Peer uid, set only when setContact parses a user out of the contact; it stays 0 until then
     * and is the peer for loadLatestMessages, refresh, clear, send-switch and recall.
     */
    private int peerUid;
    /**
     * Contact user JSON from setContact, or "" when the contact has none; while it is empty every
     * send path returns an empty Observable or emits null.
     */
    private String contactUserJson;
    private UserInfoEntity peerUser;
    private UserInfoEntity localUser;
    /**
     * Status for messages sent by the local user, built in setSelfUserInfo; toMessageStatus,
     * createTextUiMessage and getLastMessage read it and it stays null until a non-null user is
     * set.
     */
    private ChatMessageStatus selfSender;
    private ChatContactEntity contact;
    /**
     * Only consulted by isImgUnlocked and changed by unlockImg.
     */
    private MessageContactStatusEntity contactStatus;
    private TopicEntity topic;
    /**
     * Version id of the last message after sorting, updated by loadMessages and
     * loadHistoryMessages and returned by getPeerUid.
     */
    private long lastVersionId = 0;
    /**
     * Zero means not yet fixed; getLastMessageId sets it once on first call.
     */
    private long firstTimeMillis;
    /**
     * Paging cursor: loadMessages sets it to the first sorted message's msgid, loadLatestMessages
     * replaces it with the server's next_msgid and falls back to it when the local query gives
     * msgId 0.
     */
    private long nextMsgId;

    @Override
    public int getUnreadCount() {
        // The value is the contact's contact_type field, not a count of messages; 0 when no
        // contact is set.
        return contact == null ? 0 : contact.getContact_type();
    }

    @Override
    public UserInfoEntity getUserInfo() {
        return peerUser;
    }

    @Override
    public void setUserInfo(UserInfoEntity userInfo) {
        this.peerUser = userInfo;
        // The contact is only updated when both contact and user are present; peerUid and
        // contactUserJson are not touched here, so sends keep using the values captured by
        // setContact.
        if (contact != null && peerUser != null) {
            contact.setPeer_id(userInfo.uid);
            contact.setContact_user(JsonUtils.toJson(userInfo));
        }
    }

    @Override
    public void setTopic(TopicEntity topic) {
        this.topic = topic;
    }

    @Override
    public void setContactStatus(MessageContactStatusEntity contactStatus) {
        this.contactStatus = contactStatus;
    }

    @Override
    public void setPeerUserInfo(UserInfoEntity entity) {
        // Changes no field of this model; only writes the serialized user to the data layer keyed
        // by its uid, so the entity must be non-null.
        String userInfo = JsonUtils.toJson(entity);
        ChatDataManager.getInstance().updateUserInfo(entity.uid, userInfo);
    }

    @Override
    public void setSelfUserInfo(UserInfoEntity userInfo) {
        // A null user is ignored and the previous selfSender stays; the sender id comes from
        // QueenUserManager's uid, not from userInfo.
        if (userInfo != null) {
            this.localUser = userInfo;
            selfSender = new ChatMessageStatus(String.valueOf(QueenUserManager.ins().getUid()), userInfo.nick, userInfo.portrait, true);
        }
    }

    @Override
    @Nullable
    public UserInfoEntity getPeerUserInfo() {
        // Returns the local user stored by setSelfUserInfo, not peerUser.
        return localUser;
    }

    @Override
    public void setContact(ChatContactEntity entity) {
        this.contact = entity;
        // Clearing the contact with null leaves peerUid, peerUser and contactUserJson from the
        // previous contact in place.
        if (contact == null) {
            return;
        }
        contactUserJson = contact.getContact_user() == null ? "" : contact.getContact_user();
        peerUser = JSON.parseObject(contact.getContact_user(), UserInfoEntity.class);
        // peerUid is only replaced when parsing yields a user, so a contact without user JSON
        // keeps the old peerUid.
        if (peerUser != null) {
            peerUid = peerUser.uid;
        }
    }

    @Override
    public ChatContactEntity getContact() {
        return contact;
    }

    @Override
    public Observable<IChatMessage> sendMessage(IMessage iMessage, ChatDataManager.ChatDataCallback dataCallback, MessageSendListener listener, int fromType) {
        // msgUiId must hold a decimal number; Long.parseLong throws NumberFormatException
        // otherwise.
        final long localId = Long.parseLong(iMessage.getMsgUiId());
        final long seqId = iMessage.getMsgUiSeqId();
        // Without contact user JSON nothing is resent and subscribers complete with no item.
        if (TextUtils.isEmpty(contactUserJson)) {
            return Observable.empty();
        }
        ResendMessageParam param = new ResendMessageParam();
        param.peerUid = peerUid;
        param.contact = contact;
        param.contactUser = contactUserJson;
        param.localMsgId = localId;
        param.seqId = seqId;
        // ChatDataManager calls this function with the stored message to resend; the Observable it
        // returns becomes the result of the resend.
        return ChatDataManager.getInstance().resendMessage(param, new Func1<Object, Observable<IChatMessage>>() {
            @Override
            public Observable<IChatMessage> call(Object o) {
                IChatMessage result = (IChatMessage) o;
                if (result != null && !TextUtils.isEmpty(result.getContent())) {
                    Object resultEntity = null;
                    JSONObject jsonObject = new JSONObject();
                    // A parse or conversion failure is only printed; resultEntity then stays null
                    // and the step below emits null, while a failure in toJsonObject alone leaves
                    // an empty JSONObject.
                    try {
                        resultEntity = MessageEntityParser.parseMessage(result.getType(), result.getContent());
                        jsonObject = toJsonObject(resultEntity, result.getType(), result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (resultEntity == null) {
                        return Observable.just(null);
                    }
                    // Type 2 content is cast to MsgImage and type 6 content to MsgVoice by the
                    // loaders, so both are uploaded again before being posted.
                    if (result.getType() == 2) {
                        return loadImageMessage(result, resultEntity, peerUid, seqId, null, fromType);
                    }
                    if (result.getType() == 6) {
                        return loadVoiceMessage(result, resultEntity, peerUid, seqId, null, fromType);
                    }
                    // A type 12 topic whose reply carries voice content also goes through the
                    // voice upload so the reply URL is replaced by the uploaded one.
                    if (isTopicReply(result, resultEntity)) {
                        return loadVoiceMessage(result, resultEntity, peerUid, seqId, null, fromType);
                    }
                    // Resends pass a null listener on every branch, so no onSendResult callback
                    // fires for them.
                    return sendChatMessage(resultEntity, result, jsonObject, peerUid, seqId, null, fromType);
                }
                return Observable.just(null);
            }
        }, dataCallback);
    }

    @Override
    public Observable<IChatMessage> sendTypedMessage(final Object msgEntity, final int type, final int peerUid, final long seqId, ChatDataManager.ChatDataCallback dataCallback, final MessageSendListener messageSendCallback) {
        // The entity is serialized whole; the type argument decides routing below, not the parsed
        // content of the stored message.
        final JSONObject jsonObject = toJsonObject(msgEntity, type, null);
        if (jsonObject == null) {
            return Observable.empty();
        }
        final String json = jsonObject.toJSONString();
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(contactUserJson)) {
            return Observable.empty();
        }
        SendMessageParam param = new SendMessageParam();
        param.peerUid = peerUid;
        param.seqId = seqId;
        param.contactUser = contactUserJson;
        param.contact = contact;
        param.type = type;
        param.content = json;
        // ChatDataManager stores the new message and then calls this function with the stored
        // IChatMessage, whose Observable is returned to the caller.
        return ChatDataManager.getInstance().sendMessage(param, new Func1<Object, Observable<IChatMessage>>() {
            @Override
            public Observable<IChatMessage> call(Object o) {
                IChatMessage result = (IChatMessage) o;
                if (type == 2) {
                    return loadImageMessage(result, msgEntity, peerUid, seqId, messageSendCallback, 0);
                }
                if (type == 6) {
                    return loadVoiceMessage(result, msgEntity, peerUid, seqId, messageSendCallback, 0);
                }
                // Unlike the image, voice and plain branches, this one passes a null listener, so
                // messageSendCallback hears nothing for topic replies.
                if (isTopicReply(result, msgEntity)) {
                    return loadVoiceMessage(result, msgEntity, peerUid, seqId, null, 0);
                }
                return sendChatMessage(msgEntity, result, jsonObject, peerUid, seqId, messageSendCallback, 0);
            }
        }, dataCallback);
    }

    @NonNull
    private Observable<IChatMessage> sendChatMessage(final Object resultEntity, final IChatMessage message, final JSONObject jsonObject, int peerUid, long seqId, final MessageSendListener listener, int fromType) {
         // Posts the JSON through ChatNetManager and maps the raw response; the listener is told
         // of every response, successful or not, before success is checked.
         return ChatNetManager.INSTANCE.sendMessage(jsonObject, message.getType(), peerUid, seqId, fromType).map(new Func1<Object, IChatMessage>() {
            @Override
            public IChatMessage call(Object o) {
                RspQueenDefault<ChatSendMsgResultEntity> result = (RspQueenDefault<ChatSendMsgResultEntity>) o;
                if (listener != null) {
                    listener.onSendResult(message, result.getResultEntity(), result.getErrorCode(), result.getErrorMessage());
                }
                // On success the server's message is returned with its content replaced by the
                // local entity's JSON, so fields like sourceLocalUrl set after upload stay in the
                // stored content; any failure maps to null.
                if (result.isSuccess && result.getResultEntity() != null) {
                    QueenChatMessage resultMessage = result.getResultEntity().msg;
                    resultMessage.setContent(JsonUtils.toJson(resultEntity));
                    return resultMessage;
                }
                return null;
            }
        });
    }

    private Observable<IChatMessage> loadImageMessage(
            final IChatMessage result,
            Object resultEntity,
            final int peerUid,
            final long seqId,
            final MessageSendListener listener,
            final int fromType) {
        // The entity must be a MsgImage; its url is the local file that gets uploaded.
        MsgImage msgImage = (MsgImage) resultEntity;
        return uploadImage(msgImage.url).flatMap(new Func1<Object, Observable<IChatMessage>>() {
            @Override
            public Observable<IChatMessage> call(Object o) {
                // The upload result replaces the original entity, carrying the remote url, the
                // local path and the size read from the local file.
                MsgImage msgImage = (MsgImage) o;
                // A null upload result, produced when the server gives an empty file url, ends the
                // send with a null item.
                if (msgImage == null) {
                    return Observable.just(null);
                }
                JSONObject jsonObject = toJsonObject(msgImage, result.getType(), result);
                // contactUserJson is checked again here, after the upload has finished.
                if (jsonObject == null || TextUtils.isEmpty(contactUserJson)) {
                    return Observable.just(null);
                }
                return sendChatMessage(msgImage, result, jsonObject, peerUid, seqId,  listener, fromType);
            }
        });
    }

    private Observable<IChatMessage> loadVoiceMessage(final IChatMessage result, final Object resultEntity, final int peerUid, final long seqId, final MessageSendListener listener, final int fromType) {
        String audioUrl;
        int duration;
        // For a topic reply the audio comes from reply.content; otherwise the entity must be a
        // MsgVoice.
        if (isTopicReply(result, resultEntity)) {
            MsgTopic msgTopic = (MsgTopic) resultEntity;
            audioUrl = msgTopic.reply.content.url;
            duration = msgTopic.reply.content.duration;
        } else {
            MsgVoice msgImage = (MsgVoice) resultEntity;
            audioUrl = msgImage.url;
            duration = msgImage.duration;
        }
        return uploadVoice(audioUrl, duration).flatMap(new Func1<Object, Observable<IChatMessage>>() {
            @Override
            public Observable<IChatMessage> call(Object o) {
                MsgVoice msgVoice = (MsgVoice) o;
                if (msgVoice == null) {
                    return Observable.just(null);
                }
                Object body = resultEntity;
                JSONObject jsonObject;
                // The topic entity passed in is changed in place: only its reply url is swapped
                // for the uploaded one and the whole topic is sent, while a plain voice is sent as
                // the new MsgVoice.
                if (isTopicReply(result, resultEntity)) {
                    MsgTopic msgTopic = (MsgTopic) resultEntity;
                    msgTopic.reply.content.url = msgVoice.url;
                    body = msgTopic;
                    jsonObject = toJsonObject(msgTopic, result.getType(), result);
                } else {
                    body = msgVoice;
                    jsonObject = toJsonObject(msgVoice, result.getType(), result);
                }
                if (jsonObject == null || TextUtils.isEmpty(contactUserJson)) {
                    return Observable.just(null);
                }
                return sendChatMessage(body, result, jsonObject, peerUid, seqId, listener, fromType);
            }
        });
    }

    @Nullable
    private JSONObject toJsonObject(Object o, int type, IChatMessage iChatMessage) {
        // Round-trips the entity through JsonUtils and fastjson to get a JSONObject; the result
        // depends only on o.
        String json = JsonUtils.toJson(o);
        return JSON.parseObject(json);
    }

    @Override
    public Observable<List<IChatMessage>> loadMessages(final int peerId, Action1<List<IChatMessage>> onNext) {
        // ChatDataManager loads the local messages and calls this function to get the network
        // Observable; the local list handed to requestMessages plays no part in the request.
        return ChatDataManager.getInstance().loadMessages(peerId, new Func1<Object, Observable<List<QueenChatMessage>>>() {
            @Override
            public Observable<List<QueenChatMessage>> call(Object o) {
                return requestMessages((List<IChatMessage>) o);
            }

            public Observable<List<QueenChatMessage>> requestMessages(List<IChatMessage> messages) {
                return ChatNetManager.INSTANCE.fetchMessages(peerId).map(new Func1<Object, List<QueenChatMessage>>() {
                    @Override
                    public List<QueenChatMessage> call(Object o) {
                        return toMessageList((RspQueenDefault<ChatMessagesResult>) o);
                    }

                    public List<QueenChatMessage> toMessageList(RspQueenDefault<ChatMessagesResult> result) {
                        // A failed response or missing result maps to null; an empty message list
                        // is returned unchanged and leaves both cursors as they were.
                        if (result.isSuccess && result.getResultEntity() != null) {
                            if (result.getResultEntity().msgs != null && result.getResultEntity().msgs.size() > 0) {
                                // Sorting with MessageSorter first means the cursors come from the
                                // ends of the sorted order: the first message's msgid becomes
                                // nextMsgId and the last one's version_id becomes lastVersionId.
                                Collections.sort(result.getResultEntity().msgs, new MessageSorter());
                                QueenChatMessage firstMsg = result.getResultEntity().msgs.get(0);
                                ChatMessageModel.this.nextMsgId = firstMsg.getMsgid();
                                QueenChatMessage lastMsg = result.getResultEntity().msgs.get(result.getResultEntity().msgs.size() - 1);
                                ChatMessageModel.this.lastVersionId = lastMsg.getVersion_id();
                            }
                            return result.getResultEntity().msgs;
                        }
                        return null;
                    }
                }).doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Runs for every network result, null included, and asks PushBadgeManager
                        // to reload contacts.
                        onMessagesLoaded((List<QueenChatMessage>) o);
                    }

                    public void onMessagesLoaded(List<QueenChatMessage> messages) {
                        PushBadgeManager.getInstance().loadMessageContacts();
                    }
                });
            }
        }, onNext);
    }

    @Override
    public Observable<List<IChatMessage>> loadHistoryMessages(final int peerId, final long timeId, Action1<List<IChatMessage>> onNext) {

        // The query carries the contact state at call time, so setContact should have run first.
        HistoryQueryParam param = new HistoryQueryParam();
        param.peerUid = peerId;
        param.contactUser = contactUserJson;
        param.contact = contact;
        return ChatDataManager.getInstance().loadHistoryMessages(param, new Func1<Object, Observable<List<QueenChatMessage>>>() {
            @Override
            public Observable<List<QueenChatMessage>> call(Object o) {
                return requestHistory((List<IChatMessage>) o);
            }

            public Observable<List<QueenChatMessage>> requestHistory(List<IChatMessage> messages) {
                // Fetches from the server after timeId for peerId.
                return ChatNetManager.INSTANCE.fetchMessagesAfter(peerId, timeId).map(new Func1<Object, List<QueenChatMessage>>() {
                    @Override
                    public List<QueenChatMessage> call(Object o) {
                        return toHistoryList((RspQueenDefault<ChatMessagesResult>) o);
                    }

                    public List<QueenChatMessage> toHistoryList(RspQueenDefault<ChatMessagesResult> resultRspQueenDefault) {
                        ChatMessagesResult result = resultRspQueenDefault.getResultEntity();
                        if (!resultRspQueenDefault.isSuccess || result == null) {
                            return null;
                        }
                        // Only lastVersionId moves here; nextMsgId is left for loadMessages and
                        // loadLatestMessages to manage.
                        if (result.msgs != null && !result.msgs.isEmpty()) {
                            Collections.sort(result.msgs, new MessageSorter());
                            lastVersionId = result.msgs.get(result.msgs.size() - 1).getVersion_id();
                        }
                        return result.msgs;
                    }
                });
            }
        }, onNext);
    }

    @Override
    public Observable<List<IChatMessage>> loadLatestMessages(Action1<List<IChatMessage>> onNext) {
        // Uses the peerUid field, so it pages the contact set by setContact rather than a passed
        // peer.
        return ChatDataManager.getInstance().loadMoreMessages(peerUid, new Func1<Object, Observable<List<QueenChatMessage>>>() {
            @Override
            public Observable<List<QueenChatMessage>> call(Object o) {
                return requestLatest((LocalQueryResult) o);
            }

            public Observable<List<QueenChatMessage>> requestLatest(LocalQueryResult param) {
                // When the local query says no request is needed, a null item is emitted and no
                // network call is made.
                if (param == null || !param.needRequest) {
                    return Observable.just(null);
                }
                // Local msgId 0 means no local anchor, so the cursor from earlier loads is used;
                // for example msgId 0 and nextMsgId 500 request from 500, while msgId 320 requests
                // from 320.
                final long timeId = param.msgId == 0 ? nextMsgId : param.msgId;
                return ChatNetManager.INSTANCE.fetchHistoryMessages(peerUid, timeId, param.count).map(new Func1<Object, List<QueenChatMessage>>() {
                    @Override
                    public List<QueenChatMessage> call(Object o) {
                        return toHistoryResult((RspQueenDefault<MessageHistoryResultEntity>) o);
                    }

                    public List<QueenChatMessage> toHistoryResult(RspQueenDefault<MessageHistoryResultEntity> result) {
                        if (result.isSuccess && result.getResultEntity() != null) {
                            MessageHistoryResultEntity resultEntity = result.getResultEntity();
                            // The server's next_msgid becomes the cursor for the following page;
                            // these messages are returned unsorted.
                            nextMsgId = resultEntity.next_msgid;
                            return resultEntity.msgs;
                        }
                        return null;
                    }
                });
            }
        }, onNext);
    }

    @Override
    public int getMessageCount() {
        // Returns peerUid; createUiMessage and recallMessage call this and so pass the peer uid.
        return peerUid;
    }

    @Override
    public long getPeerUid() {
        // Returns lastVersionId, the version cursor, not a uid.
        return lastVersionId;
    }

    @Override
    public ChatMessageStatus toMessageStatus(@NonNull IChatMessage message) {
        // Null while the peer is unknown; received messages get a fresh status from peerUser, sent
        // ones share selfSender, which is itself null until setSelfUserInfo has a user.
        if (peerUser != null) {
            if (!message.getIs_sender()) {
                return new ChatMessageStatus(String.valueOf(peerUser.uid), peerUser.nick, peerUser.portrait, true);
            } else {
                return selfSender;
            }
        } else {
            return null;
        }
    }

    @Override
    public UiMessageEntity createUiMessage(@NonNull IChatMessage iChatMessage, long peerId) {
        Object parsedMessage = MessageEntityParser.parseMessage(iChatMessage.getType(), iChatMessage.getContent());
        ChatMessageStatus chatMessageStatus = toMessageStatus(iChatMessage);
        // Returns null when the content does not parse, the sender status is unknown or the peer
        // is not set, so callers must handle a null entity.
        if (parsedMessage == null || chatMessageStatus == null || peerUser == null) {
            return null;
        }
        UiMessageEntity uiMessageEntity = null;
        switch (iChatMessage.getType()) {
            case 1: {
                MsgText text = (MsgText) parsedMessage;
                // Empty text content is shown as a fixed fallback string.
                String content = TextUtils.isEmpty(text.content) ? "该版本不支持此消息格式" : text.content;
                // Every case builds the id from msgid and the date through toDate, which scales
                // short timestamps to milliseconds.
                uiMessageEntity = new UiMessageEntity(String.valueOf(iChatMessage.getMsgid()), peerId, chatMessageStatus, content
                        , toDate(iChatMessage.getCreate_time()), iChatMessage.getStatus(), iChatMessage.getHas_read());
                break;
            }
            case 2:
                uiMessageEntity = new UiMessageEntity(String.valueOf(iChatMessage.getMsgid()), peerId, chatMessageStatus, null
                        , toDate(iChatMessage.getCreate_time()), iChatMessage.getStatus(), iChatMessage.getHas_read());
                MsgImage image = (MsgImage) parsedMessage;
                // A local source file that still exists is preferred, so the sending device shows
                // its own copy; otherwise the remote url is used.
                String url = !TextUtils.isEmpty(image.sourceLocalUrl) && new File(image.sourceLocalUrl).exists()
                        ? image.sourceLocalUrl : image.url;
                uiMessageEntity.setImage(new UiMessageEntity.Image(url));
                break;
            case 3:
                uiMessageEntity = new UiMessageEntity(String.valueOf(iChatMessage.getMsgid()), peerId, chatMessageStatus, null
                        , toDate(iChatMessage.getCreate_time()), iChatMessage.getStatus(), iChatMessage.getHas_read());
                // Card messages keep the raw content string and are paired with peerUid through
                // getMessageCount.
                uiMessageEntity.setUiCard(new UiMessageEntity.Card(iChatMessage.getContent(), getMessageCount()));
                break;
            case 4:
                uiMessageEntity = new UiMessageEntity(String.valueOf(iChatMessage.getMsgid()), peerId, chatMessageStatus, null
                        , toDate(iChatMessage.getCreate_time()), iChatMessage.getStatus(), iChatMessage.getHas_read());
                // Link messages use the peer's portrait alongside the raw content.
                uiMessageEntity.setUiWithLink(new UiMessageEntity.UiWithLink(peerUser.portrait, iChatMessage.getContent()));
                break;
            case 6:
                uiMessageEntity = new UiMessageEntity(String.valueOf(iChatMessage.getMsgid()), peerId, chatMessageStatus, null
                        , toDate(iChatMessage.getCreate_time()), iChatMessage.getStatus(), iChatMessage.getHas_read());
                MsgVoice msgVoice = (MsgVoice) parsedMessage;
                // Same preference as images: existing local file first, remote url otherwise.
                String audioUrl = !TextUtils.isEmpty(msgVoice.sourceLocalUrl) && new File(msgVoice.sourceLocalUrl).exists()
                        ? msgVoice.sourceLocalUrl : msgVoice.url;
                uiMessageEntity.setVoice(new UiMessageEntity.Voice(audioUrl, msgVoice.duration));
                break;
            case 7:
            case 12:
                uiMessageEntity = new UiMessageEntity(String.valueOf(iChatMessage.getMsgid()), peerId, chatMessageStatus, null
                        , toDate(iChatMessage.getCreate_time()), iChatMessage.getStatus(), iChatMessage.getHas_read());
                MsgTopic msgTopic = (MsgTopic) parsedMessage;
                // The peer is attached to the topic so the view can show the other user.
                msgTopic.other_user = peerUser;
                // A voice view is only added when the reply exists, has content and its
                // content_type is 1.
                if (msgTopic.reply != null && msgTopic.reply.content != null &&
                        msgTopic.reply.content_type == 1) {
                    uiMessageEntity.setVoice(new UiMessageEntity.Voice(msgTopic.reply.content.url, msgTopic.reply.content.duration));
                }
                uiMessageEntity.setMsgTopic(msgTopic);
                break;
            case 8:
                uiMessageEntity = new UiMessageEntity(String.valueOf(iChatMessage.getMsgid()), peerId, chatMessageStatus, null
                        , toDate(iChatMessage.getCreate_time()), iChatMessage.getStatus(), iChatMessage.getHas_read());
                MsgActivity activity = (MsgActivity) parsedMessage;
                uiMessageEntity.setMsgActivity(activity);
                break;
            case 9:
                uiMessageEntity = new UiMessageEntity(String.valueOf(iChatMessage.getMsgid()), peerId, chatMessageStatus, null
                        , toDate(iChatMessage.getCreate_time()), iChatMessage.getStatus(), iChatMessage.getHas_read());
                MsgGif msgGif = (MsgGif) parsedMessage;
                uiMessageEntity.setMsgGif(msgGif);
                break;
            case 10:
                uiMessageEntity = new UiMessageEntity(String.valueOf(iChatMessage.getMsgid()), peerId, chatMessageStatus, null
                        , toDate(iChatMessage.getCreate_time()), iChatMessage.getStatus(), iChatMessage.getHas_read());
                MsgHiText hiText = (MsgHiText) parsedMessage;
                uiMessageEntity.setMsgHiText(hiText);
                break;
            case 11:
                uiMessageEntity = new UiMessageEntity(String.valueOf(iChatMessage.getMsgid()), peerId, chatMessageStatus, null
                        , toDate(iChatMessage.getCreate_time()), iChatMessage.getStatus(), iChatMessage.getHas_read());
                MsgHiGif hiGif = (MsgHiGif) parsedMessage;
                uiMessageEntity.setMsgHiGif(hiGif);
                break;
            case 13:
                uiMessageEntity = new UiMessageEntity(String.valueOf(iChatMessage.getMsgid()), peerId, chatMessageStatus, null
                        , toDate(iChatMessage.getCreate_time()), iChatMessage.getStatus(), iChatMessage.getHas_read());
                MsgTopicLike msgTopicLike = (MsgTopicLike) parsedMessage;
                msgTopicLike.other_user = peerUser;
                uiMessageEntity.setMsgTopicLike(msgTopicLike);
                break;
            // Only reached when the parser returned an entity for a type not listed above, because
            // a null parse already returned.
            default:
                // use text message
                MsgText msgText = JSON.parseObject(iChatMessage.getContent(), MsgText.class);
                // Unparseable content gets one fallback text and empty content the other, so a
                // text entity is always built here.
                if (msgText == null) {
                    msgText = new MsgText();
                    msgText.content = "本版本不支持此消息";
                }
                uiMessageEntity = new UiMessageEntity(String.valueOf(iChatMessage.getMsgid()), peerId, chatMessageStatus, TextUtils.isEmpty(msgText.content) ?
                        "该版本不支持此消息格式" : msgText.content, toDate(iChatMessage.getCreate_time()), iChatMessage.getStatus(), iChatMessage.getHas_read());
                break;
        }
        return uiMessageEntity;
    }

    @Override
    public UiMessageEntity createTextUiMessage(String text, long peerId, int type, long timeMillis) {
        // The id is the current time in milliseconds; a timeMillis of 0 means now, and status and
        // read flag both start at 0.
        UiMessageEntity uiMessageEntity = new UiMessageEntity(String.valueOf(System.currentTimeMillis()), peerId, selfSender
                , null, timeMillis == 0 ? new Date() : toDate(timeMillis), 0, 0);
        uiMessageEntity.setUiTip(new UiMessageEntity.UiTip(new SpannableStringBuilder(text), peerId, type));
        return uiMessageEntity;
    }

    @Override
    public void refreshMessages() {
        ChatDataManager.getInstance().refreshMessages(peerUid);
    }

    @Override
    public void deleteMessage(IChatMessage iChatMessage) {
        ChatDataManager.getInstance().deleteMessage(iChatMessage);
    }

    @Override
    public Observable<RspQueenDefault<BaseEntity>> clearHistory() {
        // The refresh event is posted and local messages are cleared before the network request is
        // even subscribed, so local data is gone whatever the server replies.
        final ContactAllRefreshEvent contactAllRefreshEvent = new ContactAllRefreshEvent();
        EventBus.getDefault().post(contactAllRefreshEvent);
        ChatDataManager.getInstance().clearMessages(peerUid);
        return ChatNetManager.INSTANCE.clearMessages(this.peerUid);
    }

    @Override
    public Observable<RspQueenDefault<SendSwitchEntity>> fetchSendSwitch() {
        return ChatNetManager.INSTANCE.getSendSwitch(this.peerUid);
    }

    @Override
    public Observable<RspQueenDefault<BaseEntity>> recallMessage(@NonNull final IChatMessage message) {
        // Calls markMessageRead on the peer uid and message id; all the side effects below run in
        // doOnNext, so nothing happens until the caller subscribes.
        return ChatNetManager.INSTANCE.markMessageRead(getMessageCount(), message.getMsgid()).doOnNext(new Action1<Object>() {
            @Override
            public void call(Object o) {
                handleRecall((RspQueenDefault<BaseEntity>) o);
            }

            public void handleRecall(RspQueenDefault<BaseEntity> result) {
                // Only a successful response marks the message read and saves it; the save and the
                // contact update are started here and not waited on.
                if (result.isSuccess) {
                    message.setHas_read(1);
                    ChatDataManager.getInstance().updateMessages(getMessageCount(), Arrays.asList(message))
                            .subscribe(new DefaultSubscriber("updateMessages voice read"));
                    if (contact != null) {
                        ChatDataManager.getInstance().getContact(peerUid).flatMap(new Func1<ChatContact, Observable<?>>() {
                            @Override
                            public Observable<?> call(ChatContact contactPO) {
                                // The contact's stored last message is only rewritten when it is
                                // this same message, so the contact list shows the new read state.
                                if (contactPO.getLast_msgid() == message.getMsgid()) {
                                    contact.setLast_msg(JsonUtils.toJson(message));
                                    return ChatDataManager.getInstance().updateContacts(Arrays.asList(contact));
                                }
                                return Observable.empty();
                            }
                        })
                        .subscribe(new DefaultSubscriber("update contact voice read"));
                    }
                }
            }
        });
    }

    /**
     * Scales second-based times to milliseconds by padding to 13 digits and keeps whole seconds
     * only; for example 1234567890 (10 digits) becomes 1234567890000, 1234567890123 stays as it is
     * but loses its 123 ms in the format and parse, and longer values are not scaled.
     */
    private Date toDate(long time) {
        String timestr = String.valueOf(time);
        int i = 13 - timestr.length();
        if (i > 0) {
            time = (long) (time * Math.pow(10, i));
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timestr = dateFormat.format(time);
        Date date = null;
        // Formatting and parsing use the same pattern and default time zone, so the round trip
        // only drops milliseconds; a ParseException is printed and null is returned.
        try {
            date = dateFormat.parse(timestr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    private Observable<MsgImage> uploadImage(final String url) {
        // The same request class is used for images as for voice, built from the local path.
        VoiceUploadRequest request = new VoiceUploadRequest(url);
        return UploadManager.getInstance().uploadImage(request).map(new Func1<Object, MsgImage>() {
            @Override
            public MsgImage call(Object o) {
                return toImage((UploadResult) o);
            }

            public MsgImage toImage(UploadResult response) {
                MsgImage msgImage = new MsgImage();
                // The size is read from the local file before the response is checked, so width
                // and height are set on every path that returns an entity.
                int[] imageSize = BitmapUtil2.getImageSize(url);
                msgImage.width = imageSize[0];
                msgImage.height = imageSize[1];
                // A null response yields an image with url "", not null, so loadImageMessage still
                // sends it; only an empty file url from a real response gives null.
                if (response == null) {
                    msgImage.url = "";
                    return msgImage;
                } else {
                    String semUrl = UploadManager.getInstance().getFileUrl(response);
                    if (TextUtils.isEmpty(semUrl)) {
                        return null;
                    }
                    msgImage.url = semUrl;
                    msgImage.sourceLocalUrl = url;
                    msgImage.sourceNetUrl = semUrl;
                    return msgImage;
                }
            }
        });
    }

    private Observable<MsgVoice> uploadVoice(final String url, final int duration) {
        VoiceUploadRequest request = new VoiceUploadRequest(url);
        return UploadManager.getInstance().uploadVoice(request).map(new Func1<Object, MsgVoice>() {
            @Override
            public MsgVoice call(Object o) {
                return toVoice((UploadResult) o);
            }

            public MsgVoice toVoice(UploadResult response) {
                MsgVoice msgVoice = new MsgVoice();
                // An empty file url yields null, which makes loadVoiceMessage emit null instead of
                // sending.
                String semUrl = UploadManager.getInstance().getFileUrl(response);
                if (TextUtils.isEmpty(semUrl)) {
                    return null;
                }
                msgVoice.url = semUrl;
                msgVoice.sourceLocalUrl = url;
                msgVoice.sourceNetUrl = semUrl;
                msgVoice.duration = duration;
                return msgVoice;
            }
        });
    }

    @Override
    public Observable<RspQueenDefault<HiChatRspEntity>> fetchHiChat(int toUid) {
        return ChatNetManager.INSTANCE.requestHiChat(toUid);
    }

    @Override
    public boolean isImgUnlocked() {
        // 图片仅在回复帖子时锁定，其他情形默认开启
        return contactStatus == null || contactStatus.getStatus() == 1 || topic == null;
    }

    @Override
    public void unlockImg() {
        // Changes the in-memory status only; with no status set images already count as unlocked.
        if (contactStatus != null) {
            contactStatus.setStatus(1);
        }
    }

    @Override
    public TopicEntity getTopic() {
        return topic;
    }

    @Override
    @Nullable
    public UiMessageEntity getLastMessage() {
        // Needs selfSender, and buildTopicMessage needs a topic; either missing gives null.
        if (selfSender == null) {
            return null;
        }
        // The id is in seconds while the peer id slot gets getLastMessageId, the fixed time of its
        // first call, and the read flag is 1.
        UiMessageEntity uiMessageEntity = new UiMessageEntity(String.valueOf(System.currentTimeMillis() / 1000), getLastMessageId(), selfSender
                , null, toDate(System.currentTimeMillis()), 0, 1);
        MsgTopic msgTopic = buildTopicMessage();
        if (msgTopic == null) {
            return null;
        }
        msgTopic.other_user = peerUser;
        if (msgTopic.reply != null && msgTopic.reply.content != null) {
            if (msgTopic.reply.content_type == 1) {
                uiMessageEntity.setVoice(new UiMessageEntity.Voice(msgTopic.reply.content.url, msgTopic.reply.content.duration));
            }
        }
        uiMessageEntity.setMsgTopic(msgTopic);
        return uiMessageEntity;
    }

    @Nullable
    private MsgTopic buildTopicMessage() {
        // Wraps the current topic with no reply and the current peer; null when no topic is set.
        MsgTopic msgTopic = null;
        if (topic != null) {
            msgTopic = new MsgTopic();
            msgTopic.topic = topic;
            msgTopic.reply = null;
            msgTopic.other_user = peerUser;
        }
        return msgTopic;
    }

    @Override
    public long getLastMessageId() {
        // The first call fixes the value at the current time; later calls return that same value
        // for the model's lifetime.
        if (firstTimeMillis != 0) {
            return firstTimeMillis;
        }
        firstTimeMillis = System.currentTimeMillis();
        return firstTimeMillis;
    }

    private boolean isTopicReply(IChatMessage iChatMessage, Object resultEntity) {
        // Only type 12 counts, and its entity must be a MsgTopic for the cast; it is a reply only
        // when content is present with content_type 1, so a type 7 topic with a voice reply
        // returns false and is sent without re-upload.
        if (iChatMessage.getType() == 12) {
            MsgTopic msgTopic = (MsgTopic) resultEntity;
            return msgTopic != null && msgTopic.reply != null
                    && msgTopic.reply.content != null && msgTopic.reply.content_type == 1;
        }
        return false;
    }
}
