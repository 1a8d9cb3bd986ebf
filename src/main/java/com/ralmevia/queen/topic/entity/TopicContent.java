/*
 * Holds reply content as a Parcelable: url, duration, text, width and height. They are written in
 * that order and read back by the protected constructor in the same order. CREATOR rebuilds
 * instances, singly or as arrays, when they come out of a Parcel or Intent. The empty constructor
 * lets code build an instance field by field.
 */
package com.ralmevia.queen.topic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * Content of a reply: a voice url with its duration, a text, or an image with its size.
 */
public class TopicContent implements Parcelable, ProguardKeep {
    public String url;
    public int duration;
    public String text;
    public int width;
    public int height;

    public TopicContent() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeInt(this.duration);
        dest.writeString(this.text);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * The reads must match the order of writeToParcel exactly. A new field has to go at the same
     * position in both, or every later value is read into the wrong field.
     */
    protected TopicContent(Parcel in) {
        this.url = in.readString();
        this.duration = in.readInt();
        this.text = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Parcelable.Creator<TopicContent> CREATOR = new Parcelable.Creator<TopicContent>() {
        @Override
        public TopicContent createFromParcel(Parcel source) {
            return new TopicContent(source);
        }

        @Override
        public TopicContent[] newArray(int size) {
            return new TopicContent[size];
        }
    };
}
