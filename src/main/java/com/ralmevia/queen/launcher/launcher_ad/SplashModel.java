/*
 * Describes one splash entry: an image path or URL, an optional tap link, an active window in
 * epoch seconds, a display time in milliseconds, a type and whether skipping is allowed. It is
 * parcelable, and the Parcel constructor reads fields in exactly the order writeToParcel writes
 * them.
 */
package com.ralmevia.queen.launcher.launcher_ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.ingkee.base.utils.ProguardKeep;

public class SplashModel implements Parcelable, ProguardKeep{

    /**
     * The flash_type the manager handles; a null type is treated as this value.
     */
    public static final String FLASH_NORMAL = "normal";

    public String image;
    public String link;
    /**
     * Epoch seconds, compared with the current time in milliseconds divided by 1000.
     */
    public int start_time;
    public int end_time;
    /**
     * Display time in milliseconds, 3000 unless the data gives another value. The launcher counts
     * it down in whole seconds and moves on at once when it is below 1000.
     */
    public int delay_time = 3000;
    public String flash_type;
    public boolean skip;

    public SplashModel(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read fields back in this same order; skip is stored as a
        // single byte, 1 for true.
        dest.writeString(this.image);
        dest.writeString(this.link);
        dest.writeInt(this.start_time);
        dest.writeInt(this.end_time);
        dest.writeInt(this.delay_time);
        dest.writeByte(this.skip ? (byte) 1 : (byte) 0);
    }

    protected SplashModel(Parcel in) {
        this.image = in.readString();
        this.link = in.readString();
        this.start_time = in.readInt();
        this.end_time = in.readInt();
        this.delay_time = in.readInt();
        this.skip = in.readByte() != 0;
    }

    public static final Creator<SplashModel> CREATOR = new Creator<SplashModel>() {
        @Override
        public SplashModel createFromParcel(Parcel source) {
            return new SplashModel(source);
        }

        @Override
        public SplashModel[] newArray(int size) {
            return new SplashModel[size];
        }
    };
}
