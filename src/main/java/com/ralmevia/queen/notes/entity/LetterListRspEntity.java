/*
 * Response wrapper around one page of letters; only its data field is written to a Parcel, nested
 * through SmallLetterListEntity's own parceling.
 */
package com.ralmevia.queen.notes.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmevia.common.base.BaseEntity;

public class LetterListRspEntity extends BaseEntity implements Parcelable {

    public SmallLetterListEntity data;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is passed on so the nested page is written in the same mode.
        dest.writeParcelable(data, flags);
    }

    public LetterListRspEntity() {

    }

    protected LetterListRspEntity(Parcel in) {
        // The class loader lets the Parcel find SmallLetterListEntity's CREATOR; a null data
        // written by writeToParcel reads back as null.
        data = in.readParcelable(SmallLetterListEntity.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<LetterListRspEntity> CREATOR = new Parcelable.Creator<LetterListRspEntity>() {
        @Override
        public LetterListRspEntity createFromParcel(Parcel in) {
            return new LetterListRspEntity(in);
        }

        @Override
        public LetterListRspEntity[] newArray(int size) {
            return new LetterListRspEntity[size];
        }
    };
}
