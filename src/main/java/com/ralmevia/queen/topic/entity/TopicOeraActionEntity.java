/*
 * Action payload with an int type, two float layout values, image and link URL strings, an int
 * close-button setting, a content string and a source string. Each field is parceled with the
 * Parcel call that matches its type, in declaration order, and is read back in that same order.
 */
package com.ralmevia.queen.topic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.ingkee.base.utils.ProguardKeep;

public class TopicOeraActionEntity implements Parcelable, ProguardKeep {
    public int action_type;
    /**
     * margin and height_width_ratio are floats and must use writeFloat/readFloat; using an int
     * call for either one would misalign every later read.
     */
    public float margin;
    public float height_width_ratio;
    public String image_url;
    public String link_url;
    /**
     * Held as an int rather than a boolean, so it is parceled with writeInt and not as a byte.
     */
    public int show_close_btn;
    public String content;
    public String source;


    public TopicOeraActionEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.action_type);
        dest.writeFloat(this.margin);
        dest.writeFloat(this.height_width_ratio);
        dest.writeString(this.image_url);
        dest.writeString(this.link_url);
        dest.writeInt(this.show_close_btn);
        dest.writeString(this.content);
        dest.writeString(this.source);
    }

    protected TopicOeraActionEntity(Parcel in) {
        // Mirrors writeToParcel exactly: int, two floats, two strings, int, two strings.
        this.action_type = in.readInt();
        this.margin = in.readFloat();
        this.height_width_ratio = in.readFloat();
        this.image_url = in.readString();
        this.link_url = in.readString();
        this.show_close_btn = in.readInt();
        this.content = in.readString();
        this.source = in.readString();
    }

    public static final Parcelable.Creator<TopicOeraActionEntity> CREATOR = new Parcelable.Creator<TopicOeraActionEntity>() {
        @Override
        public TopicOeraActionEntity createFromParcel(Parcel source) {
            return new TopicOeraActionEntity(source);
        }

        @Override
        public TopicOeraActionEntity[] newArray(int size) {
            return new TopicOeraActionEntity[size];
        }
    };
}
