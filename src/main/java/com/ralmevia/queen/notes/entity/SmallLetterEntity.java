/*
 * Pairs a user record with one letter; list pages, the detail response and LetterListStore all
 * work with this pair, and it parcels both halves as nested Parcelables.
 */
package com.ralmevia.queen.notes.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmevia.common.user.entity.UserInfoEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class SmallLetterEntity implements Parcelable, ProguardKeep {

    /**
     * LetterListStore.removeLetterByUid matches on this field's uid.
     */
    public UserInfoEntity user_info;

    /**
     * LetterListStore checks this for null before updating read_status or reading letter_id
     * through it.
     */
    public LetterEntity letter;

    public SmallLetterEntity() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user_info, flags);
        dest.writeParcelable(letter, flags);
    }

    protected SmallLetterEntity(Parcel in) {
        // Reads user_info before letter, the same order writeToParcel uses.
        user_info = in.readParcelable(UserInfoEntity.class.getClassLoader());
        letter = in.readParcelable(LetterEntity.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<SmallLetterEntity> CREATOR = new Parcelable.Creator<SmallLetterEntity>() {
        @Override
        public SmallLetterEntity createFromParcel(Parcel in) {
            return new SmallLetterEntity(in);
        }

        @Override
        public SmallLetterEntity[] newArray(int size) {
            return new SmallLetterEntity[size];
        }
    };
}
