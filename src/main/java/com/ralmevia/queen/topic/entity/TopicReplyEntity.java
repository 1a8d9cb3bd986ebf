/*
 * Holds a visit count, a boolean named first and an optional nested TopicOeraActionEntity. All
 * three are parceled in that order and read back in the same order.
 */
package com.ralmevia.queen.topic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.ingkee.base.utils.ProguardKeep;

public class TopicReplyEntity implements Parcelable, ProguardKeep {
    public int visit_count;
    public boolean first;
    public TopicOeraActionEntity oper_action;

    public TopicReplyEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.visit_count);
        // The boolean is stored as one byte, 1 or 0, and reading any nonzero byte yields true.
        dest.writeByte(this.first ? (byte) 1 : (byte) 0);
        // oper_action may be null; writeParcelable records the null, and the reader restores it as
        // null.
        dest.writeParcelable(this.oper_action, flags);
    }

    protected TopicReplyEntity(Parcel in) {
        this.visit_count = in.readInt();
        this.first = in.readByte() != 0;
        this.oper_action = in.readParcelable(TopicOeraActionEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<TopicReplyEntity> CREATOR = new Parcelable.Creator<TopicReplyEntity>() {
        @Override
        public TopicReplyEntity createFromParcel(Parcel source) {
            return new TopicReplyEntity(source);
        }

        @Override
        public TopicReplyEntity[] newArray(int size) {
            return new TopicReplyEntity[size];
        }
    };
}
