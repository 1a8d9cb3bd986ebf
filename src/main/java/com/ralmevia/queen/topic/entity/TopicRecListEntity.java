/*
 * Wraps a list of TopicRecEntity items so the whole list can be parceled as one value.
 */
package com.ralmevia.queen.topic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.List;

public class TopicRecListEntity implements Parcelable, ProguardKeep {
    public List<TopicRecEntity> list;

    public TopicRecListEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a -1 count and reads back as null, while an empty list
        // round-trips as empty.
        dest.writeTypedList(this.list);
    }

    protected TopicRecListEntity(Parcel in) {
        // TopicRecEntity.CREATOR rebuilds each item through that class's protected Parcel
        // constructor.
        this.list = in.createTypedArrayList(TopicRecEntity.CREATOR);
    }

    public static final Parcelable.Creator<TopicRecListEntity> CREATOR = new Parcelable.Creator<TopicRecListEntity>() {
        @Override
        public TopicRecListEntity createFromParcel(Parcel source) {
            return new TopicRecListEntity(source);
        }

        @Override
        public TopicRecListEntity[] newArray(int size) {
            return new TopicRecListEntity[size];
        }
    };
}
