/*
 * Keeps the current user's chat messages and contacts in step between the local database and the
 * server. Every ChatDBManager call runs on one single-thread executor, so database reads and
 * writes never overlap. The caller supplies network requests as functions returning Observables;
 * their errors become null, so a failed request still lets the local path finish. Callbacks and
 * onNext actions run on the main thread. mOldestMsgId is the paging cursor: loadMessages sets it,
 * loadMoreMessages moves it back, and refreshMessages, clearMessages and release reset it to 0,
 * which makes the next older page start from the newest message.
 */
package com.ralmevia.chatdata;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralmevia.chatdata.entity.ChatContact;
import com.ralmevia.chatdata.entity.ChatMessage;
import com.ralmevia.chatdata.entity.IChatContact;
import com.ralmevia.chatdata.entity.IChatMessage;
import com.ralmevia.chatdata.entity.MessageSorter;
import com.ralmevia.chatdata.param.HistoryQueryParam;
import com.ralmevia.chatdata.param.LocalQueryResult;
import com.ralmevia.chatdata.param.ResendMessageParam;
import com.ralmevia.chatdata.param.SendMessageParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Chat data of the current user: stores messages and contacts through ChatDBManager on one database
 * thread and merges them with what the caller's network requests return. Callbacks run on the main thread.
 */
public class ChatDataManager {
    /**
     * Both the page length and the threshold in loadMoreMessages: fewer stored older messages than
     * this sets needRequest.
     */
    private static final int PAGE_SIZE = 20;

    /** Result codes of {@link ChatDataCallback}: stored and sending, sent, failed. */
    public static final int RESULT_SENDING = 0;
    public static final int RESULT_SENT = 1;
    public static final int RESULT_FAILED = 2;

    private static final ChatDataManager sInstance = new ChatDataManager();

    /**
     * One thread runs all database work in submission order. A delete queued by clearMessages
     * therefore runs before any load subscribed after it.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Wraps the same executor as a Scheduler, so Rx chains and direct execute calls share the one
     * thread.
     */
    private final Scheduler mDbScheduler = Schedulers.from(mExecutor);
    /** msgid of the oldest message shown in the open conversation, the cursor for older pages. */
    private volatile long mOldestMsgId;

    public interface ChatDataCallback {
        void onResult(IChatMessage message, int code);
    }

    public static ChatDataManager getInstance() {
        return sInstance;
    }

    /**
     * Opens the chat database of this user if it is not open yet.
     */
    public void setCurrentUid(int uid) {
        // The database name is "queen_chat" followed by the uid, and initForUser returns at once
        // when that database is already open. This relies on ChatDataInitializer.init having
        // stored the context.
        ChatDataInitializer.initForUser(ChatDataInitializer.getInstance().getContext(), "queen_chat" + uid);
    }

    public void updateUserInfo(final int uid, final String userInfo) {
        // Only an existing contact is changed. A uid with no stored contact is ignored.
        mExecutor.execute(() -> {
            ChatContact contact = ChatDBManager.findContactByPeerId(uid);
            if (contact != null) {
                contact.setContact_user(userInfo);
                ChatDBManager.updateContact(contact);
            }
        });
    }

    /**
     * Stores the new message as sending, then sends it with sender and stores the result.
     */
    public Observable<IChatMessage> sendMessage(final SendMessageParam param, Func1<? super IChatMessage, Observable<IChatMessage>> sender, ChatDataCallback callback) {
        // The new row borrows the peer's latest stored msgid, or 0 when there is none, until
        // finishSend writes the server's. Example: latest msgid 57 gives the new message msgid 57
        // for now. It is stored as read, sent by this user, with status sending.
        Observable<ChatMessage> stored = Observable.fromCallable(() -> {
            ChatMessage latest = ChatDBManager.getLatestMessage(param.peerUid);
            ChatMessage message = new ChatMessage(null, latest == null ? 0 : latest.getMsgid(), param.seqId, param.peerUid, 1,
                    param.type, param.content, System.currentTimeMillis(), ChatMessage.STATUS_SENDING, 0, true);
            ChatDBManager.insertOrUpdateMessage(false, message, param.peerUid);
            saveContact(param.peerUid, param.contactUser, param.contact, message);
            return message;
        });
        return send(stored, sender, callback, param.contactUser, param.contact);
    }

