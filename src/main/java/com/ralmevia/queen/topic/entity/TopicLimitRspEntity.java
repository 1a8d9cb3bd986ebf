/*
 * Response wrapper that carries a TopicLimitEntity as its data and parcels it as one nested
 * parcelable value.
 */
package com.ralmevia.queen.topic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmevia.common.base.BaseEntity;

public class TopicLimitRspEntity extends BaseEntity implements Parcelable {
    public TopicLimitEntity data;

    public TopicLimitRspEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name with the object, and it also accepts a null data,
        // which the reading side restores as null.
        dest.writeParcelable(this.data, flags);
    }

    /**
     * Only data is restored here; this class does not write or read any state inherited from
     * BaseEntity.
     */
    protected TopicLimitRspEntity(Parcel in) {
        this.data = in.readParcelable(TopicLimitEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<TopicLimitRspEntity> CREATOR = new Parcelable.Creator<TopicLimitRspEntity>() {
        @Override
        public TopicLimitRspEntity createFromParcel(Parcel source) {
            return new TopicLimitRspEntity(source);
        }

        @Override
        public TopicLimitRspEntity[] newArray(int size) {
            return new TopicLimitRspEntity[size];
        }
    };
}
