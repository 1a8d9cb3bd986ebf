/*
 * Response wrapper carrying one TopicMylistEntity page as data and parceling it as one nested
 * value.
 */
package com.ralmevia.queen.topic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmevia.common.base.BaseEntity;

public class TopicMyListRspEntity extends BaseEntity implements Parcelable {
    public TopicMylistEntity data;

    public TopicMyListRspEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested write records the class name, so the matching read passes TopicMylistEntity's
        // class loader to resolve it.
        dest.writeParcelable(this.data, flags);
    }

    /**
     * Restores data only; fields inherited from BaseEntity are not part of this parcel.
     */
    protected TopicMyListRspEntity(Parcel in) {
        this.data = in.readParcelable(TopicMylistEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<TopicMyListRspEntity> CREATOR = new Parcelable.Creator<TopicMyListRspEntity>() {
        @Override
        public TopicMyListRspEntity createFromParcel(Parcel source) {
            return new TopicMyListRspEntity(source);
        }

        @Override
        public TopicMyListRspEntity[] newArray(int size) {
            return new TopicMyListRspEntity[size];
        }
    };
}
