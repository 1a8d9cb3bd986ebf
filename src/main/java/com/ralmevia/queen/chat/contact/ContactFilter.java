package com.ralmevia.queen.chat.contact;

import com.ralmevia.chatdata.entity.IChatContact;

import java.util.List;

/** Contact list queries hand their result to a ContactsCallback. */
public interface ContactFilter {

    interface ContactsCallback {
        /**
         * Receives the contacts a query found.
         */
        void onContactsLoaded(List<IChatContact> contacts);
    }
}
