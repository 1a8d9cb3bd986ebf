/*
 * Carries a face verification result code between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor move result as a single int.
 */
package com.ralmevia.queen.profile.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmevia.common.base.BaseEntity;

public class VerifyResultEntity extends BaseEntity implements Parcelable {
    /**
     * Named codes for result; neither writeToParcel nor the Parcel constructor limits result to
     * these two values.
     */
    public static final int FACE_SUCCESS = 1;
    public static final int FACE_FAIL = 2;
    public int result;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(result);
    }

    public VerifyResultEntity() {

    }

    /**
     * Must read fields in the same order writeToParcel writes them; with one int field, that is
     * just result.
     */
    protected VerifyResultEntity(Parcel in) {
        this.result = in.readInt();
    }

    /**
     * Android uses this to rebuild instances from a Parcel; it delegates to the protected
     * constructor.
     */
    public static final Parcelable.Creator<VerifyResultEntity> CREATOR = new Parcelable.Creator<VerifyResultEntity>() {
        @Override
        public VerifyResultEntity createFromParcel(Parcel source) {
            return new VerifyResultEntity(source);
        }

        @Override
        public VerifyResultEntity[] newArray(int size) {
            return new VerifyResultEntity[size];
        }
    };
}
