/*
 * Holds one letter's id, text, timestamp and read flag, and flattens them into an Android Parcel
 * and back so a letter can be passed between components.
 */
package com.ralmevia.queen.notes.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.ingkee.base.utils.ProguardKeep;

public class LetterEntity implements Parcelable, ProguardKeep {

    public long letter_id;
    public String text = "";
    public long time;
    /**
     * LetterListStore sets this to 1 when a letter is marked read.
     */
    public int read_status;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value.
     */
    protected LetterEntity(Parcel in) {
        letter_id = in.readLong();
        text = in.readString();
        time = in.readLong();
        read_status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(letter_id);
        dest.writeString(text);
        dest.writeLong(time);
        dest.writeInt(read_status);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<LetterEntity> CREATOR = new Parcelable.Creator<LetterEntity>() {
        @Override
        public LetterEntity createFromParcel(Parcel in) {
            return new LetterEntity(in);
        }

        @Override
        public LetterEntity[] newArray(int size) {
            return new LetterEntity[size];
        }
    };

    public LetterEntity() {

    }
}
