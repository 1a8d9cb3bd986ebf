/*
 * Parcels the wrap's letter id, card, click type and post wrap, then reads them back in the same
 * order, so the wrap can be put in an Intent or Bundle.
 */
package com.ralmevia.queen.pick_card.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a home page opened from a card or a letter is handed: the card, the pick to post and the
 * letter it came from.
 */
public class PickDetailWrapEntity implements Parcelable {
    public long letter_id;
    public PickCardDetailEntity mDetailEntity;
    public int clickType;
    public PostPickCardWrap mPostWrap;

    public PickDetailWrapEntity() {
    }

    /**
     * The order letter_id, mDetailEntity, clickType, mPostWrap must match writeToParcel, or later
     * fields read the wrong bytes.
     */
    protected PickDetailWrapEntity(Parcel in) {
        letter_id = in.readLong();
        mDetailEntity = in.readParcelable(PickCardDetailEntity.class.getClassLoader());
        clickType = in.readInt();
        // PostPickCardWrap has to be Parcelable for readParcelable and writeParcelable to accept
        // it; either nested object may be null.
        mPostWrap = in.readParcelable(PostPickCardWrap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(letter_id);
        dest.writeParcelable(mDetailEntity, flags);
        dest.writeInt(clickType);
        dest.writeParcelable(mPostWrap, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PickDetailWrapEntity> CREATOR = new Creator<PickDetailWrapEntity>() {
        @Override
        public PickDetailWrapEntity createFromParcel(Parcel in) {
            return new PickDetailWrapEntity(in);
        }

        @Override
        public PickDetailWrapEntity[] newArray(int size) {
            return new PickDetailWrapEntity[size];
        }
    };
}
