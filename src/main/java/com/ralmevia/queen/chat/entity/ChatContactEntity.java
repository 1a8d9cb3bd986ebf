/*
 * Holds one chat contact as a Parcelable so it can be passed between Android components. It
 * carries the peer id, the peer's user data as a string, the contact type and the last message. It
 * can be copied from any IChatContact, and parcelling writes and reads the four fields in one
 * fixed order.
 */
package com.ralmevia.queen.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmevia.chatdata.entity.IChatContact;

/** A chat contact passed to the chat page: the peer, its user JSON, type and last message. */
public class ChatContactEntity implements IChatContact, Parcelable {
    /**
     * contact_type has no setter; only the copy constructor and the Parcel constructor set it.
     */
    private int peer_id;
    private String contact_user;
    private int contact_type;
    private String last_msg;

    public ChatContactEntity() {
    }

    /**
     * Copies the four values from another IChatContact, so the contact must not be null.
     */
    public ChatContactEntity(IChatContact contact) {
        peer_id = contact.getPeer_id();
        contact_user = contact.getContact_user();
        contact_type = contact.getContact_type();
        last_msg = contact.getLast_msg();
    }

    @Override
    public int getPeer_id() {
        return peer_id;
    }

    public void setPeer_id(int peer_id) {
        this.peer_id = peer_id;
    }

    @Override
    public String getContact_user() {
        return contact_user;
    }

    public void setContact_user(String contact_user) {
        this.contact_user = contact_user;
    }

    @Override
    public int getContact_type() {
        return contact_type;
    }

    @Override
    public String getLast_msg() {
        return last_msg;
    }

    public void setLast_msg(String last_msg) {
        this.last_msg = last_msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly (int, string, int, string), or the
        // fields are read back into the wrong slots.
        dest.writeInt(peer_id);
        dest.writeString(contact_user);
        dest.writeInt(contact_type);
        dest.writeString(last_msg);
    }

    protected ChatContactEntity(Parcel in) {
        peer_id = in.readInt();
        contact_user = in.readString();
        contact_type = in.readInt();
        last_msg = in.readString();
    }

    /**
     * Lets Android rebuild the entity from a parcel through the protected constructor.
     */
    public static final Creator<ChatContactEntity> CREATOR = new Creator<ChatContactEntity>() {
        @Override
        public ChatContactEntity createFromParcel(Parcel source) {
            return new ChatContactEntity(source);
        }

        @Override
        public ChatContactEntity[] newArray(int size) {
            return new ChatContactEntity[size];
        }
    };
}
