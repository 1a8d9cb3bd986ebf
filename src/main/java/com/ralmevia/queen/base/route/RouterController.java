package com.ralmevia.queen.base.route;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.queen.anonymous.AnonymousMatchNavigator;
import com.ralmevia.queen.chat.ChatNavigator;
import com.ralmevia.queen.like.LikeCons;
import com.ralmevia.queen.like.LikeIapHelper;
import com.ralmevia.queen.like.ui.ProfileLikeActivity;
import com.ralmevia.queen.manager.HomeNavigator;
import com.ralmevia.queen.notes.NotesNavigator;
import com.ralmevia.queen.pick_card.PickCardRuleHelper;
import com.ralmevia.queen.profile.ProfileNavigator;
import com.ralmevia.queen.topic.TopicNavigator;
import com.ralmevia.queen.topic.entity.TopicCreateParam;
import com.ralmevia.queen.util.NotificationUtil;
import com.ralmevia.queen.withdraw.WithdrawNavigator;
import com.quavatro.ingkee.base.utils.log.AppLogger;

public class RouterController {

    private static final String TAG = "RouterController";
    public static final String SCHEME_QUEEN = "queen";
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";

    public static final String PAGE_USER_EDIT = "useredit";//编辑资料页
    public static final String PAGE_FACE_VERIFY = "faceverify";//人脸识别
    public static final String PAGE_HALL_MAIN = "hall_main";//大厅首页
    public static final String PAGE_WITHDRAW = "withdraw";//提币页
    public static final String PAGE_LETTER_LIST = "letter_list";//信件-聊天列表页
    public static final String PAGE_TOPIC_CREATE = "topic_create";//发布问题
    public static final String PAGE_DISCOVER = "discover";//发现
    public static final String PAGE_PICK_CARD = "pick_card";//抽卡
    public static final String PAGE_ANONYMOUS_MATCH = "anonymous_match";//匿名匹配页
    public static final String PAGE_MINE_TOPICS = "mine_topics";//个人信息页（发布问题）
    public static final String PAGE_CHAT = "chat";//聊天
    public static final String PAGE_CHAT_MAIN = "chat_main";//聊天主页
    public static final String PAGE_HOT_TOPIC_LIST = "hot_topic_list";//热门标签列表
    public static final String PAGE_HOT_TOPIC_DETAIL = "hot_topic_detail";//热门标签详情
    public static final String PAGE_LIKE_ME = "likeme";//喜欢我的
    public static final String PAGE_ME_LIKE = "melike";//我喜欢的
    public static final String PAGE_USER_PAGE = "user_page";//用户资料页
    public static final String PAGE_SYSTEM_SETTING = "system_setting";//系统通知设置页