    /**
     * Sends again a stored message found by its msgid and seqId.
     */
    public Observable<IChatMessage> resendMessage(final ResendMessageParam param, Func1<? super IChatMessage, Observable<IChatMessage>> sender, ChatDataCallback callback) {
        // When no stored message matches, the filter ends the chain empty. Nothing is sent and the
        // callback is never called.
        Observable<ChatMessage> stored = Observable.fromCallable(() -> ChatDBManager.getMsgBySeqId(param.peerUid, param.localMsgId, param.seqId))
                .filter(message -> message != null)
                .map(message -> {
                    // The message is stored as sending again before the new attempt, so a reload
                    // during the send shows it in progress.
                    message.setStatus(ChatMessage.STATUS_SENDING);
                    ChatDBManager.updateMessage(message);
                    return message;
                });
        return send(stored, sender, callback, param.contactUser, param.contact);
    }

    private Observable<IChatMessage> send(Observable<ChatMessage> stored, final Func1<? super IChatMessage, Observable<IChatMessage>> sender,
                                          final ChatDataCallback callback, final String contactUser, final IChatContact contact) {
        // The stored message is produced on the database thread and reported as RESULT_SENDING on
        // the main thread, then passed to sender. A sender error becomes null, which finishSend
        // records as a failure on the database thread. The final state is reported as RESULT_SENT
        // or RESULT_FAILED. callback must not be null.
        return stored.subscribeOn(mDbScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(message -> callback.onResult(message, RESULT_SENDING))
                .flatMap(message -> sender.call(message)
                        .onErrorReturn(e -> null)
                        .observeOn(mDbScheduler)
                        .map(result -> finishSend(message, result, contactUser, contact)))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(message -> callback.onResult(message, message.isNormalStatus() ? RESULT_SENT : RESULT_FAILED));
    }

    private IChatMessage finishSend(ChatMessage message, IChatMessage result, String contactUser, IChatContact contact) {
        // Null means the send failed. The row keeps its msgid and seqId with status failed, so
        // resendMessage can find it again.
        if (result == null) {
            message.setStatus(ChatMessage.STATUS_FAILED);
            ChatDBManager.updateMessage(message);
            return message;
        }
        // The server's msgid, time and content replace the local placeholders. The contact is then
        // pointed at the sent message, which moves its sort key when the msgid changed.
        message.setMsgid(result.getMsgid());
        message.setCreate_time(result.getCreate_time());
        message.setContent(result.getContent());
        message.setStatus(ChatMessage.STATUS_NORMAL);
        ChatDBManager.updateMessage(message);
        saveContact(message.getPeer_id(), contactUser, contact, message);
        return message;
    }

    /**
     * First page of a conversation: the server's latest messages (request gets the local page) are stored,
     * then the newest local page is delivered, oldest first; without an answer the local page is delivered.
     */
    public <T extends IChatMessage> Observable<List<IChatMessage>> loadMessages(final int peerId, final Func1<? super List<IChatMessage>, Observable<List<T>>> request,
                                                                              Action1<List<IChatMessage>> onNext) {
        // The current local page, sorted, is handed to request. A request error becomes null,
        // which saveRemote ignores, so the local page is still re-read and delivered.
        return Observable.fromCallable(() -> sorted(ChatDBManager.getDescLimitMessages(PAGE_SIZE, peerId)))
                .subscribeOn(mDbScheduler)
                .flatMap(local -> request.call(local).onErrorReturn(e -> null))
                .observeOn(mDbScheduler)
                .map(remote -> {
                    saveRemote(peerId, null, null, remote);
                    List<IChatMessage> page = sorted(ChatDBManager.getDescLimitMessages(PAGE_SIZE, peerId));
                    // The first entry after sorting becomes the paging cursor. An empty
                    // conversation sets 0, so the next older page starts from the newest message.
                    mOldestMsgId = page.isEmpty() ? 0 : page.get(0).getMsgid();
                    return page;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(onNext);
    }

    /**
     * New messages of a conversation: what the request returns (it gets the newest local message) is stored
     * and delivered, oldest first; null when the request gave nothing.
     */
    public <T extends IChatMessage> Observable<List<IChatMessage>> loadHistoryMessages(final HistoryQueryParam param, final Func1<? super List<IChatMessage>, Observable<List<T>>> request,
                                                                                     Action1<List<IChatMessage>> onNext) {
        // Only the newest stored message, in a list of at most one, is passed to request. onNext
        // gets saveRemote's result: the fetched messages sorted, or null when request failed.
        return Observable.fromCallable(() -> sorted(ChatDBManager.getDescLimitMessages(1, param.peerUid)))
                .subscribeOn(mDbScheduler)
                .flatMap(latest -> request.call(latest).onErrorReturn(e -> null))
                .observeOn(mDbScheduler)
                .map(remote -> saveRemote(param.peerUid, param.contactUser, param.contact, remote))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(onNext);
    }

    /**
     * Older messages before the oldest one shown: from the database, asking the request first when the
     * database holds less than a page.
     */
    public <T extends IChatMessage> Observable<List<IChatMessage>> loadMoreMessages(final int peerId, final Func1<? super LocalQueryResult, Observable<List<T>>> request,
                                                                                  Action1<List<IChatMessage>> onNext) {
        return Observable.fromCallable(() -> {
            // Example: with the cursor at msgid 500 and 12 stored messages older than it, 12 < 20
            // sets needRequest. Whether to call the server is left to request.
            List<ChatMessage> local = ChatDBManager.getMsgHistory(PAGE_SIZE, peerId, olderThan());
            LocalQueryResult query = new LocalQueryResult();
            query.needRequest = local == null || local.size() < PAGE_SIZE;
            // The same cursor that olderThan used, so the server continues from the oldest message
            // shown.
            query.msgId = mOldestMsgId;
            query.count = PAGE_SIZE;
            return query;
        })
                .subscribeOn(mDbScheduler)
                .flatMap(query -> request.call(query).onErrorReturn(e -> null))
                .observeOn(mDbScheduler)
                .map(remote -> {
                    saveRemote(peerId, null, null, remote);
                    // The database is read again after saving, so the page mixes stored and newly
                    // fetched messages. An empty page leaves the cursor where it was.
                    List<IChatMessage> page = sorted(ChatDBManager.getMsgHistory(PAGE_SIZE, peerId, olderThan()));
                    if (!page.isEmpty()) {
                        mOldestMsgId = page.get(0).getMsgid();
                    }
                    return page;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(onNext);
    }

    private long olderThan() {
        // A cursor of 0 means no page is shown yet, so Long.MAX_VALUE makes the query start from
        // the newest message.
        return mOldestMsgId > 0 ? mOldestMsgId : Long.MAX_VALUE;
    }

    /**
     * Drops the stored messages of the peer so that the next load takes them from the server again.
     */
    public void refreshMessages(final int peerId) {
        // The cursor resets at once on the caller's thread, while the delete waits its turn on the
        // database thread.
        mOldestMsgId = 0;
        mExecutor.execute(() -> ChatDBManager.deletePeerMessage(peerId));
    }

    public void deleteMessage(final IChatMessage message) {
        mExecutor.execute(() -> {
            // When message is already a ChatMessage, toChatMessage sets its peer id in place.
            // After the delete, the contact's last message is recomputed from what remains: 0 and
            // "" when the conversation is now empty.
            ChatDBManager.deleteMessageEntity(ChatDBManager.findMessage(toChatMessage(message, message.getPeer_id())));
            ChatContact contact = ChatDBManager.findContactByPeerId(message.getPeer_id());
            if (contact != null) {
                ChatMessage latest = ChatDBManager.getLatestMessage(message.getPeer_id());
                contact.setLast_msgid(latest == null ? 0 : latest.getMsgid());
                contact.setLast_msg(latest == null ? "" : JSON.toJSONString(latest));
                ChatDBManager.updateContact(contact);
            }
        });
    }

    public void clearMessages(final int peerId) {
        mOldestMsgId = 0;
        mExecutor.execute(() -> {
            ChatDBManager.deletePeerMessage(peerId);
            // Unlike refreshMessages, this also zeroes the unread count. The contact is kept.
            ChatDBManager.resetUnreadCount(peerId);
        });
    }

    /**
     * Removes the conversation: its messages and its contact.
     */
    public void clearPeerChat(final int peerId) {
        mExecutor.execute(() -> {
            ChatDBManager.deletePeerMessage(peerId);
            ChatDBManager.deletePeerContact(peerId);
        });
    }

    public Observable<List<ChatMessage>> updateMessages(final int peerId, final List<? extends IChatMessage> messages) {
        return Observable.fromCallable(() -> {
            // Each message is converted for peerId. ChatMessage instances are reused and changed
            // in place, not copied.
            List<ChatMessage> rows = new ArrayList<>();
            for (IChatMessage message : messages) {
                rows.add(toChatMessage(message, peerId));
            }
            ChatDBManager.updateMessages(peerId, rows);
            return rows;
        }).subscribeOn(mDbScheduler);
    }

    public Observable<ChatMessage> saveMessages(final int peerId, final List<ChatMessage> messages) {
        return Observable.fromCallable(() -> {
            // Saved first, then each message is emitted on its own, in list order, on the database
            // thread.
            ChatDBManager.insertOrUpdateMessages(messages, peerId);
            return messages;
        }).subscribeOn(mDbScheduler).flatMap(Observable::from);
    }

    public Observable<ChatMessage> queryMessage(final int peerId, final long msgId, final long seqId) {
        // Emits null when no message matches, since there is no filter here, unlike markRead.
        return Observable.fromCallable(() -> ChatDBManager.getMsgBySeqId(peerId, msgId, seqId)).subscribeOn(mDbScheduler);
    }

    /**
     * Marks the stored message read and emits it; nothing is emitted when it is not stored.
     */
    public Observable<ChatMessage> markRead(final int peerId, final long msgId, final long seqId) {
        return Observable.fromCallable(() -> ChatDBManager.getMsgBySeqId(peerId, msgId, seqId))
                .subscribeOn(mDbScheduler)
                .filter(message -> message != null)
                .map(message -> {
                    message.setHas_read(1);
                    ChatDBManager.updateMessage(message);
                    return message;
                });
    }

    public Observable<ChatContact> getContact(final int peerId) {
        return Observable.fromCallable(() -> ChatDBManager.findContactByPeerId(peerId))
                .subscribeOn(mDbScheduler)
                .filter(contact -> contact != null);
    }

    /**
     * Writes the user, type and last message of the given contacts into their stored contacts.
     */
    public Observable<List<ChatContact>> updateContacts(final List<? extends IChatContact> contacts) {
        return Observable.fromCallable(() -> {
            List<ChatContact> rows = new ArrayList<>();
            for (IChatContact contact : contacts) {
                // A given ChatContact is updated as it is. Any other implementation is matched to
                // the stored contact by peer id, and peers without one are skipped. Only user,
                // type and last message are copied; sort key and last msgid stay.
                ChatContact row = contact instanceof ChatContact ? (ChatContact) contact : ChatDBManager.findContactByPeerId(contact.getPeer_id());
                if (row == null) {
                    continue;
                }
                row.setContact_user(contact.getContact_user());
                row.setContact_type(contact.getContact_type());
                row.setLast_msg(contact.getLast_msg());
                rows.add(row);
            }
            ChatDBManager.updateContacts(rows);
            return rows;
        }).subscribeOn(mDbScheduler);
    }

    /**
     * Ends the open conversation's paging.
     */
    public void release() {
        // Only the paging cursor is reset. The executor and the database stay open.
        mOldestMsgId = 0;
    }

    /**
     * Stores the server's messages of the peer, points the contact at the latest message and clears its
     * unread count; returns them oldest first, or null for no answer.
     */
    private List<IChatMessage> saveRemote(int peerId, String contactUser, IChatContact contact, List<? extends IChatMessage> remote) {
        // Null stands for a failed request. Nothing is written, and the caller delivers null.
        if (remote == null) {
            return null;
        }
        List<ChatMessage> rows = new ArrayList<>();
        for (IChatMessage message : remote) {
            rows.add(toChatMessage(message, peerId));
        }
        ChatDBManager.insertOrUpdateMessages(rows, peerId);
        // The contact points at the newest stored message, which may be older than some fetched
        // rows. With a null contactUser, only an existing contact is updated.
        saveContact(peerId, contactUser, contact, ChatDBManager.getLatestMessage(peerId));
        // Loading a conversation from the server counts as reading it, so its unread count goes to
        // zero.
        ChatDBManager.resetUnreadCount(peerId);
        return sorted(rows);
    }

    /**
     * Updates the peer's contact with the user and last message; a new contact is made only when the user
     * is known. The sort key moves to now when the last message changes.
     */
    private void saveContact(int peerId, String contactUser, IChatContact source, ChatMessage last) {
        ChatContact contact = ChatDBManager.findContactByPeerId(peerId);
        if (contact == null) {
            // Example: the first message to a peer with no contact and an empty contactUser is
            // stored, but no contact is created.
            if (TextUtils.isEmpty(contactUser)) {
                return;
            }
            contact = new ChatContact();
            contact.setPeer_id(peerId);
            contact.setContact_type(source == null ? 0 : source.getContact_type());
        }
        if (!TextUtils.isEmpty(contactUser)) {
            contact.setContact_user(contactUser);
        }
        if (last != null) {
            // A contact never stored (null id), or one whose last msgid differs, gets its sort key
            // moved to now. Saving the same last message again keeps the old order, so repeated
            // loads do not reorder the list.
            if (contact.getId() == null || contact.getLast_msgid() != last.getMsgid()) {
                contact.setSort_key(System.currentTimeMillis());
            }
            contact.setLast_msgid(last.getMsgid());
            contact.setLast_msg(JSON.toJSONString(last));
        }
        ChatDBManager.insertOrReplaceContact(contact);
    }

    private static ChatMessage toChatMessage(IChatMessage message, int peerId) {
        // A ChatMessage is reused with its peer id set in place. Other types are copied into a new
        // row with a null id.
        if (message instanceof ChatMessage) {
            ((ChatMessage) message).setPeer_id(peerId);
            return (ChatMessage) message;
        }
        return new ChatMessage(null, message.getMsgid(), message.getSeq_id(), peerId, message.getHas_read(), message.getType(),
                message.getContent(), message.getCreate_time(), message.getStatus(), 0, message.getIs_sender());
    }

    private static List<IChatMessage> sorted(List<? extends IChatMessage> messages) {
        // Copies into a new list so the input is never reordered. A null input gives an empty
        // list.
        List<IChatMessage> result = new ArrayList<>();
        if (messages != null) {
            result.addAll(messages);
        }
        Collections.sort(result, new MessageSorter());
        return result;
    }
}
