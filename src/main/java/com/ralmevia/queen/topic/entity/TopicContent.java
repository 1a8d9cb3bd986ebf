package com.ralmevia.queen.topic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * Content of a reply: a voice url with its duration, or a text.
 */
public class TopicContent implements Parcelable, ProguardKeep {
    public String url;
    public int duration;
    public String text;

    public TopicContent() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeInt(this.duration);
        dest.writeString(this.text);
    }

    protected TopicContent(Parcel in) {
        this.url = in.readString();
        this.duration = in.readInt();
        this.text = in.readString();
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
