/*
 * Holds a QR code URL, an image type and an invitation code as a Parcelable value; here img_type
 * is a String, unlike the int in ShareConfigInfo.
 */
package com.ralmevia.queen.share.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.ingkee.base.utils.ProguardKeep;

public class ShareInfoEntity implements Parcelable, ProguardKeep {
    /**
     * 二维码地址
     */
    public String qr_code_url;
    public String img_type;
    /**
     * 邀请码
     */
    public String invitation_code;

    /**
     * Writes img_type, invitation_code and qr_code_url in that order, which is not the declaration
     * order; the Parcel constructor reads them back in this same order, so the two must change
     * together.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(img_type);
        parcel.writeString(invitation_code);
        parcel.writeString(qr_code_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets callers build an empty entity and fill its public fields, alongside the Parcel
     * constructor.
     */
    public ShareInfoEntity(){

    }

    protected ShareInfoEntity(Parcel parcel){
        img_type = parcel.readString();
        invitation_code = parcel.readString();
        qr_code_url = parcel.readString();
    }

    public static final Parcelable.Creator<ShareInfoEntity> CREATOR =
            new Parcelable.Creator<ShareInfoEntity>(){
                @Override
                public ShareInfoEntity createFromParcel(Parcel source) {
                    return new ShareInfoEntity(source);
                }

                @Override
                public ShareInfoEntity[] newArray(int size) {
                    return new ShareInfoEntity[size];
                }
            };

}
