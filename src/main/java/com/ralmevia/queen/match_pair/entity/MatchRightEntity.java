/*
 * Holds a total and a remaining count and parcels them as two ints, total first and then remain.
 * The Parcel constructor must read them in that order, or the two values swap.
 */
package com.ralmevia.queen.match_pair.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class MatchRightEntity extends BaseEntity implements Parcelable, ProguardKeep {
    public int total;
    public int remain;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        dest.writeInt(this.remain);
    }

    public MatchRightEntity() {
    }

    /**
     * Reads the ints in the order writeToParcel wrote them. Any state inherited from BaseEntity is
     * not restored.
     */
    protected MatchRightEntity(Parcel in) {
        this.total = in.readInt();
        this.remain = in.readInt();
    }

    public static final Parcelable.Creator<MatchRightEntity> CREATOR = new Parcelable.Creator<MatchRightEntity>() {
        @Override
        public MatchRightEntity createFromParcel(Parcel source) {
            return new MatchRightEntity(source);
        }

        @Override
        public MatchRightEntity[] newArray(int size) {
            return new MatchRightEntity[size];
        }
    };
}
