/*
 * Response wrapper returned by fetchLetterSettings; its data field holds the settings and is the
 * only state it writes to a Parcel.
 */
package com.ralmevia.queen.notes.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmevia.common.base.BaseEntity;

public class LetterSetRspEntity extends BaseEntity implements Parcelable {

    public LetterSetEntity data;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Delegates to LetterSetEntity.writeToParcel, passing flags through.
        dest.writeParcelable(data, flags);
    }


    public LetterSetRspEntity() {

    }

    protected LetterSetRspEntity(Parcel in) {
        // LetterSetEntity's class loader resolves its CREATOR; a null data written earlier reads
        // back as null.
        data = in.readParcelable(LetterSetEntity.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<LetterSetRspEntity> CREATOR = new Parcelable.Creator<LetterSetRspEntity>() {
        @Override
        public LetterSetRspEntity createFromParcel(Parcel in) {
            return new LetterSetRspEntity(in);
        }

        @Override
        public LetterSetRspEntity[] newArray(int size) {
            return new LetterSetRspEntity[size];
        }
    };
}
