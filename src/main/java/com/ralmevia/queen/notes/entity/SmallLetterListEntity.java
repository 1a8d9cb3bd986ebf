/*
 * One page of letters from the list endpoint: a last-page flag, a total count and the page's
 * entries, parceled in that order.
 */
package com.ralmevia.queen.notes.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmevia.common.base.BaseEntity;

import java.util.List;

public class SmallLetterListEntity extends BaseEntity implements Parcelable  {
    public int is_last_page;
    public int all_count;

    public List<SmallLetterEntity> list;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(is_last_page);
        dest.writeInt(all_count);
        // writeTypedList writes a size and then each element through
        // SmallLetterEntity.writeToParcel; a null list is written as size -1.
        dest.writeTypedList(list);
    }

    public SmallLetterListEntity() {

    }

    protected SmallLetterListEntity(Parcel in) {
        is_last_page = in.readInt();
        all_count = in.readInt();
        // createTypedArrayList rebuilds an ArrayList through the CREATOR and returns null for size
        // -1, so a null list round-trips as null.
        list = in.createTypedArrayList(SmallLetterEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<SmallLetterListEntity> CREATOR = new Parcelable.Creator<SmallLetterListEntity>() {
        @Override
        public SmallLetterListEntity createFromParcel(Parcel in) {
            return new SmallLetterListEntity(in);
        }

        @Override
        public SmallLetterListEntity[] newArray(int size) {
            return new SmallLetterListEntity[size];
        }
    };
}