    /**
     * scheme页面路由
     */
    public static void route(Context context, String linkUrl) {
        AppLogger.log(true, TAG + "  linkUrl :" + linkUrl);

        if (context == null || TextUtils.isEmpty(linkUrl)) {
            return;
        }

        //兼容scheme格式为 queen://?键值对1&键值对2 or queen://键值对1&键值对2 两种格式
        if (linkUrl.startsWith(SCHEME_QUEEN) && !linkUrl.contains(SCHEME_QUEEN + "://?")) {
            linkUrl = linkUrl.replace(SCHEME_QUEEN + "://", SCHEME_QUEEN + "://?");
        }

        Uri uri = Uri.parse(linkUrl);

        String pageName = "";
        String enter = "";
        int peer_id = 0;

        // Each parameter is read in its own try, so a failure in one keeps that parameter's
        // default without skipping the others. getQueryParameter throws for a non-hierarchical URI
        // such as queen:pname=x.
        try {
            pageName = uri.getQueryParameter("pname");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            enter = uri.getQueryParameter("enter");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing or non-numeric peer_id makes Integer.valueOf throw, which leaves peer_id at 0.
        try {
            peer_id = Integer.valueOf(uri.getQueryParameter("peer_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A pname that is absent or matches no case opens nothing.
        if (!TextUtils.isEmpty(pageName)) {
            switch (pageName) {
                case PAGE_USER_EDIT://编辑资料页
                    ProfileNavigator.openProfileEdit(context, enter);
                    break;
                case PAGE_FACE_VERIFY://人脸识别
                    ProfileNavigator.openFaceEnter(context, "RouterController");
                    break;
                case PAGE_HALL_MAIN://大厅首页
                    HomeNavigator.openHome(context);
                    break;
                case PAGE_WITHDRAW://提币页
                    WithdrawNavigator.start(context);
                    break;
                case PAGE_LETTER_LIST://信件列表
                    NotesNavigator.start(context);
                    break;
                case PAGE_TOPIC_CREATE://发布问题
                    // The fields come from the link's query parameters. content_type and showType
                    // are derived separately: a missing content_type gives content_type 2, while
                    // showType stays 0 unless an activity_id is set.
                    TopicCreateParam param = new TopicCreateParam();
                    param.tag = getTag(uri);
                    param.activity_id = getActivityId(uri);
                    param.content_type = getContentType(uri);
                    param.isRegister = false;
                    param.from = 5;
                    param.showType = getShowType(uri);
                    param.lrc_id = getLyricId(uri);
                    TopicNavigator.startCreate(context, param);
                    break;

                case PAGE_DISCOVER://发现
                    //跳转至首页指定tab
                    HomeNavigator.openHomeTab(context, "HallTab");
                    break;

                case PAGE_PICK_CARD://抽卡
                    PickCardRuleHelper.start(context);
                    break;

                case PAGE_ANONYMOUS_MATCH://匿名匹配页
                    AnonymousMatchNavigator.start(context);
                    break;

                case PAGE_MINE_TOPICS://个人信息页（发布问题）
                    // Opens the current user's own profile, using the uid from QueenUserManager
                    // and ignoring peer_id.
                    ProfileNavigator.startProfileActivity(context, QueenUserManager.ins().getUid(), 0, 0);
                    break;

                case PAGE_CHAT://聊天
                    // The try keeps any exception raised while opening the chat from leaving
                    // route. peer_id and topic_id are 0 when the link lacks them.
                    try {
                        ChatNavigator.startMessageByTopicId(context, peer_id, getTopicId(uri), 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case PAGE_CHAT_MAIN://聊天主页
                    HomeNavigator.openHomeTab(context, "Message");
                    break;
                case PAGE_SYSTEM_SETTING:
                    NotificationUtil.openNotificationSetting();
                    break;
                case PAGE_LIKE_ME:
                case PAGE_ME_LIKE:
                    // Both like pages use one activity. The second argument picks the list: melike
                    // maps to ME_LIKE_TYPE, and likeme maps to LIKE_ME_TYPE.
                    ProfileLikeActivity.start(context, LikeIapHelper.instance.getIapType(),
                            PAGE_ME_LIKE.equals(pageName) ? LikeCons.Companion.getME_LIKE_TYPE() : LikeCons.Companion.getLIKE_ME_TYPE());
                    break;

                case PAGE_USER_PAGE://用户资料页
                    // Unlike mine_topics, this opens the profile for peer_id, which is 0 when the
                    // link has none.
                    ProfileNavigator.startProfileActivity(context, peer_id, 2, 2);
                    break;
            }
        }
    }

    /**
     * Returns 0 when topic_id is absent or not a number. getActivityId, getSkip and getLyricId
     * follow the same pattern for their own keys.
     */
    private static long getTopicId(Uri uri) {
        long topic_id = 0;
        try {
            topic_id = Long.valueOf(uri.getQueryParameter("topic_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topic_id;
    }

    private static long getActivityId(Uri uri) {
        long activity_id = 0;
        try {
            activity_id = Long.valueOf(uri.getQueryParameter("activity_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activity_id;
    }

    private static int getSkip(Uri uri) {
        int skip = 0;
        try {
            skip = Integer.valueOf(uri.getQueryParameter("skip"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return skip;
    }

    /**
     * Derives the show type from activity_id and content_type. With an activity (id above 0), the
     * show type is content_type itself. Without one, content_type 1 maps to 3 and any other value
     * maps to 0. Examples: activity_id=9&content_type=1 gives 1, and content_type=1 alone gives 3.
     * A missing content_type counts as 2 here, so it yields 2 with an activity and 0 without one.
     */
    private static int getShowType(Uri uri) {
        long activity_id = 0;
        try {
            activity_id = Long.valueOf(uri.getQueryParameter("activity_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        int contentType = 2;
        try {
            contentType = Integer.valueOf(uri.getQueryParameter("content_type"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        int showType = 0;

        if (activity_id > 0) {//配置了活动
            showType = contentType;
        } else {
            if (contentType == 1) {
                showType = 3;
            } else {
                showType = 0;
            }
        }
        return showType;
    }

    /**
     * Returns null, not an empty string, when label is absent, because getQueryParameter returns
     * null for a missing key; the empty default survives only if the call throws.
     */
    private static String getTag(Uri uri) {
        String tag = "";
        try {
            tag = uri.getQueryParameter("label");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }

    /**
     * The fallback to 2 happens only in the catch, so a missing or non-numeric content_type yields
     * 2. This matches the default that getShowType uses.
     */
    private static int getContentType(Uri uri) {
        int contentType = 0;
        try {
            contentType = Integer.valueOf(uri.getQueryParameter("content_type"));
        } catch (Exception e) {
            e.printStackTrace();
            contentType = 2;
        }
        return contentType;
    }

    private static int getLyricId(Uri uri) {
        int lyricId = 0;
        try {
            lyricId = Integer.valueOf(uri.getQueryParameter("lyric_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lyricId;
    }

    /**
     * <p>
     * 是否是 queen://打头
     * </p>
     */
    public static boolean isQueenScheme(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                return false;
            }

            if (scheme.equals(SCHEME_QUEEN)) {
                return true;
            }


            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * True only for the exact schemes http and https, compared case-sensitively.
     */
    public static boolean isHttpScheme(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                return false;
            }

            if (scheme.equals(SCHEME_HTTP) || scheme.equals(SCHEME_HTTPS)) {
                return true;
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
