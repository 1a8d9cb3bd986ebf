/*
 * Holds the string tags and integer event codes shared by the profile and related screens as
 * compile-time constants, so every user of a tag or code refers to the same value.
 */
package com.ralmevia.queen.profile;

public class ProfileConstants {
    /**
     * The TOPIC_ constants use upper-case values that match their constant names, unlike the
     * lower-case tags further down.
     */
    public static final String TOPIC_FIRST_LIKE = "TOPIC_FIRST_LIKE";
    public static final String TOPIC_LIKE_ANIM = "TOPIC_LIKE_ANIM";
    /**
     * Each event code's name repeats its value, so changing a number means renaming its constant
     * too, or the name will no longer match the value.
     */
    public static final int EVENT_CODE_2035 = 2035;
    public static final int EVENT_CODE_1001 = 1001;
    public static final int EVENT_CODE_1002 = 1002;
    public static final int EVENT_CODE_2036 = 2036;
    public static final int EVENT_CODE_2037 = 2037;
    public static final int EVENT_CODE_2038 = 2038;
    public static final int EVENT_CODE_2039 = 2039;
    public static final String BUTTON_TAG = "button";
    public static final String INFINITE_LIKE_TAG = "infinite_like";

    /**
     * The field keys are upper-case strings while the tags below are lower-case, so keep each
     * value's exact case when adding similar constants.
     */
    public static final String NICK_FIELD_KEY = "NICK";
    public static final String GENDER_FIELD_KEY = "GENDER";
    public static final String BIRTH_FIELD_KEY = "BIRTH";
    public static final String PORTRAIT_FIELD_KEY = "PORTRAIT";

    public static final String USER_INFO_INTEGRITY_TAG = "_user_info_integrity";

    // 引导滑动界面
    public static final String GUIDE_SWIPE_TAG = "guide_swipe";

    // 人脸验证
    public static final String FACE_VERIFIED_TAG = "face_verified";

    // 引导上滑
    public static final String GUIDE_UP_TAG = "guide_up";

    // 速配引导提示
    public static final String MATCH_INTRO_TAG = "match_intro";

    // 大厅通知提示
    public static final String HALL_NOTIFICATION_TAG = "hall_notification";

    // 消息通知提示
    public static final String CHAT_NOTIFICATION_TAG = "chat_notification";


    public static final String TOPIC_VOICE = "TOPIC_VOICE"; //录音
    public static final String TOPIC_FIRST_CLICK_ANY = "TOPIC_FIRST_CLICK_ANY";
    public static final String TOPIC_FIRST_CREATE = "TOPIC_FIRST_CREATE";
    public static final String TOPIC_FIRST_REPLY = "TOPIC_FIRST_REPLY";
    public static final String TOPIC_REPLY_FIRST_ANONYMOUS = "TOPIC_REPLY_FIRST_ANONUMOUS";

    //消息模块
    public static final String CHAT_HIGH_RED_DOT_TAG = "chat_high_red_dot";
}
