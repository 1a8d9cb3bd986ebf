/*
 * Keeps the chat contact list in step with the server and exposes it three ways: entity wrappers,
 * the raw list, and a filter path that caches the list. Each load fetches remote contacts, writes
 * changed ones into the chat database under a class-wide lock, then reloads every stored contact
 * and sorts it. Only queryContactsByFilter fills mCachedContacts, on the main thread.
 * getUnreadCount, getCachedContacts and removeContactById all read that cache, so their results
 * depend on the last filter load and on any removal since.
 */
package com.ralmevia.queen.chat.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.ralmevia.chatdata.ChatDBManager;
import com.ralmevia.chatdata.entity.ChatContact;
import com.ralmevia.chatdata.entity.IChatContact;
import com.ralmevia.chatdata.query.ChatContactQuery;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.chat.ChatContactContract;
import com.ralmevia.queen.chat.ChatNetManager;
import com.ralmevia.queen.chat.contact.ContactFilter;
import com.ralmevia.queen.chat.entity.ChatContactEntity;
import com.ralmevia.queen.chat.entity.ChatContactsResult;
import com.ralmevia.queen.push.PushBadgeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The chat contact list: the server's conversations are merged into the local chat database, the list
 * is read from it newest first, and the unread total becomes the badge.
 */
public class ContactModel implements ChatContactContract.ChatContactModel, ContactFilter {
    /**
     * Null until queryContactsByFilter emits, and null again after any removeContactById call;
     * while null the unread count is 0.
     */
    private List<IChatContact> mCachedContacts;
    private int mSortType;

    @NonNull
    @Override
    public Observable<List<ChatContactEntity>> queryContacts(@Nullable ChatContactQuery query) {
        // Wraps each contact in a ChatContactEntity and keeps the sorted order of loadLocal.
        return getContacts().map(contacts -> {
            List<ChatContactEntity> list = new ArrayList<>();
            for (IChatContact contact : contacts) {
                list.add(new ChatContactEntity(contact));
            }
            return list;
        });
    }

    @Override
    public Observable<List<? extends IChatContact>> getContacts() {
        // A network error becomes a null response, which loadLocal reads as "no server data", so
        // the stream still emits the local list. The database work is moved to the io scheduler.
        return ChatNetManager.fetchContacts()
                .onErrorReturn(e -> null)
                .observeOn(Schedulers.io())
                .map(rsp -> loadLocal(rsp));
    }

    @Override
    public Observable<List<IChatContact>> queryContactsByFilter(final ContactsCallback callback) {
        // The copy turns the List<? extends IChatContact> into a plain List<IChatContact>. The
        // cache, badge and callback steps then run on the main thread.
        return getContacts()
                .map(contacts -> (List<IChatContact>) new ArrayList<IChatContact>(contacts))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(contacts -> {
                    mCachedContacts = contacts;
                    // getUnreadCount sums mCachedContacts, so the assignment above must come first
                    // or the badge would use the previous list.
                    PushBadgeManager.getInstance().setBadgeCount((int) getUnreadCount());
                    if (callback != null) {
                        callback.onContactsLoaded(contacts);
                    }
                });
    }

    /**
     * Static and synchronized, so concurrent loads take one class lock and cannot interleave the
     * find and the write for the same peer.
     */
    private static synchronized List<ChatContact> loadLocal(RspQueenDefault<ChatContactsResult> rsp) {
        if (rsp != null && rsp.isSuccess() && rsp.getResultEntity() != null && rsp.getResultEntity().contacts != null) {
            for (ChatContact remote : rsp.getResultEntity().contacts) {
                ChatContact local = ChatDBManager.findContactByPeerId(remote.getPeer_id());
                // A row is rewritten only for a new peer or a changed last message id or unread
                // count. Example: local (msgid 5, unread 2) and remote (5, 3) gives a write, while
                // remote (5, 2) gives none.
                if (local == null || local.getLast_msgid() != remote.getLast_msgid() || local.getUnread_count() != remote.getUnread_count()) {
                    // Carries the local row id onto the server object, or null for an unseen peer,
                    // before the write.
                    remote.setId(local == null ? null : local.getId());
                    ChatDBManager.insertOrReplaceContact(remote);
                }
            }
        }
        List<ChatContact> contacts = ChatDBManager.loadAllContacts();
        // A null result from the database becomes an empty list, so the sort and callers never
        // receive null.
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        // Sorts newest first by descending sort key: keys 30, 10, 20 give 30, 20, 10. Long.compare
        // avoids the overflow a subtraction could cause.
        Collections.sort(contacts, (a, b) -> Long.compare(b.getSort_key(), a.getSort_key()));
        return contacts;
    }

    @Override
    public void setSortType(int type) {
        mSortType = type;
    }

    /**
     * Deletes the contact with that id; a negative id only drops the cached list so the next load is fresh.
     */
    @Override
    public void removeContactById(long contactid) {
        // Without a cached list nothing is deleted, even for a valid id. The loop does not stop at
        // the first match, so every cached contact with that id is deleted.
        if (contactid >= 0 && mCachedContacts != null) {
            for (IChatContact contact : mCachedContacts) {
                // The null check comes before the Long is unboxed for the comparison, which would
                // otherwise throw.
                if (contact instanceof ChatContact && ((ChatContact) contact).getId() != null && ((ChatContact) contact).getId() == contactid) {
                    final ChatContact removed = (ChatContact) contact;
                    // The delete runs on the io executor, so the row may still exist when this
                    // method returns.
                    RxExecutors.Io.execute(() -> ChatDBManager.deleteContact(removed));
                }
            }
        }
        // Cleared in every case, so getCachedContacts returns null and the unread count is 0 until
        // the next filter load.
        mCachedContacts = null;
    }

    @Override
    public long getUnreadCount() {
        // Only ChatContact entries add to the total: unread counts 2, 0 and 5 give 7.
        long count = 0;
        if (mCachedContacts != null) {
            for (IChatContact contact : mCachedContacts) {
                if (contact instanceof ChatContact) {
                    count += ((ChatContact) contact).getUnread_count();
                }
            }
        }
        return count;
    }

    @Override
    public List<IChatContact> getCachedContacts() {
        return mCachedContacts;
    }
}
