/*
 * Static entry points for the chat HTTP requests, each returning an RxJava Observable of a
 * RspQueenDefault built with the matching entity class. Every method fills a private parameter
 * object and hands it to HttpWorkerWrapper.get or post. That object's class carries a
 * ParamBuilder.Config annotation naming a URL key and InkeDefaultURLBuilder. Most requests target
 * one conversation through the peer_id field that PeerParam shares with its subclasses. INSTANCE
 * and instance point to one stateless object, so every calling form reaches the same static
 * methods.
 */
package com.ralmevia.queen.chat;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.HttpWorkerWrapper;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.chat.entity.ChatAssistantEntity;
import com.ralmevia.queen.chat.entity.ChatContactsResult;
import com.ralmevia.queen.chat.entity.ChatMessagesResult;
import com.ralmevia.queen.chat.entity.ChatSendMsgResultEntity;
import com.ralmevia.queen.chat.entity.HiChatRspEntity;
import com.ralmevia.queen.chat.entity.MessageContactEnableEntity;
import com.ralmevia.queen.chat.entity.MessageContactStatusEntity;
import com.ralmevia.queen.chat.entity.MessageHistoryResultEntity;
import com.ralmevia.queen.chat.entity.MessageUserCardResult;
import com.ralmevia.queen.chat.entity.SendSwitchEntity;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.Observable;

/**
 * Chat requests. One object for its calling forms: ChatNetManager.INSTANCE.x(), ChatNetManager.instance.x()
 * and ChatNetManager.x().
 */
public class ChatNetManager {
    /**
     * The class holds no per-object state, so this shared object only serves callers that reach
     * the static methods through a reference.
     */
    public static final ChatNetManager INSTANCE = new ChatNetManager();
    /**
     * The same reference as INSTANCE under another spelling.
     */
    public static final ChatNetManager instance = INSTANCE;

