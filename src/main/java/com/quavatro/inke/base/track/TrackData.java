/*
 * Holds one tracking event as a mutable, pooled record whose fields are serialized under md_
 * prefixed names. Every field is a string except info, which carries the annotated event object
 * itself.
 */
package com.quavatro.inke.base.track;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class TrackData implements ProguardKeep {

    @SerializedName("md_chk")
    public String chk; //事件校验码
    @SerializedName("md_userid")
    public String userId; //用户id
    @SerializedName("md_path")
    public String path; //跳转路径
    @SerializedName("md_session")
    public String session; //当前session
    @SerializedName("md_logid")
    public String logId; //日志id
    /**
     * AnnotatedTrackDataFactory sets this to "1" or "0" depending on whether a page was visible.
     */
    @SerializedName("md_mod")
    public String mod;
    @SerializedName("md_eid")
    public String eventId; //事件id
    @SerializedName("md_etype")
    public String type; //事件类型
    @SerializedName("md_etime")
    public String when; //发生的时候
    @SerializedName("md_einfo")
    public Object info; //发生的事件,需要增加注解@Track才能使用

    /**
     * Resets every field to null so that a pooled record keeps no reference to the previous event
     * or its info object.
     */
    public void recycle() {
        chk = null;
        userId = null;
        path = null;
        session = null;
        eventId = null;
        when = null;
        type = null;
        info = null;
        mod = null;
        logId  = null;
    }

    @Override
    public String toString() {
        return "TrackData{" +
                "chk='" + chk + '\'' +
                ", userId='" + userId + '\'' +
                ", path='" + path + '\'' +
                ", logId='" + logId + '\'' +
                ", mod='" + mod + '\'' +
                ", session='" + session + '\'' +
                ", eventId='" + eventId + '\'' +
                ", when='" + when + '\'' +
                ", type='" + type + '\'' +
                ", info=" + info +
                '}';
    }
}
