/*
 * Carries the two letter settings as ints and parcels them in a fixed order: allow_receive, then
 * letter_notification.
 */
package com.ralmevia.queen.notes.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.ingkee.base.utils.ProguardKeep;

public class LetterSetEntity implements Parcelable, ProguardKeep {

    /**
     * Mirrors the two ints that LetterNetManager.updateLetterSettings posts.
     */
    public int allow_receive;
    public int letter_notification;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(allow_receive);
        dest.writeInt(letter_notification);
    }

    public LetterSetEntity() {

    }

    protected LetterSetEntity(Parcel in) {
        // The order must match writeToParcel, allow_receive first, or the two values swap on every
        // round trip.
        allow_receive = in.readInt();
        letter_notification = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<LetterSetEntity> CREATOR = new Parcelable.Creator<LetterSetEntity>() {
        @Override
        public LetterSetEntity createFromParcel(Parcel in) {
            return new LetterSetEntity(in);
        }

        @Override
        public LetterSetEntity[] newArray(int size) {
            return new LetterSetEntity[size];
        }
    };
}
