/*
 * Makes a card parcelable by writing its user, liked status and note in that order and reading
 * them back in the same order through CREATOR.
 */
package com.ralmevia.queen.pick_card.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.user.entity.UserInfoEntity;

/**
 * A card: the user on it, whether that user liked the viewer, and the note sent with it.
 */
public class PickCardDetailEntity extends BaseEntity implements Parcelable {
    public UserInfoEntity user_info;
    public int beliked_status;
    public String chat_info;

    public PickCardDetailEntity() {
    }

    protected PickCardDetailEntity(Parcel in) {
        // Reads must follow the write order exactly; the UserInfoEntity class loader lets the
        // nested user be recreated.
        user_info = in.readParcelable(UserInfoEntity.class.getClassLoader());
        beliked_status = in.readInt();
        chat_info = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores a marker for a null user, so a card without user_info still
        // round-trips.
        dest.writeParcelable(user_info, flags);
        dest.writeInt(beliked_status);
        dest.writeString(chat_info);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<PickCardDetailEntity> CREATOR = new Creator<PickCardDetailEntity>() {
        @Override
        public PickCardDetailEntity createFromParcel(Parcel in) {
            return new PickCardDetailEntity(in);
        }

        @Override
        public PickCardDetailEntity[] newArray(int size) {
            return new PickCardDetailEntity[size];
        }
    };
}
