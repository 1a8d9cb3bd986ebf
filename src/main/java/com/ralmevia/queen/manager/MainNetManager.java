/*
 * Builds the network requests behind the main screen: likes, the recommend list, location reports,
 * tabs and several config lookups. Each private static param class is tied by its
 * ParamBuilder.Config annotation to one URL key and to InkeDefaultURLBuilder. Each public static
 * method fills a fresh instance of one of these classes. It then passes that instance, with a
 * RspQueenDefault typed to the expected entity, to HttpWorkerWrapper.get or post. The class keeps
 * no state, so the methods can be called in any order, and nothing here subscribes to the returned
 * Observable; that is left to the caller.
 */
package com.ralmevia.queen.manager;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.HttpWorkerWrapper;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.base.entity.SwitchEntity;
import com.ralmevia.queen.entity.AppThemeEntity;
import com.ralmevia.queen.entity.IntegrityGuideRspEntity;
import com.ralmevia.queen.entity.LikeActionEntity;
import com.ralmevia.queen.entity.MainTabRspEntity;
import com.ralmevia.queen.entity.OutOfTimesRepEntity;
import com.ralmevia.queen.entity.QuickSwipeRspEntity;
import com.ralmevia.queen.entity.RecommendListEntity;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.Observable;

public class MainNetManager {

    /**
     * Each URL key constant holds its own name as its value, and the param classes below refer to
     * them through their annotations.
     */
    private static final String GET_TABS = "GET_TABS";

    private static final String USER_ACTION = "USER_ACTION";

    private static final String REC_LIST = "REC_LIST";

    private static final String REC_LIKE_DETAIL = "REC_LIKE_DETAIL";

    private static final String USER_LOC_REPORT = "USER_LOC_REPORT";

    private static final String CONFIG_INTEGRITY_GUIDE = "CONFIG_INTEGRITY_GUIDE";//完整度

    private static final String CONFIG_OUT_OF_TIMES = "CONFIG_OUT_OF_TIMES";//用完次数

    private static final String CONFIG_APP_THEME = "CONFIG_APP_THEME"; //皮肤配置

    private static final String CONFIG_SWITCH = "CONFIG_SWITCH"; //开关配置

    private static final String CONFIG_SWIPE_FQ = "CONFIG_SWIPE_FQ"; //滑动接口频控

    /**
     * This is the only public key, and no param class in this file refers to it.
     */
    public static final String FEEDBACK_H5 = "FEEDBACK_H5";//反馈

    /**
     * Sent with post. The action values match MatchActions.LIKE_ACTION and DISLIKE_ACTION, but
     * postLikeAction passes any string through unchecked.
     */
    @ParamBuilder.Config(urlKey = USER_ACTION, requestFlag = true, builder = InkeDefaultURLBuilder.class)
    private static class LikeParam extends ParamEntity {
        public String action;//枚举类型["like"，"dislike"]
        public int oppo_uid;

    }

    /**
     * Coordinates for the recommend list request, sent with get.
     */
    @ParamBuilder.Config(urlKey = REC_LIST, requestFlag = true, builder = InkeDefaultURLBuilder.class)
    private static class RecommendParam extends ParamEntity {
        public double longitude;
        public double latitude;
    }

    /**
     * Location report body. province, city and district go out as passed, null included, and front
     * is forwarded without any range check.
     */
    @ParamBuilder.Config(urlKey = USER_LOC_REPORT, requestFlag = true, builder = InkeDefaultURLBuilder.class)
    private static class LocationParam extends ParamEntity {
        public double longitude;
        public double latitude;
        public String province;
        public String city;
        public String district;
        public int front;
    }


    /**
     * IntegrityGuideParam and OutOfTimesParam have the same single field but point at different
     * keys, so the same guide_type value can go to two different URL keys.
     */
    @ParamBuilder.Config(urlKey = CONFIG_INTEGRITY_GUIDE, requestFlag = true, builder = InkeDefaultURLBuilder.class)
    private static class IntegrityGuideParam extends ParamEntity {
        public int guide_type;
    }

    @ParamBuilder.Config(urlKey = CONFIG_OUT_OF_TIMES, requestFlag = true, builder = InkeDefaultURLBuilder.class)
    private static class OutOfTimesParam extends ParamEntity {
        public int guide_type;
    }

