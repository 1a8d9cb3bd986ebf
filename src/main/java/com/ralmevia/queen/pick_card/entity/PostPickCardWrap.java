/*
 * Carries a pick between Android components as a Parcelable: the picked id, the other ids and a
 * chat note. The Parcel constructor reads the fields back in the same order that writeToParcel
 * writes them, and CREATOR rebuilds the object through that constructor.
 */
package com.ralmevia.queen.pick_card.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pick to post: the picked uid, the other shown uids and the note sent with it.
 */
public class PostPickCardWrap implements Parcelable {
    public int pick_id;
    /**
     * May be null, because writeIntArray and createIntArray carry a null array through the parcel
     * as null.
     */
    public int[] other_ids;
    public String chat_info;

    public PostPickCardWrap() {
    }

    /**
     * The read order must match writeToParcel exactly (int, int array, string). Reordering either
     * side shifts every later field.
     */
    protected PostPickCardWrap(Parcel in) {
        pick_id = in.readInt();
        other_ids = in.createIntArray();
        chat_info = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pick_id);
        dest.writeIntArray(other_ids);
        dest.writeString(chat_info);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<PostPickCardWrap> CREATOR = new Creator<PostPickCardWrap>() {
        @Override
        public PostPickCardWrap createFromParcel(Parcel in) {
            return new PostPickCardWrap(in);
        }

        @Override
        public PostPickCardWrap[] newArray(int size) {
            return new PostPickCardWrap[size];
        }
    };
}
