/*
 * Response that carries a nested TopicSamples holding a list of text strings and one URL. The
 * outer response and the inner class are both parcelable: the outer writes the inner as a nested
 * parcelable, and the inner writes its string list and then its URL.
 */
package com.ralmevia.queen.topic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.List;

public class TopicSamplesEntity extends BaseEntity implements Parcelable, ProguardKeep {
    public TopicSamples data;

    public TopicSamplesEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the nested samples are written; inherited BaseEntity state is not parceled by this
        // class.
        dest.writeParcelable(this.data, flags);
    }

    protected TopicSamplesEntity(Parcel in) {
        // readParcelable uses the stored class name and this loader to find TopicSamples.CREATOR.
        this.data = in.readParcelable(TopicSamples.class.getClassLoader());
    }

    public static final Parcelable.Creator<TopicSamplesEntity> CREATOR = new Parcelable.Creator<TopicSamplesEntity>() {
        @Override
        public TopicSamplesEntity createFromParcel(Parcel source) {
            return new TopicSamplesEntity(source);
        }

        @Override
        public TopicSamplesEntity[] newArray(int size) {
            return new TopicSamplesEntity[size];
        }
    };

    /**
     * Static nested class, so it needs no outer instance, and its own CREATOR rebuilds it when the
     * outer class reads data.
     */
    public static class TopicSamples implements Parcelable, ProguardKeep {
        public List<String> texts;
        public String url;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeStringList stores the size, or -1 for null, and then each string, so a null
            // list reads back as null through createStringArrayList.
            dest.writeStringList(this.texts);
            dest.writeString(this.url);
        }

        public TopicSamples() {
        }

        protected TopicSamples(Parcel in) {
            // The list must be read before the url to match the write order.
            this.texts = in.createStringArrayList();
            this.url = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<TopicSamples> CREATOR = new Parcelable.Creator<TopicSamples>() {
            @Override
            public TopicSamples createFromParcel(Parcel source) {
                return new TopicSamples(source);
            }

            @Override
            public TopicSamples[] newArray(int size) {
                return new TopicSamples[size];
            }
        };
    }
}