    /**
     * Param classes with no fields: the request is defined by the annotation alone.
     */
    @ParamBuilder.Config(urlKey = CONFIG_APP_THEME, requestFlag = true, builder = InkeDefaultURLBuilder.class)
    private static class AppThemeParam extends ParamEntity {

    }

    /**
     * GET_TABS and CONFIG_SWITCH are the only keys here set with requestFlag false; the rest use
     * true.
     */
    @ParamBuilder.Config(urlKey = GET_TABS, requestFlag = false, builder = InkeDefaultURLBuilder.class)
    private static class GetTabsParam extends ParamEntity {

    }

    @ParamBuilder.Config(urlKey = CONFIG_SWITCH, requestFlag = false, builder = InkeDefaultURLBuilder.class)
    private static class SwitchConfigParam extends ParamEntity {

    }

    @ParamBuilder.Config(urlKey = CONFIG_SWIPE_FQ, requestFlag = true, builder = InkeDefaultURLBuilder.class)
    private static class SwipeConfigParam extends ParamEntity {

    }

    /**
     * Argument order is action then uid, the reverse of MatchPairNetManager.postBeLikeAction.
     */
    public static Observable<RspQueenDefault<LikeActionEntity>> postLikeAction(String action, int oppo_uid) {
        LikeParam param = new LikeParam();
        param.action = action;
        param.oppo_uid = oppo_uid;
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(LikeActionEntity.class), (byte) 0);
    }


    public static Observable<RspQueenDefault<RecommendListEntity>> getRecommendList(double longitude, double latitude) {
        RecommendParam param = new RecommendParam();
        param.longitude = longitude;
        param.latitude = latitude;
        return HttpWorkerWrapper.get(param, new RspQueenDefault<>(RecommendListEntity.class), (byte) 0);
    }

    /**
     * The result is typed as plain BaseEntity, so callers get no dedicated payload entity for this
     * report.
     */
    public static Observable<RspQueenDefault<BaseEntity>> reportUserLocation(double longitude, double latitude, String province, String city, String district, int front) {
        LocationParam param = new LocationParam();
        param.longitude = longitude;
        param.latitude = latitude;
        param.province = province;
        param.city = city;
        param.district = district;
        param.front = front;
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0);
    }


    /**
     * Both guide lookups send the caller's guide_type unchanged; getIntegrityGuide and
     * getOutOfTimesConfig differ only in key and result type.
     */
    public static Observable<RspQueenDefault<IntegrityGuideRspEntity>> getIntegrityGuide(int guide_type) {
        IntegrityGuideParam param = new IntegrityGuideParam();
        param.guide_type = guide_type;
        return HttpWorkerWrapper.get(param, new RspQueenDefault<>(IntegrityGuideRspEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<OutOfTimesRepEntity>> getOutOfTimesConfig(int guide_type) {
        OutOfTimesParam param = new OutOfTimesParam();
        param.guide_type = guide_type;
        return HttpWorkerWrapper.get(param, new RspQueenDefault<>(OutOfTimesRepEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<AppThemeEntity>> getAppTheme() {
        AppThemeParam param = new AppThemeParam();
        return HttpWorkerWrapper.get(param, new RspQueenDefault<>(AppThemeEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<MainTabRspEntity>> getMainTabs() {
        GetTabsParam param = new GetTabsParam();
        return HttpWorkerWrapper.get(param, new RspQueenDefault<>(MainTabRspEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<SwitchEntity>> getSwitchConfig() {
        SwitchConfigParam param = new SwitchConfigParam();
        return HttpWorkerWrapper.get(param, new RspQueenDefault<>(SwitchEntity.class), (byte) 0);
    }

    /**
     * QuickSwipeLimitManager.refreshQuickSwipeLimit builds on this request to refresh its stored
     * limit.
     */
    public static Observable<RspQueenDefault<QuickSwipeRspEntity>> getSwipeConfig() {
        SwipeConfigParam param = new SwipeConfigParam();
        return HttpWorkerWrapper.get(param, new RspQueenDefault<>(QuickSwipeRspEntity.class), (byte) 0);
    }


}
