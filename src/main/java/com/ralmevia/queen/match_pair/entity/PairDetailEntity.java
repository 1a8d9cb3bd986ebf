/*
 * Describes one matched pair: the other user, countdown and total values, category, an unread
 * flag, title, icon, source and like type, all parcelled field by field. PairDetailComparator
 * sorts these entries by countdown. MatchPairRepository treats category 0 as a valid pair.
 */
package com.ralmevia.queen.match_pair.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class PairDetailEntity extends BaseEntity implements Parcelable, ProguardKeep {
    public UserInfoEntity match_user;

    public long countdown;
    public long total;
    public int category;
    public int unread;
    public String title;
    public String icon;
    public int source;
    public int like_type;

    /**
     * unread is an int flag, and only the value 1 counts as unread.
     */
    public boolean isUnread(){
        return unread == 1;
    }

    public PairDetailEntity() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on only one side shifts every later read, so each value after that point
     * lands in the wrong field.
     */
    protected PairDetailEntity(Parcel in) {
        this.match_user = in.readParcelable(UserInfoEntity.class.getClassLoader());
        this.countdown = in.readLong();
        this.total = in.readLong();
        this.category = in.readInt();
        this.unread = in.readInt();
        this.title = in.readString();
        this.icon = in.readString();
        this.source = in.readInt();
        this.like_type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.match_user, flags);
        dest.writeLong(this.countdown);
        dest.writeLong(this.total);
        dest.writeInt(this.category);
        dest.writeInt(this.unread);
        dest.writeString(this.title);
        dest.writeString(this.icon);
        dest.writeInt(this.source);
        dest.writeInt(this.like_type);
    }

    public static final Creator<PairDetailEntity> CREATOR = new Creator<PairDetailEntity>() {
        @Override
        public PairDetailEntity createFromParcel(Parcel source) {
            return new PairDetailEntity(source);
        }

        @Override
        public PairDetailEntity[] newArray(int size) {
            return new PairDetailEntity[size];
        }
    };
}
