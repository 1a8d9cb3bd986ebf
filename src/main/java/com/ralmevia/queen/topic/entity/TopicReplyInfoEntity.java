/*
 * Reply record with an id, a nested TopicContent, an anonymous int, a content type int that the
 * class constants enumerate, a message number and a creation time. Fields are parceled in
 * declaration order, with the nested content read through its own class loader.
 */
package com.ralmevia.queen.topic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.ingkee.base.utils.ProguardKeep;

public class TopicReplyInfoEntity implements Parcelable, ProguardKeep {
    /**
     * Candidate values for content_type, from 0 to 4; nothing in this class checks that
     * content_type holds one of them.
     */
    public static final int TEXT = 0;
    public static final int VOICE = 1;
    public static final int GIG = 2;
    public static final int HI_TEXT = 3;
    public static final int HI_GIF = 4;

    public long reply_id;
    public TopicContent content;

    public int anonymous;
    public int content_type;
    public int msg_num;
    public long create_time;

    public TopicReplyInfoEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.reply_id);
        // content is written between two primitive fields, so the reader must read it at the same
        // position, using TopicContent's class loader.
        dest.writeParcelable(this.content, flags);
        dest.writeInt(this.anonymous);
        dest.writeInt(this.content_type);
        dest.writeInt(this.msg_num);
        // create_time is a long, written with writeLong so the full 64-bit value survives the
        // round trip.
        dest.writeLong(this.create_time);
    }

    protected TopicReplyInfoEntity(Parcel in) {
        this.reply_id = in.readLong();
        this.content = in.readParcelable(TopicContent.class.getClassLoader());
        this.anonymous = in.readInt();
        this.content_type = in.readInt();
        this.msg_num = in.readInt();
        this.create_time = in.readLong();
    }

    public static final Parcelable.Creator<TopicReplyInfoEntity> CREATOR = new Parcelable.Creator<TopicReplyInfoEntity>() {
        @Override
        public TopicReplyInfoEntity createFromParcel(Parcel source) {
            return new TopicReplyInfoEntity(source);
        }

        @Override
        public TopicReplyInfoEntity[] newArray(int size) {
            return new TopicReplyInfoEntity[size];
        }
    };
}
