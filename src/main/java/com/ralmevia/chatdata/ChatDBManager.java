/*
 * Static persistence helpers for chat messages and chat contacts, built on greenDAO DAOs that are
 * fetched from ChatDataInitializer.getInstance() on every call, so the class keeps no state of its
 * own. Most message reads are scoped to one peer_id and leave out rows with Flag 1 or Status 1 or
 * 2. The insert-or-update paths find an existing message by peer_id, msgid and seq_id, or a
 * contact by peer_id, and write over that row's id, while plain inserts clear the id first.
 * Database errors are caught and logged inside each method, so callers see null lists, null
 * entities, -1 ids or silent no-ops instead of exceptions.
 */
package com.ralmevia.chatdata;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ralmevia.chatdata.db.ChatContactDao;
import com.ralmevia.chatdata.db.ChatMessageDao;
import com.ralmevia.chatdata.entity.ChatContact;
import com.ralmevia.chatdata.entity.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatDBManager {
    private static final String TAG = "ChatDBManager";

    /**
     * Removes every stored message of the peer in one bulk delete, then blanks the contact's last
     * message text and id. Both steps share one try, so a failed delete skips the contact reset.
     */
    public static void deletePeerMessage(int peerId) {
        try {
            // greenDAO's executeDeleteWithoutDetachingEntities deletes the rows in SQL but leaves
            // already-loaded entities in the session's identity scope, so ChatMessage objects held
            // in memory are not touched.
            ChatDataInitializer.getInstance().getMessageDao().queryBuilder()
                    .where(ChatMessageDao.Properties.Peer_id.eq(peerId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            ChatContact chatContact = findContactByPeerId(peerId);
            if (chatContact != null) {
                chatContact.setLast_msgid(0L);
                chatContact.setLast_msg("");
            }
            // Reached even when no contact exists; updateContact returns at once for a null
            // contact or a null id.
            updateContact(chatContact);
        } catch (Exception e) {
            Log.i(TAG, "deletePeerMessage: " + e.getMessage());
        }
    }

    /**
     * 根据ChatMessage中的msgId删除Db中对应的消息
     */
    public static void deleteMessageByMsgId(ChatMessage chatMessage) {
        if (chatMessage == null) {
            return;
        }
        try {
            // Matches msgid alone, so every row with that msgid is deleted, across all peers and
            // all seq_id values.
            ChatDataInitializer.getInstance().getMessageDao().queryBuilder()
                    .where(ChatMessageDao.Properties.Msgid.eq(chatMessage.getMsgid()))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            Log.i(TAG, "deleteMessage: " + e.getMessage());
        }
    }

    /**
     * 根据msgId和seqId查找一个消息
     */
    public static ChatMessage findMessage(ChatMessage chatMessage){
        // A null argument throws inside the try and yields null. The match needs both msgid and
        // seq_id but ignores peer_id and applies no Flag or Status filter.
        try {
            List<ChatMessage> datas = ChatDataInitializer.getInstance().getMessageDao().queryBuilder()
                    .where(ChatMessageDao.Properties.Msgid.eq(chatMessage.getMsgid()))
                    .where(ChatMessageDao.Properties.Seq_id.eq(chatMessage.getSeq_id()))
                    .limit(1)
                    .build().list();
            if (datas != null && !datas.isEmpty()) {
                return datas.get(0);
            }
        } catch (Exception e) {
            Log.i(TAG, "getMaxMsgId: error: " + e.getMessage());
        }
        return null;
    }

    /**
     * 获取某个peerId会话里面最新的消息
     */
    public static ChatMessage getLatestMessage(int peerId) {
        // The conversation queries here drop rows with Flag 1 and Status 1 or 2. Sorting by msgid
        // and then seq_id, both descending, puts the newest first: rows (msgid 10, seq 2), (10, 5)
        // and (9, 8) give (10, 5).
        try {
            List<ChatMessage> datas = ChatDataInitializer.getInstance().getMessageDao().queryBuilder()
                    .where(ChatMessageDao.Properties.Peer_id.eq(peerId))
                    .where(ChatMessageDao.Properties.Flag.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(2))
                    .orderDesc(ChatMessageDao.Properties.Msgid, ChatMessageDao.Properties.Seq_id)
                    .limit(1)
                    .build().list();
            if (datas != null && !datas.isEmpty()) {
                return datas.get(0);
            }
        } catch (Exception e) {
            Log.i(TAG, "getMaxMsgId: error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns every row of the peer whose status is ChatMessage.STATUS_FAILED or 5; greenDAO joins
     * the where clauses with AND and the whereOr pair as one OR group. No order is set, so the
     * list comes in database order; null on error, possibly empty otherwise.
     */
    public static List<ChatMessage> getFailedMessages(int peerId) {
        List<ChatMessage> result = null;
        try {
            result = ChatDataInitializer.getInstance().getMessageDao().queryBuilder()
                    .where(ChatMessageDao.Properties.Peer_id.eq(peerId))
                    .where(ChatMessageDao.Properties.Flag.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(2))
                    .whereOr(ChatMessageDao.Properties.Status.eq(ChatMessage.STATUS_FAILED), ChatMessageDao.Properties.Status.eq(5))
                    .build().list();
        } catch (Exception e) {
            Log.i(TAG, "getFailAllMessages: error" + e.getMessage());
        }
        return result;
    }

    /**
     * The newest limitCount messages of the peer, ordered as in getLatestMessage, so the list runs
     * newest first. Null on error.
     */
    public static List<ChatMessage> getDescLimitMessages(int limitCount, int peerId) {
        List<ChatMessage> result = null;
        try {
            result = ChatDataInitializer.getInstance().getMessageDao().queryBuilder()
                    .where(ChatMessageDao.Properties.Peer_id.eq(peerId))
                    .where(ChatMessageDao.Properties.Flag.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(2))
                    .orderDesc(ChatMessageDao.Properties.Msgid, ChatMessageDao.Properties.Seq_id)
                    .limit(limitCount)
                    .build().list();
        } catch (Exception e) {
            Log.i(TAG, "getDescLimitMessages error:" + e.getMessage());
        }
        return result;
    }

    /**
     * 获取beforeMsgId之前的消息，按msgId倒序，最多count条
     */
    public static List<ChatMessage> getMsgHistory(int count, int peerId, long beforeMsgId) {

        List<ChatMessage> chatMessages = null;
        try {
            // msgid must be strictly below beforeMsgId, so the anchor message itself is left out.
            // With beforeMsgId 100 and count 20 the result is at most 20 rows with msgid up to 99,
            // newest first; the limit counts rows, so it can cut between rows sharing one msgid.
            chatMessages = ChatDataInitializer.getInstance().getMessageDao().queryBuilder()
                    .where(ChatMessageDao.Properties.Peer_id.eq(peerId))
                    .where(ChatMessageDao.Properties.Msgid.lt(beforeMsgId))
                    .where(ChatMessageDao.Properties.Flag.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(2))
                    .orderDesc(ChatMessageDao.Properties.Msgid, ChatMessageDao.Properties.Seq_id)
                    .limit(count)
                    .build().list();
        } catch (Exception e) {
            Log.i(TAG, "getMsgHistory error: " + e.getMessage());
        }
        return chatMessages;
    }

    /**
     * 尝试获取指定msgId和seqId的消息
     */
    public static ChatMessage getMsgBySeqId(int peerId, long msgId, long seqId) {
        // Unlike findMessage, this also requires peer_id and applies the Flag and Status
        // exclusions, so a stored row that is excluded returns null and the insert-or-update
        // callers below treat it as absent.
        try {
            List<ChatMessage> datas = ChatDataInitializer.getInstance().getMessageDao().queryBuilder()
                    .where(ChatMessageDao.Properties.Peer_id.eq(peerId))
                    .where(ChatMessageDao.Properties.Msgid.eq(msgId))
                    .where(ChatMessageDao.Properties.Seq_id.eq(seqId))
                    .where(ChatMessageDao.Properties.Flag.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(2))
                    .limit(1)
                    .build().list();
            if (datas != null && !datas.isEmpty()) {
                return datas.get(0);
            }
        } catch (Exception e) {
            Log.i(TAG, "getMsgBySeqId error: " + e.getMessage());
        }
        return null;
    }

    /**
     * 根据msgId范围 [msgId, beforeMsgId) 获取指定的消息
     */
    public static List<ChatMessage> getMsgRange(long msgId, int peerId, long beforeMsgId) {
        List<ChatMessage> chatMessages = null;
        try {
            // The two conditions in one where call are ANDed: msgId 50 and beforeMsgId 60 return
            // msgids 50 through 59. No order or limit is applied, so the whole range comes back in
            // database order, and msgId at or above beforeMsgId gives an empty list.
            chatMessages = ChatDataInitializer.getInstance().getMessageDao().queryBuilder()
                    .where(ChatMessageDao.Properties.Peer_id.eq(peerId))
                    .where(ChatMessageDao.Properties.Msgid.lt(beforeMsgId), ChatMessageDao.Properties.Msgid.ge(msgId))
                    .where(ChatMessageDao.Properties.Flag.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(1))
                    .where(ChatMessageDao.Properties.Status.notEq(2))
                    .build().list();
        } catch (Exception e) {
            Log.i(TAG, "getMsgHistory error: " + e.getMessage());
        }
        return chatMessages;
    }

    /**
     * greenDAO update writes every column of the row whose primary key equals the entity's id, so
     * the id must be set; a null message or null id returns without writing.
     */
    public static void updateMessage(ChatMessage chatMessage) {
        if (chatMessage == null || chatMessage.getId() == null)
            return;
        try {
            ChatDataInitializer.getInstance().getMessageDao().update(chatMessage);
        } catch (Exception e) {
            Log.i(TAG, "updateMessage: " + e.getMessage());
        }
    }

    /**
     * 有id则直接更新；没有id则用seqId查，存在则沿用其id更新，不存在则不处理
     */
    public static void updateMessages(int peerId, @NonNull List<ChatMessage> chatMessageList) {
        // chatMessageList must not be null; null elements are skipped. The given message objects
        // are changed in place and gain the stored id when one is found.
        for (int i = 0; i < chatMessageList.size(); i++) {
            ChatMessage chatMessage = chatMessageList.get(i);
            if (chatMessage == null) {
                continue;
            }
            if (chatMessage.getId() != null && chatMessage.getId() > 0) {
                updateMessage(chatMessage);
            } else {
                ChatMessage dbMessage = getMsgBySeqId(peerId, chatMessage.getMsgid(), chatMessage.getSeq_id());
                if (dbMessage != null) {
                    chatMessage.setId(dbMessage.getId());
                }
                updateMessage(chatMessage);
            }
        }
    }

    /**
     * Overwrites the message's id and peer_id before inserting, so the caller's object is changed.
     * Returns the new row id from greenDAO insert, or -1 for a null message or a failed insert.
     */
    private static long insertMessage(ChatMessage chatMessage, int peerId) {
        if (chatMessage == null) {
            return -1;
        }
        try {
            //始终使用自增id
            chatMessage.setId(null);
            chatMessage.setPeer_id(peerId);
            return ChatDataInitializer.getInstance().getMessageDao().insert(chatMessage);
        } catch (Exception e) {
            Log.i(TAG, "insertMessage: " + e.getMessage());
        }
        return -1;
    }


    /**
     * isSetId为false时直接插入；否则用seqId查，存在则更新，不存在则插入
     */
    public static long insertOrUpdateMessage(boolean isSetId, ChatMessage chatMessage, int peerId) {
        if (chatMessage == null)
            return -1;
        try {
            // With isSetId false every call inserts a new row, even when a row with the same msgid
            // and seq_id already exists.
            if (!isSetId) {
                chatMessage.setId(null);
                return insertMessage(chatMessage, peerId);
            }

            // The lookup uses the peerId argument, the same peer id that the insert or update below
            // stamps on the message.
            ChatMessage dbMessage = getMsgBySeqId(peerId, chatMessage.getMsgid(), chatMessage.getSeq_id());
            if (dbMessage == null) {
                chatMessage.setId(null);
                return insertMessage(chatMessage, peerId);
            }
            //沿用已有记录的id
            long id = dbMessage.getId();
            chatMessage.setId(id);
            chatMessage.setPeer_id(peerId);
            updateMessage(chatMessage);
            return id;
        } catch (Exception e) {
            Log.i(TAG, "insertOrUpdateMsg: " + e.getMessage());
        }
        return -1;
    }

    /**
     * Inserts each element with no duplicate check; null elements give -1 in insertMessage and are
     * skipped, and the new ids are discarded.
     */
    public static void insertMessages(List<ChatMessage> chatMessages, int peerId) {
        if (chatMessages == null)
            return;
        for (int i = 0; i < chatMessages.size(); i++) {
            insertMessage(chatMessages.get(i), peerId);
        }
    }

    /**
     * 逐条消息：存在则更新，不存在则插入
     */
    public static void insertOrUpdateMessages(List<ChatMessage> chatMessages, int peerId) {
        if (chatMessages == null)
            return;
        // Each element takes the lookup path, one query and one write per message with no shared
        // transaction, so a failure part-way leaves the earlier messages written.
        for (int i = 0; i < chatMessages.size(); i++) {
            ChatMessage chatMessage = chatMessages.get(i);
            insertOrUpdateMessage(true, chatMessage, peerId);
        }
    }

    /**
     * 根据ChatMessage实体对象删除Db中对应的消息
     */
    public static void deleteMessageEntity(ChatMessage chatMessage) {
        // greenDAO delete removes the row by the entity's primary key, unlike
        // deleteMessageByMsgId, which matches msgid.
        if (chatMessage == null) {
            return;
        }
        try {
            ChatDataInitializer.getInstance().getMessageDao().delete(chatMessage);
        } catch (Exception e) {
            Log.i(TAG, "deleteMessage: " + e.getMessage());
        }
    }

    /**
     * Every contact except those with Flag 1, in database order; null on error.
     */
    public static List<ChatContact> loadAllContacts() {
        List<ChatContact> contacts = null;
        try {
            contacts = ChatDataInitializer.getInstance().getContactDao().queryBuilder()
                    .where(ChatContactDao.Properties.Flag.notEq(1))
                    .build().list();
        } catch (Exception e) {
            Log.i(TAG, "loadAllContacts: " + e.getMessage());
        }
        return contacts;
    }

    /**
     * Deletes all contact rows for the peer but leaves its messages, which deletePeerMessage
     * removes.
     */
    public static void deletePeerContact(int peerId) {
        try {
            ChatDataInitializer.getInstance().getContactDao().queryBuilder()
                    .where(ChatContactDao.Properties.Peer_id.eq(peerId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            Log.i(TAG, "deletePeerContact: " + e.getMessage());
        }
    }

    public static void updateContacts(List<ChatContact> chatContacts) {
        // A null list gives no work; each contact is written only if it already has an id.
        for (int i = 0; chatContacts != null && i < chatContacts.size(); i++) {
            ChatContact chatContact = chatContacts.get(i);
            updateContact(chatContact);
        }
    }

    /**
     * Only updates are issued here: a contact without a positive id borrows the id of the stored
     * contact with the same peer_id, and one with no stored match stays unwritten while its id is
     * null. The list must not be null; null entries are skipped.
     */
    public static void updateOrInsertContacts(@NonNull List<ChatContact> chatContacts) {
        for (int i = 0; i < chatContacts.size(); i++) {
            ChatContact contact = chatContacts.get(i);
            if (contact == null) {
                continue;
            }
            if (contact.getId() != null && contact.getId() > 0) {
                updateContact(contact);
            } else {
                ChatContact dbContact = findContactByPeerId(contact.getPeer_id());
                if (dbContact != null) {
                    contact.setId(dbContact.getId());
                }
                updateContact(contact);
            }
        }
    }

    /**
     * Stamps the id returned by insertOrReplaceContact on each contact, so a contact whose write
     * failed comes back with id -1 and still appears in the list. The returned list holds the same
     * objects that were passed in.
     */
    public static List<ChatContact> insertOrReplaceContacts(List<ChatContact> chatContacts) {
        List<ChatContact> contacts = new ArrayList<>();
        for (int i = 0; chatContacts != null && i < chatContacts.size(); i++) {
            ChatContact chatContact = chatContacts.get(i);
            long idx = insertOrReplaceContact(chatContact);
            chatContact.setId(idx);
            contacts.add(chatContact);
        }
        return contacts;
    }

    /**
     * Deletes each contact by primary key; a null list or a null entry is skipped.
     */
    public static void deleteContacts(List<ChatContact> chatContacts) {
        for (int i = 0; chatContacts != null && i < chatContacts.size(); i++) {
            ChatContact chatContact = chatContacts.get(i);
            deleteContact(chatContact);
        }
    }

    /**
     * Zeroes both unread counters of the peer's contact and saves it; does nothing when the peer
     * has no stored contact.
     */
    public static void resetUnreadCount(int peerId) {
        ChatContact chatContact = findContactByPeerId(peerId);
        if (null != chatContact) {
            chatContact.setUnread_count(0);
            chatContact.setUnread_gift_count(0);
            updateContact(chatContact);
        }
    }

    /**
     * Same rule as updateMessage: the row is chosen by primary key, so the contact needs an id.
     */
    public static void updateContact(@Nullable ChatContact chatContact) {
        if (chatContact == null || chatContact.getId() == null) {
            return;
        }
        try {
            ChatDataInitializer.getInstance().getContactDao().update(chatContact);
        } catch (Exception e) {
            Log.i(TAG, "updateContactDb: " + e.getMessage());
        }
    }

    /**
     * Any id the contact carries is discarded, so passing a contact that already has a row creates
     * a second row. Returns the new row id or -1.
     */
    private static long insertContact(@Nullable ChatContact chatContact) {
        if (chatContact == null) {
            return -1;
        }
        try {
            //始终使用自增id
            chatContact.setId(null);
            return ChatDataInitializer.getInstance().getContactDao().insert(chatContact);
        } catch (Exception e) {
            Log.i(TAG, "insertContactDb: " + e.getMessage());
        }
        return -1;
    }

    /**
     * Looks up by peer_id, and a stored row with id 0 counts as absent and leads to an insert.
     * Example: with peer 7 stored under id 12, the passed contact takes id 12, overwrites that row
     * and 12 is returned; with no stored row the new id is returned, or -1 if the insert fails.
     */
    public static long insertOrReplaceContact(@Nullable ChatContact toplist) {
        if (toplist == null) {
            return -1;
        }
        try {
            ChatContact dbContact = findContactByPeerId(toplist.getPeer_id());
            long id;
            if (dbContact == null || dbContact.getId() == 0) {
                //始终使用自增id
                toplist.setId(null);
                id = insertContact(toplist);
            } else {
                //沿用已有记录的id
                id = dbContact.getId();
                toplist.setId(id);
                updateContact(toplist);
            }
            return id;
        } catch (Exception e) {
            Log.i(TAG, "insertOrReplaceContactDb: " + e.getMessage());
        }
        return -1;
    }

    /**
     * Same lookup as insertOrReplaceContact, but it never inserts: with no stored contact, or a
     * stored id of 0, it returns -1 and leaves the passed contact's id untouched.
     */
    public static long attachExistingContactId(@Nullable ChatContact contact) {
        if (contact == null) {
            return -1;
        }
        try {
            ChatContact dbContact = findContactByPeerId(contact.getPeer_id());
            if (dbContact != null && dbContact.getId() != 0) {
                long id = dbContact.getId();
                contact.setId(id);
                updateContact(contact);
                return id;
            }
            return -1;
        } catch (Exception e) {
            Log.i(TAG, "insertOrReplaceContactDb: " + e.getMessage());
        }
        return -1;
    }

    /**
     * Does not filter on Flag, unlike loadAllContacts. If several rows share the peer_id, the
     * first in database order is returned, as no sort is applied; null on error or no match.
     */
    public static ChatContact findContactByPeerId(int peerId) {
        try {
            List<ChatContact> contacts = ChatDataInitializer.getInstance().getContactDao().queryBuilder()
                    .where(ChatContactDao.Properties.Peer_id.eq(peerId))
                    .build().list();
            if (null != contacts && !contacts.isEmpty()) {
                return contacts.get(0);
            }
        } catch (Exception e) {
            Log.i(TAG, "findContactByPeerId: " + e.getMessage());
        }
        return null;
    }

    /**
     * Deletes by the contact's primary key.
     */
    public static void deleteContact(@Nullable ChatContact chatContact) {
        if (chatContact == null) {
            return;
        }
        try {
            ChatDataInitializer.getInstance().getContactDao().delete(chatContact);
        } catch (Exception e) {
            Log.i(TAG, "deleteContactDb: " + e.getMessage());
        }
    }


    public static ChatContact getLatestContact() {
        try {
            // Picks the contact with the largest sort_key among those with Flag not 1. The isNull
            // branch is needed because an SQL comparison with NULL is unknown, so notEq(2) alone
            // would drop contacts whose State is null.
            List<ChatContact> contacts = ChatDataInitializer.getInstance().getContactDao().queryBuilder()
                    .where(ChatContactDao.Properties.Flag.notEq(1))
                    .whereOr(ChatContactDao.Properties.State.isNull(), ChatContactDao.Properties.State.notEq(2)) //State为空 或 不等于2
                    .orderDesc(ChatContactDao.Properties.Sort_key)
                    .limit(1)
                    .build().list();
            if (contacts != null && !contacts.isEmpty()) {
                return contacts.get(0);
            }
        } catch (Exception e) {
            Log.i(TAG, "getMaxContact: error: " + e.getMessage());
        }
        return null;
    }
}
