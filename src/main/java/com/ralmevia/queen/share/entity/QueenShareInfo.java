/*
 * Carries one share entry (title, type, content, url, icon, icon type and two rich-text strings)
 * and can travel through a Parcel. The type string picks the platform cell in ShareCommonAdapter,
 * and the dialog either takes these entries from a fetched result or clones a supplied one once
 * per platform.
 */
package com.ralmevia.queen.share.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.ingkee.base.utils.ProguardKeep;

public class QueenShareInfo implements Parcelable, ProguardKeep {
    public String title;
    public String type;
    public String content;
    public String url;
    public String icon;
    public int icon_type;
    public String rte_content;
    public String android_rte_content;

    public QueenShareInfo() {
        super();
    }

    public QueenShareInfo(String shareTitle, String shareType, String shareContent, String shreUrl, String iconUrl) {
        title = shareTitle;
        type = shareType;
        content = shareContent;
        url = shreUrl;
        icon = iconUrl;
    }

    /**
     * Builds the per-platform copy the dialog makes: title, content, url and icon come from info
     * and type is replaced, while icon_type and the two rich-text fields keep their defaults.
     */
    public QueenShareInfo(QueenShareInfo info, String shareType) {
        type = shareType;
        url = info.url;
        title = info.title;
        content = info.content;
        url = info.url;
        icon = info.icon;
    }

    /**
     * Field order here must match the Parcel constructor below exactly, because a Parcel holds
     * values by position only; a new field has to go in at the same spot in both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
        parcel.writeString(type);
        parcel.writeString(content);
        parcel.writeString(url);
        parcel.writeString(icon);
        parcel.writeInt(icon_type);
        parcel.writeString(rte_content);
        parcel.writeString(android_rte_content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected QueenShareInfo(Parcel parcel) {
        title = parcel.readString();
        type = parcel.readString();
        content = parcel.readString();
        url = parcel.readString();
        icon = parcel.readString();
        icon_type = parcel.readInt();
        rte_content = parcel.readString();
        android_rte_content = parcel.readString();
    }

    public static final Parcelable.Creator<QueenShareInfo> CREATOR = new Parcelable.Creator<QueenShareInfo>() {
        @Override
        public QueenShareInfo createFromParcel(Parcel parcel) {
            return new QueenShareInfo(parcel);
        }

        @Override
        public QueenShareInfo[] newArray(int size) {
            return new QueenShareInfo[size];
        }
    };
}
