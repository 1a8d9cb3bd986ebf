/*
 * Response wrapper carrying a TopicReplyEntity as data and parceling only that nested value.
 */
package com.ralmevia.queen.topic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmevia.common.base.BaseEntity;

public class TopicReplyRspEntity extends BaseEntity implements Parcelable {
    public TopicReplyEntity data;

    public TopicReplyRspEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes data with its class name, or a null marker when data is null.
        dest.writeParcelable(this.data, flags);
    }

    protected TopicReplyRspEntity(Parcel in) {
        // Reads back a null data as null; BaseEntity fields are not restored here.
        this.data = in.readParcelable(TopicReplyEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<TopicReplyRspEntity> CREATOR = new Parcelable.Creator<TopicReplyRspEntity>() {
        @Override
        public TopicReplyRspEntity createFromParcel(Parcel source) {
            return new TopicReplyRspEntity(source);
        }

        @Override
        public TopicReplyRspEntity[] newArray(int size) {
            return new TopicReplyRspEntity[size];
        }
    };
}
