/*
 * Holds the list of splash entries that the server returns and the manager saves to disk, and it
 * can travel through a Parcel. writeToParcel and the Parcel constructor must handle flash_page the
 * same way, as a typed list of SplashModel.
 */
package com.ralmevia.queen.launcher.launcher_ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.ArrayList;

public class SplashInfoModel implements Parcelable, ProguardKeep {

    /**
     * Can be null or empty; callers check it with CollectionUtils.isEmpty before use.
     */
    public ArrayList<SplashModel> flash_page;

    public SplashInfoModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.flash_page);
    }

    protected SplashInfoModel(Parcel in) {
        // createTypedArrayList rebuilds each entry through SplashModel.CREATOR, which matches
        // writeTypedList.
        this.flash_page = in.createTypedArrayList(SplashModel.CREATOR);
    }

    public static final Creator<SplashInfoModel> CREATOR
            = new Creator<SplashInfoModel>() {

        @Override
        public SplashInfoModel createFromParcel(Parcel source) {
            return new SplashInfoModel(source);
        }

        @Override
        public SplashInfoModel[] newArray(int size) {
            return new SplashInfoModel[size];
        }
    };
}
