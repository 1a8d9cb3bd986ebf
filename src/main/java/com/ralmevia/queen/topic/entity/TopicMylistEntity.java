/*
 * Page of TopicEntity items with paging and count ints and one string field. The ints, then the
 * string, then the typed list are parceled in a fixed order that both sides share.
 */
package com.ralmevia.queen.topic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.List;

public class TopicMylistEntity implements Parcelable, ProguardKeep {
    public int is_last_page;
    public int all_count;
    public int all_reply_count;
    public String anonymous_portrait;
    public List<TopicEntity> list;

    public TopicMylistEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.is_last_page);
        dest.writeInt(this.all_count);
        dest.writeInt(this.all_reply_count);
        dest.writeString(this.anonymous_portrait);
        // writeTypedList writes the size, or -1 for a null list, and then each TopicEntity. A null
        // list therefore reads back as null, and an empty list reads back as empty.
        dest.writeTypedList(this.list);
    }

    protected TopicMylistEntity(Parcel in) {
        this.is_last_page = in.readInt();
        this.all_count = in.readInt();
        this.all_reply_count = in.readInt();
        this.anonymous_portrait = in.readString();
        // Uses TopicEntity.CREATOR to match the typed-list write, and stays last because the list
        // is written last.
        this.list = in.createTypedArrayList(TopicEntity.CREATOR);
    }

    public static final Parcelable.Creator<TopicMylistEntity> CREATOR = new Parcelable.Creator<TopicMylistEntity>() {
        @Override
        public TopicMylistEntity createFromParcel(Parcel source) {
            return new TopicMylistEntity(source);
        }

        @Override
        public TopicMylistEntity[] newArray(int size) {
            return new TopicMylistEntity[size];
        }
    };
}
