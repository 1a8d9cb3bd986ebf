/*
 * Holds a pair's detail and its match-right counts, and implements Parcelable so the whole result
 * can pass through Android parcels. MatchPairRepository caches it after each fetch.
 */
package com.ralmevia.queen.match_pair.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class MatchPairInfoResult extends BaseEntity implements Parcelable, ProguardKeep {
    public PairDetailEntity matcher;
    public MatchRightEntity match_right;

    public MatchPairInfoResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only matcher and match_right are written, so any state inherited from BaseEntity is not
        // carried across a parcel. The constructor below must read the fields in this same order.
        dest.writeParcelable(this.matcher, flags);
        dest.writeParcelable(this.match_right, flags);
    }

    protected MatchPairInfoResult(Parcel in) {
        // Each read uses the nested class's own loader so that class's CREATOR can be resolved.
        this.matcher = in.readParcelable(PairDetailEntity.class.getClassLoader());
        this.match_right = in.readParcelable(MatchRightEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<MatchPairInfoResult> CREATOR = new Parcelable.Creator<MatchPairInfoResult>() {
        @Override
        public MatchPairInfoResult createFromParcel(Parcel source) {
            return new MatchPairInfoResult(source);
        }

        @Override
        public MatchPairInfoResult[] newArray(int size) {
            return new MatchPairInfoResult[size];
        }
    };
}
