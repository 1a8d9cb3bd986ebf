/*
 * Describes a user profile with nested background, media and hobby records, all Parcelable so a
 * profile can be passed between Android components. Each class reads its fields in its Parcel
 * constructor in the order its writeToParcel writes them, and nested objects and lists are written
 * inline in the parent's stream. Helper getters derive the shown portrait from the first media
 * item and the anonymous state from an int flag.
 */
package com.ralmevia.common.user.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息实体类
 */

public class UserInfoEntity extends BaseEntity implements Parcelable, ProguardKeep {

    public static final int FEMALE = 0;
    public static final int MALE = 1;
    /**
     * face_verified starts at this value, so a profile whose verification was never set can be
     * told apart from one marked as not verified.
     */
    public static final int FACE_VERIFY_DEFAULT = -1; // 默认
    public static final int FACE_VERIFY_NONE = 0; // 未认证
    public static final int FACE_VERIFY_HAVE = 1; // 已认证

    /**
     * A uid of 0 is the data center's "no user", so an entity left at this default is rejected by
     * isUserModelValid.
     */
    public int uid = 0;
    public int face_verified = FACE_VERIFY_DEFAULT;
    public String distance;
    public List<MediaEntity> media;
    public String portrait;
    public String anonymous_portrait;
    public String nick = "";
    public int gender;
    public String birth;
    public int age;
    public String signature;
    public String zodiac;
    public int height;
    public int weight;
    public String haunt;
    public int birth_editable = 0;
    public BackEntity back;
    public List<HobbyEntity> hobby;
    /**
     * Only the value 1 counts as anonymous in isAnonymous; every other value reads as not
     * anonymous.
     */
    public int anonymous;// 是否匿名

    public int source;
    public int reply_status;

    public UserInfoEntity() {

    }


    /**
     * The order here differs from the field declarations: media, back and hobby come right after
     * distance. Both this constructor and writeToParcel must keep this same order.
     */
    protected UserInfoEntity(Parcel in) {
        uid = in.readInt();
        face_verified = in.readInt();
        distance = in.readString();
        // createTypedArrayList returns null when a null list was written, so media and hobby come
        // back as null rather than as empty lists.
        media = in.createTypedArrayList(MediaEntity.CREATOR);
        // BackEntity's class loader is passed so readParcelable can locate its CREATOR; a back
        // written as null reads back as null.
        back = in.readParcelable(BackEntity.class.getClassLoader());
        hobby = in.createTypedArrayList(HobbyEntity.CREATOR);
        portrait = in.readString();
        anonymous_portrait = in.readString();
        nick = in.readString();
        gender = in.readInt();
        birth = in.readString();
        age = in.readInt();
        signature = in.readString();
        zodiac = in.readString();
        height = in.readInt();
        weight = in.readInt();
        haunt = in.readString();
        birth_editable = in.readInt();
        anonymous = in.readInt();
        source = in.readInt();
        reply_status = in.readInt();
    }

    public static final Creator<UserInfoEntity> CREATOR = new Creator<UserInfoEntity>() {
        @Override
        public UserInfoEntity createFromParcel(Parcel in) {
            return new UserInfoEntity(in);
        }

        @Override
        public UserInfoEntity[] newArray(int size) {
            return new UserInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeInt(face_verified);
        dest.writeString(distance);
        dest.writeTypedList(media);
        dest.writeParcelable(back, flags);
        dest.writeTypedList(hobby);
        dest.writeString(portrait);
        dest.writeString(anonymous_portrait);
        dest.writeString(nick);
        dest.writeInt(gender);
        dest.writeString(birth);
        dest.writeInt(age);
        dest.writeString(signature);
        dest.writeString(zodiac);
        dest.writeInt(height);
        dest.writeInt(weight);
        dest.writeString(haunt);
        dest.writeInt(birth_editable);
        dest.writeInt(anonymous);
        dest.writeInt(source);
        dest.writeInt(reply_status);
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getPortrait() {
        // Ignores the portrait field and returns the url of the first media item. With media [a,
        // b] the result is a's url. It is an empty string when media is null or empty, and null if
        // that first url is null.
        String portriat = "";
        if (media != null && media.size() > 0) {
            portriat = media.get(0).url;
        }
        return portriat;
    }

    /**
     * FEMALE is 0, and so is the default gender, so an entity with gender unset reports as female.
     */
    public boolean isFemale() {
        return gender == FEMALE;
    }

    // 是否是匿名聊天
    public boolean isAnonymous() {
        return (anonymous == 1);
    }

    /**
     * Background details stored as five strings, parcelled in declaration order.
     */
    public static class BackEntity extends BaseEntity implements Parcelable {

        public String school;
        public String area;
        public String job;
        public String province;
        public String city;

        public BackEntity() {

        }


        protected BackEntity(Parcel in) {
            school = in.readString();
            area = in.readString();
            job = in.readString();
            province = in.readString();
            city = in.readString();
        }

        public static final Creator<BackEntity> CREATOR = new Creator<BackEntity>() {
            @Override
            public BackEntity createFromParcel(Parcel in) {
                return new BackEntity(in);
            }

            @Override
            public BackEntity[] newArray(int size) {
                return new BackEntity[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(school);
            dest.writeString(area);
            dest.writeString(job);
            dest.writeString(province);
            dest.writeString(city);
        }
    }

    /**
     * One media item of a profile; its url feeds getPortrait when it is the first item in the
     * list.
     */
    public static class MediaEntity extends BaseEntity implements Parcelable {

        public int type;
        public String url;
        public int veri_stat;

        public MediaEntity() {
        }


        protected MediaEntity(Parcel in) {
            type = in.readInt();
            url = in.readString();
            veri_stat = in.readInt();
        }

        public static final Creator<MediaEntity> CREATOR = new Creator<MediaEntity>() {
            @Override
            public MediaEntity createFromParcel(Parcel in) {
                return new MediaEntity(in);
            }

            @Override
            public MediaEntity[] newArray(int size) {
                return new MediaEntity[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(url);
            dest.writeInt(veri_stat);
        }
    }

    public static class HobbyEntity extends BaseEntity implements Parcelable {

        public String type;
        public String icon;
        public String color;
        public String text_color;
        public String title;
        /**
         * Declared as ArrayList because createStringArrayList produces that type when
         * unparcelling.
         */
        public ArrayList<String> tags;
        public boolean last;

        public HobbyEntity() {
        }


        protected HobbyEntity(Parcel in) {
            type = in.readString();
            icon = in.readString();
            color = in.readString();
            text_color = in.readString();
            title = in.readString();
            tags = in.createStringArrayList();
            // The flag travels as a byte, so any nonzero byte reads back as true.
            last = in.readByte() != 0;
        }

        public static final Creator<HobbyEntity> CREATOR = new Creator<HobbyEntity>() {
            @Override
            public HobbyEntity createFromParcel(Parcel in) {
                return new HobbyEntity(in);
            }

            @Override
            public HobbyEntity[] newArray(int size) {
                return new HobbyEntity[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(icon);
            dest.writeString(color);
            dest.writeString(text_color);
            dest.writeString(title);
            dest.writeStringList(tags);
            // Written as 1 for true and 0 for false, matching the read in the Parcel constructor.
            dest.writeByte((byte) (last ? 1 : 0));
        }
    }
}