    /** Sends a message; content is the message's content JSON, seq_id the client's id the server echoes. */
    public static Observable<RspQueenDefault<ChatSendMsgResultEntity>> sendMessage(Object content, int type, int peer_id, long seq_id, int from) {
        // SendParam's annotation carries the CHAT_MESSAGE_SEND key; all five arguments are copied
        // into its fields before the call.
        SendParam param = new SendParam();
        param.content = content;
        param.type = type;
        param.peer_id = peer_id;
        param.seq_id = seq_id;
        param.from = from;
        // Sent with post, like the other calls that change messages, while the reads here use get.
        return HttpWorkerWrapper.post(param, new RspQueenDefault(ChatSendMsgResultEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<MessageContactStatusEntity>> getContactStatus(int peer_id) {
        // A get keyed by CHAT_CONTACT_STATUS, with peer_id as its only field.
        ContactStatusParam param = new ContactStatusParam();
        param.peer_id = peer_id;
        return HttpWorkerWrapper.get(param, new RspQueenDefault(MessageContactStatusEntity.class), (byte) 0);
    }

    /** The latest messages of the conversation. */
    public static Observable<RspQueenDefault<ChatMessagesResult>> fetchMessages(int peer_id) {
        // A get keyed by CHAT_MESSAGE_LIST, with only peer_id set.
        MessagesParam param = new MessagesParam();
        param.peer_id = peer_id;
        return HttpWorkerWrapper.get(param, new RspQueenDefault(ChatMessagesResult.class), (byte) 0);
    }

    /** The messages changed after version_id. */
    public static Observable<RspQueenDefault<ChatMessagesResult>> fetchMessagesAfter(int peer_id, long version_id) {
        // Keyed by CHAT_MESSAGE_AFTER; version_id is the cut-off the caller got from an earlier
        // message result.
        MessagesAfterParam param = new MessagesAfterParam();
        param.peer_id = peer_id;
        param.version_id = version_id;
        return HttpWorkerWrapper.get(param, new RspQueenDefault(ChatMessagesResult.class), (byte) 0);
    }

    /** A page of count messages older than msgid. */
    public static Observable<RspQueenDefault<MessageHistoryResultEntity>> fetchHistoryMessages(int peer_id, long msgid, int count) {
        // Keyed by CHAT_MESSAGE_HISTORY; msgid marks where the page starts and count sets how many
        // messages it holds.
        HistoryParam param = new HistoryParam();
        param.peer_id = peer_id;
        param.msgid = msgid;
        param.count = count;
        return HttpWorkerWrapper.get(param, new RspQueenDefault(MessageHistoryResultEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<BaseEntity>> clearMessages(int peer_id) {
        // The variable is typed as PeerParam only so peer_id can be set; the object is a
        // ClearParam, whose annotation carries CHAT_MESSAGE_CLEAR, since PeerParam itself has no
        // annotation.
        PeerParam param = new ClearParam();
        param.peer_id = peer_id;
        return HttpWorkerWrapper.post(param, new RspQueenDefault(BaseEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<SendSwitchEntity>> getSendSwitch(int peer_id) {
        // Same pattern as clearMessages, with SendSwitchParam and the CHAT_SEND_SWITCH key.
        PeerParam param = new SendSwitchParam();
        param.peer_id = peer_id;
        return HttpWorkerWrapper.get(param, new RspQueenDefault(SendSwitchEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<BaseEntity>> markMessageRead(int peer_id, long msgid) {
        // Keyed by CHAT_MESSAGE_READ and sent with post; msgid names the message to mark.
        MarkReadParam param = new MarkReadParam();
        param.peer_id = peer_id;
        param.msgid = msgid;
        return HttpWorkerWrapper.post(param, new RspQueenDefault(BaseEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<HiChatRspEntity>> requestHiChat(int peer_id) {
        // Same pattern, with HiChatParam and the CHAT_HI key.
        PeerParam param = new HiChatParam();
        param.peer_id = peer_id;
        return HttpWorkerWrapper.get(param, new RspQueenDefault(HiChatRspEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<BaseEntity>> releaseMatch(int peer_id) {
        // Same pattern, posted with ReleaseMatchParam and the CHAT_RELEASE_MATCH key.
        PeerParam param = new ReleaseMatchParam();
        param.peer_id = peer_id;
        return HttpWorkerWrapper.post(param, new RspQueenDefault(BaseEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<ChatAssistantEntity>> requestChatTabs() {
        // AssistantTabsParam extends ParamEntity directly, so this request carries no peer_id.
        return HttpWorkerWrapper.get(new AssistantTabsParam(), new RspQueenDefault(ChatAssistantEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<MessageContactEnableEntity>> checkContactEnable(int peer_id) {
        // Same pattern, with ContactEnableParam and the CHAT_CONTACT_ENABLE key.
        PeerParam param = new ContactEnableParam();
        param.peer_id = peer_id;
        return HttpWorkerWrapper.get(param, new RspQueenDefault(MessageContactEnableEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<MessageUserCardResult>> getUserCard(int peer_id) {
        // Same pattern, with UserCardParam and the CHAT_USER_CARD key.
        PeerParam param = new UserCardParam();
        param.peer_id = peer_id;
        return HttpWorkerWrapper.get(param, new RspQueenDefault(MessageUserCardResult.class), (byte) 0);
    }

    /** The user's conversations, for the contact list. */
    public static Observable<RspQueenDefault<ChatContactsResult>> fetchContacts() {
        // ContactsParam has no fields, so the request holds only what its annotation and builder
        // add.
        return HttpWorkerWrapper.get(new ContactsParam(), new RspQueenDefault(ChatContactsResult.class), (byte) 0);
    }

    @ParamBuilder.Config(urlKey = "CHAT_CONTACT_LIST", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class ContactsParam extends ParamEntity {
    }

    /**
     * Shared base for the per-conversation requests; it has no Config annotation, so each request
     * creates an annotated subclass.
     */
    private static class PeerParam extends ParamEntity {
        public int peer_id;
    }

    @ParamBuilder.Config(urlKey = "CHAT_MESSAGE_SEND", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class SendParam extends PeerParam {
        /**
         * Declared as Object, so the caller's content value is stored as given.
         */
        public Object content;
        public int type;
        public long seq_id;
        public int from;
    }

    @ParamBuilder.Config(urlKey = "CHAT_CONTACT_STATUS", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class ContactStatusParam extends PeerParam {
    }

    @ParamBuilder.Config(urlKey = "CHAT_MESSAGE_LIST", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class MessagesParam extends PeerParam {
    }

    @ParamBuilder.Config(urlKey = "CHAT_MESSAGE_AFTER", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class MessagesAfterParam extends PeerParam {
        /**
         * The version cut-off passed in by fetchMessagesAfter.
         */
        public long version_id;
    }

    @ParamBuilder.Config(urlKey = "CHAT_MESSAGE_HISTORY", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class HistoryParam extends PeerParam {
        /**
         * The message the history page starts from; count is the page size.
         */
        public long msgid;
        public int count;
    }

    @ParamBuilder.Config(urlKey = "CHAT_MESSAGE_CLEAR", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class ClearParam extends PeerParam {
    }

    @ParamBuilder.Config(urlKey = "CHAT_SEND_SWITCH", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class SendSwitchParam extends PeerParam {
    }

    @ParamBuilder.Config(urlKey = "CHAT_MESSAGE_READ", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class MarkReadParam extends PeerParam {
        /**
         * The id of the message that markMessageRead reports.
         */
        public long msgid;
    }

    @ParamBuilder.Config(urlKey = "CHAT_HI", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class HiChatParam extends PeerParam {
    }

    @ParamBuilder.Config(urlKey = "CHAT_RELEASE_MATCH", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class ReleaseMatchParam extends PeerParam {
    }

    @ParamBuilder.Config(urlKey = "CHAT_ASSISTANT_TABS", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class AssistantTabsParam extends ParamEntity {
    }

    @ParamBuilder.Config(urlKey = "CHAT_CONTACT_ENABLE", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class ContactEnableParam extends PeerParam {
    }

    @ParamBuilder.Config(urlKey = "CHAT_USER_CARD", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class UserCardParam extends PeerParam {
    }
}
