/*
 * Holds the result of a login (uid, session id and basic account fields) and lets it travel
 * between Android components as a Parcelable. Because uid defaults to 0 and sid to empty, a fresh
 * instance fails the data center's login check until both are filled.
 */
package com.ralmevia.common.user.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * 登陆结果实体类
 */

public class LoginResultEntity extends BaseEntity implements Parcelable, ProguardKeep {

    // login_mode
    public static final String LOGIN_MODE_TEL = "tel"; // 手机号登陆
    public static final String LOGIN_MODE_WEIXIN = "weixin"; // 微信登陆
    public static final String LOGIN_MODE_QQ = "qq"; // QQ登陆

    public int uid = 0;
    public String sid = "";
    public String phone_number;// 手机号
    public String portrait;
    public int gender;
    public String nick;
    public String dial_code;
    public int registered;
    /**
     * Starts as the phone-number mode until the field is set otherwise.
     */
    public String login_mode = LOGIN_MODE_TEL;

    public LoginResultEntity() {

    }


    /**
     * Fields are read in exactly the order writeToParcel writes them. A new field must go at the
     * same position in both methods, or every later field is misread.
     */
    protected LoginResultEntity(Parcel in) {
        uid = in.readInt();
        sid = in.readString();
        phone_number = in.readString();
        portrait = in.readString();
        gender = in.readInt();
        nick = in.readString();
        dial_code = in.readString();
        registered = in.readInt();
        login_mode = in.readString();
    }

    public static final Creator<LoginResultEntity> CREATOR = new Creator<LoginResultEntity>() {
        @Override
        public LoginResultEntity createFromParcel(Parcel in) {
            return new LoginResultEntity(in);
        }

        @Override
        public LoginResultEntity[] newArray(int size) {
            return new LoginResultEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(sid);
        dest.writeString(phone_number);
        dest.writeString(portrait);
        dest.writeInt(gender);
        dest.writeString(nick);
        dest.writeString(dial_code);
        dest.writeInt(registered);
        dest.writeString(login_mode);
    }
}
