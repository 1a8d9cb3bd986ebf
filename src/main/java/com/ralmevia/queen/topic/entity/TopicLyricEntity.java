/*
 * Lyric entry with an id, title, song, singer and two text parts, parcelable field by field. The
 * two part setters pass the incoming text through DesDecryptor with a fixed key, store the result,
 * and fall back to the raw input. The Parcel constructor assigns fields directly, so parceled
 * parts are restored exactly as written and are not decrypted a second time.
 */
package com.ralmevia.queen.topic.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralmevia.queen.topic.DesDecryptor;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class TopicLyricEntity implements Parcelable, ProguardKeep {
    public long id;
    public String title;
    public String song_name;
    public String singer;
    public String first_part;
    public String second_part;

    // Keeps the raw value when decryption yields nothing
    public void setSecond_part(String second_part) {
        // The raw value goes to the decryptor unchanged, even when it is null or empty; its return
        // value alone decides which branch runs.
        String decryptText = DesDecryptor.decryptText("8PLW7EoE", second_part);
        // TextUtils.isEmpty treats both null and "" as empty, so either result keeps the original
        // text.
        if (TextUtils.isEmpty(decryptText)) {
            this.second_part = second_part;
        } else {
            this.second_part = decryptText;
        }
    }

    // Keeps the raw value when decryption yields nothing
    public void setFirst_part(String first_part) {
        // Same flow as setSecond_part, applied to first_part.
        String decryptText = DesDecryptor.decryptText("8PLW7EoE", first_part);
        if (TextUtils.isEmpty(decryptText)) {
            this.first_part = first_part;
        } else {
            this.first_part = decryptText;
        }
    }

    public TopicLyricEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor: id, title, song name, singer, first part,
        // second part.
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.song_name);
        dest.writeString(this.singer);
        dest.writeString(this.first_part);
        dest.writeString(this.second_part);
    }

    /**
     * Direct assignment bypasses the decrypting setters, so text that was already decrypted before
     * parceling is stored as is.
     */
    protected TopicLyricEntity(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.song_name = in.readString();
        this.singer = in.readString();
        this.first_part = in.readString();
        this.second_part = in.readString();
    }

    public static final Parcelable.Creator<TopicLyricEntity> CREATOR = new Parcelable.Creator<TopicLyricEntity>() {
        @Override
        public TopicLyricEntity createFromParcel(Parcel source) {
            return new TopicLyricEntity(source);
        }

        @Override
        public TopicLyricEntity[] newArray(int size) {
            return new TopicLyricEntity[size];
        }
    };
}
