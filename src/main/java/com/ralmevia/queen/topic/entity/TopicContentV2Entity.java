/*
 * Holds the voice url, its duration and the lyric of a sing topic, and flattens them into a Parcel
 * so a TopicEntity that carries them can pass between Android components.
 */
package com.ralmevia.queen.topic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * Voice content of a topic as the server returns it, with the lyric of a sing topic.
 */
public class TopicContentV2Entity implements Parcelable, ProguardKeep {
    public String voice_url;
    public int duration;
    public TopicLyricEntity lyric;

    public TopicContentV2Entity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.voice_url);
        dest.writeInt(this.duration);
        dest.writeParcelable(this.lyric, flags);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either order without
     * the other shifts every later read onto the wrong bytes.
     */
    protected TopicContentV2Entity(Parcel in) {
        this.voice_url = in.readString();
        this.duration = in.readInt();
        // writeParcelable above stores a null lyric as null, so a voice topic without a lyric
        // reads back with lyric null.
        this.lyric = in.readParcelable(TopicLyricEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<TopicContentV2Entity> CREATOR = new Parcelable.Creator<TopicContentV2Entity>() {
        @Override
        public TopicContentV2Entity createFromParcel(Parcel source) {
            return new TopicContentV2Entity(source);
        }

        @Override
        public TopicContentV2Entity[] newArray(int size) {
            return new TopicContentV2Entity[size];
        }
    };
}
