/*
 * Carries the relation status with a peer as a network answer that can also be parcelled. Only
 * status is written and read, so nothing inherited from BaseEntity survives a trip through a
 * parcel.
 */
package com.ralmevia.queen.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmevia.common.base.BaseEntity;

/** Relation status with a peer: 1 when images are unlocked (the two have talked). */
public class MessageContactStatusEntity extends BaseEntity implements Parcelable {
    public int status;

    public MessageContactStatusEntity() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
    }

    /**
     * Reads back the single int written by writeToParcel; the two must stay paired.
     */
    protected MessageContactStatusEntity(Parcel in) {
        status = in.readInt();
    }

    public static final Creator<MessageContactStatusEntity> CREATOR = new Creator<MessageContactStatusEntity>() {
        @Override
        public MessageContactStatusEntity createFromParcel(Parcel source) {
            return new MessageContactStatusEntity(source);
        }

        @Override
        public MessageContactStatusEntity[] newArray(int size) {
            return new MessageContactStatusEntity[size];
        }
    };
}
