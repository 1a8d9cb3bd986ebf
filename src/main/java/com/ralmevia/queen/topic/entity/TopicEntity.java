/*
 * A topic as it moves between screens: the server's fields, written to and rebuilt from a Parcel
 * field by field. The like state lives in is_like, where 1 means liked; isLikeTopic reads it and
 * likeTopic sets it to 1, and this class has no method that sets it back.
 */
package com.ralmevia.queen.topic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * A topic: text (content_type 0), voice (1) or sing (2, with a lyric in content_v2).
 */
public class TopicEntity implements Parcelable, ProguardKeep {
    public long topic_id;
    public long activity_id;
    public String activity_label;
    public int content_type;
    public String content;
    public TopicContentV2Entity content_v2;
    public String token;
    public String active_desc;
    public int anonymous;
    public int reply_num;
    public long create_time;
    public String week_day;
    public String weather;
    public String location;
    public int is_like;
    public int[] colors;

    public TopicEntity() {
    }

    /**
     * Any value other than 1, including the default 0, counts as not liked.
     */
    public boolean isLikeTopic() {
        return is_like == 1;
    }

    public void likeTopic() {
        is_like = 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here and the read order in the Parcel constructor must match one to one;
        // a new field goes at the same position in both.
        dest.writeLong(this.topic_id);
        dest.writeLong(this.activity_id);
        dest.writeString(this.activity_label);
        dest.writeInt(this.content_type);
        dest.writeString(this.content);
        // A text topic with no voice content writes null here and reads back as null, so readers
        // check content_v2 before use.
        dest.writeParcelable(this.content_v2, flags);
        dest.writeString(this.token);
        dest.writeString(this.active_desc);
        dest.writeInt(this.anonymous);
        dest.writeInt(this.reply_num);
        dest.writeLong(this.create_time);
        dest.writeString(this.week_day);
        dest.writeString(this.weather);
        dest.writeString(this.location);
        dest.writeInt(this.is_like);
        // writeIntArray accepts a null array and createIntArray then returns null, so colors can
        // still be null after parcelling.
        dest.writeIntArray(this.colors);
    }

    protected TopicEntity(Parcel in) {
        this.topic_id = in.readLong();
        this.activity_id = in.readLong();
        this.activity_label = in.readString();
        this.content_type = in.readInt();
        this.content = in.readString();
        // content_v2 is read with TopicContentV2Entity's class loader, matching the
        // writeParcelable call that stored it.
        this.content_v2 = in.readParcelable(TopicContentV2Entity.class.getClassLoader());
        this.token = in.readString();
        this.active_desc = in.readString();
        this.anonymous = in.readInt();
        this.reply_num = in.readInt();
        this.create_time = in.readLong();
        this.week_day = in.readString();
        this.weather = in.readString();
        this.location = in.readString();
        this.is_like = in.readInt();
        this.colors = in.createIntArray();
    }

    public static final Parcelable.Creator<TopicEntity> CREATOR = new Parcelable.Creator<TopicEntity>() {
        @Override
        public TopicEntity createFromParcel(Parcel source) {
            return new TopicEntity(source);
        }

        @Override
        public TopicEntity[] newArray(int size) {
            return new TopicEntity[size];
        }
    };
}
