/*
 * Holds ten int settings, each with a field default, covering topic creation bounds, text and
 * voice reply bounds, and four create/reply values split by male and female. Parcel support writes
 * all ten in one fixed order and reads them back in the same order, so the Parcel constructor and
 * writeToParcel must always change together.
 */
package com.ralmevia.queen.topic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.ingkee.base.utils.ProguardKeep;

public class TopicLimitEntity implements Parcelable, ProguardKeep {

    /**
     * These defaults apply only to instances built with the no-arg constructor; the Parcel
     * constructor overwrites every field with what was written.
     */
    public int create_min = 10;
    public int create_max = 120;
    public int reply_text_min = 15;
    public int reply_text_max = 120;
    public int reply_voice_min = 10;
    public int reply_voice_max = 60;
    public int male_create = 1;
    public int female_create = 0;
    public int male_reply = 1;
    public int female_reply = 0;

    public TopicLimitEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: create bounds, text reply bounds, voice
     * reply bounds, then the four male/female values. Moving one read shifts every later field.
     */
    protected TopicLimitEntity(Parcel in) {
        create_min = in.readInt();
        create_max = in.readInt();
        reply_text_min = in.readInt();
        reply_text_max = in.readInt();
        reply_voice_min = in.readInt();
        reply_voice_max = in.readInt();
        male_create = in.readInt();
        female_create = in.readInt();
        male_reply = in.readInt();
        female_reply = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero marks that the parceled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(create_min);
        dest.writeInt(create_max);
        dest.writeInt(reply_text_min);
        dest.writeInt(reply_text_max);
        dest.writeInt(reply_voice_min);
        dest.writeInt(reply_voice_max);
        dest.writeInt(male_create);
        dest.writeInt(female_create);
        dest.writeInt(male_reply);
        dest.writeInt(female_reply);
    }

    /**
     * Parcel and Bundle code rebuilds instances through this creator, which calls the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<TopicLimitEntity> CREATOR = new Parcelable.Creator<TopicLimitEntity>() {
        @Override
        public TopicLimitEntity createFromParcel(Parcel source) {
            return new TopicLimitEntity(source);
        }

        @Override
        public TopicLimitEntity[] newArray(int size) {
            return new TopicLimitEntity[size];
        }
    };
}
