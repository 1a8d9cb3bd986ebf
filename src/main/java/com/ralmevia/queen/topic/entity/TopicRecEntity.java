/*
 * Entry that pairs a UserInfoEntity with a TopicEntity and adds a reply flag, update time, score
 * id, description and a read state held as an int. Parcel support nests both objects as
 * parcelables and encodes the boolean as one byte.
 */
package com.ralmevia.queen.topic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmevia.common.user.entity.UserInfoEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class TopicRecEntity implements Parcelable, ProguardKeep {
    public UserInfoEntity user_info;
    public TopicEntity topic_info;
    public boolean isReply = false;
    public long update_time;
    public long score_id;
    public String desc;
    public int has_read;

    // 1 has read 0 did not read
    public boolean isRead() {
        // Only the exact value 1 counts as read; 0 and any other value, such as 2 or -1, return
        // false.
        return has_read == 1;
    }

    public TopicRecEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.user_info, flags);
        dest.writeParcelable(this.topic_info, flags);
        // The boolean is written as one byte, true as 1 and false as 0; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isReply ? (byte) 1 : (byte) 0);
        dest.writeLong(this.update_time);
        dest.writeLong(this.score_id);
        dest.writeString(this.desc);
        dest.writeInt(this.has_read);
    }

    protected TopicRecEntity(Parcel in) {
        // Each nested read passes its own class's loader so the stored class name can be resolved,
        // and a null written for either object reads back as null.
        this.user_info = in.readParcelable(UserInfoEntity.class.getClassLoader());
        this.topic_info = in.readParcelable(TopicEntity.class.getClassLoader());
        this.isReply = in.readByte() != 0;
        this.update_time = in.readLong();
        this.score_id = in.readLong();
        this.desc = in.readString();
        this.has_read = in.readInt();
    }

    public static final Parcelable.Creator<TopicRecEntity> CREATOR = new Parcelable.Creator<TopicRecEntity>() {
        @Override
        public TopicRecEntity createFromParcel(Parcel source) {
            return new TopicRecEntity(source);
        }

        @Override
        public TopicRecEntity[] newArray(int size) {
            return new TopicRecEntity[size];
        }
    };
}
