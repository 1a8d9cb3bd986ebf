/*
 * Response wrapper whose data holds a TopicRecListEntity, so callers reach the items through
 * data.list, and which parcels that value as one nested parcelable.
 */
package com.ralmevia.queen.topic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmevia.common.base.BaseEntity;

public class TopicRecListRspEntity extends BaseEntity implements Parcelable {

    public TopicRecListEntity data;

    public TopicRecListRspEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only data is written, so BaseEntity state does not survive a parcel round trip through
        // this class.
        dest.writeParcelable(this.data, flags);
    }

    protected TopicRecListRspEntity(Parcel in) {
        // The class loader given here must resolve the class name that writeParcelable stored.
        this.data = in.readParcelable(TopicRecListEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<TopicRecListRspEntity> CREATOR = new Parcelable.Creator<TopicRecListRspEntity>() {
        @Override
        public TopicRecListRspEntity createFromParcel(Parcel source) {
            return new TopicRecListRspEntity(source);
        }

        @Override
        public TopicRecListRspEntity[] newArray(int size) {
            return new TopicRecListRspEntity[size];
        }
    };
}
