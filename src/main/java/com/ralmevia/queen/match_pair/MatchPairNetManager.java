/*
 * Builds the network requests for the liked-me list and for match pairs. Each private param class
 * is bound by ParamBuilder.Config to a URL key given as a literal and to InkeDefaultURLBuilder,
 * without the requestFlag setting that MainNetManager's annotations use. Each public static method
 * fills a new param object and passes it to HttpWorkerWrapper.get or post with a RspQueenDefault
 * typed to the result entity. Nothing is stored between calls, and the returned Observable is left
 * for the caller to subscribe to.
 */
package com.ralmevia.queen.match_pair;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.HttpWorkerWrapper;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.entity.CourtShipEntity;
import com.ralmevia.queen.match_pair.entity.LikeMeActionResult;
import com.ralmevia.queen.match_pair.entity.LikeMeResult;
import com.ralmevia.queen.match_pair.entity.MatchPairInfoResult;
import com.ralmevia.queen.match_pair.entity.MatchPairListResult;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.Observable;

public class MatchPairNetManager {

    @ParamBuilder.Config(urlKey = "BELIKED_LIST", builder = InkeDefaultURLBuilder.class)
    private static class BeLikeListParam extends ParamEntity {
        //上一次请求中返回的时间戳
        public long last_timestamp;
        /**
         * getBeLikeList never changes this, so every request asks for 20 entries.
         */
        public int count = 20;
    }

    /**
     * Used by postBeLikeAction, whose arguments come uid first, then action.
     */
    @ParamBuilder.Config(urlKey = "BELIKED_ACTION", builder = InkeDefaultURLBuilder.class)
    private static class BeLikeActionParam extends ParamEntity {
        //目标用户id
        public int oppo_uid;
        //枚举类型["like"，"dislike"]
        public String action;
    }

    /**
     * MATCH_LIST and MATCH_COMMON_LIST carry no fields and both decode into MatchPairListResult.
     */
    @ParamBuilder.Config(urlKey = "MATCH_LIST", builder = InkeDefaultURLBuilder.class)
    private static class MatchListParam extends ParamEntity {
    }

    @ParamBuilder.Config(urlKey = "MATCH_COMMON_LIST", builder = InkeDefaultURLBuilder.class)
    private static class MatchCommonListParam extends ParamEntity {
    }

    /**
     * This and the five param classes after it carry only peer_id, each under its own URL key.
     */
    @ParamBuilder.Config(urlKey = "MATCH_INFO", builder = InkeDefaultURLBuilder.class)
    private static class MatchInfoParam extends ParamEntity {
        public int peer_id;
    }

    @ParamBuilder.Config(urlKey = "MATCH_COURTSHIP", builder = InkeDefaultURLBuilder.class)
    private static class MatchCourtshipParam extends ParamEntity {
        public int peer_id;
    }

    @ParamBuilder.Config(urlKey = "MATCH_READ", builder = InkeDefaultURLBuilder.class)
    private static class MatchReadParam extends ParamEntity {
        public int peer_id;
    }

    @ParamBuilder.Config(urlKey = "MATCH_DELAY", builder = InkeDefaultURLBuilder.class)
    private static class MatchDelayParam extends ParamEntity {
        public int peer_id;
    }

    @ParamBuilder.Config(urlKey = "MATCH_RELEASE", builder = InkeDefaultURLBuilder.class)
    private static class MatchReleaseParam extends ParamEntity {
        public int peer_id;
    }

    @ParamBuilder.Config(urlKey = "MATCH_COURTSHIP_DETAIL", builder = InkeDefaultURLBuilder.class)
    private static class MatchCourtShipInfoParam extends ParamEntity {
        public int peer_id;
    }

    /**
     * Sent with get; last_timestamp goes through unchanged.
     */
    public static Observable<RspQueenDefault<LikeMeResult>> getBeLikeList(long last_timestamp) {
        BeLikeListParam param = new BeLikeListParam();
        param.last_timestamp = last_timestamp;
        return HttpWorkerWrapper.get(param, new RspQueenDefault<>(LikeMeResult.class), (byte) 0);
    }

    /**
     * action is not checked against the MatchActions values here.
     */
    public static Observable<RspQueenDefault<LikeMeActionResult>> postBeLikeAction(int oppo_uid, String action) {
        BeLikeActionParam param = new BeLikeActionParam();
        param.action = action;
        param.oppo_uid = oppo_uid;
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(LikeMeActionResult.class), (byte) 0);
    }

    /**
     * Both list methods send an empty param object, so the key alone selects the list.
     */
    public static Observable<RspQueenDefault<MatchPairListResult>> getMatchList() {
        MatchListParam param = new MatchListParam();
        return HttpWorkerWrapper.get(param, new RspQueenDefault<>(MatchPairListResult.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<MatchPairListResult>> getMatchCommonList() {
        MatchCommonListParam param = new MatchCommonListParam();
        return HttpWorkerWrapper.get(param, new RspQueenDefault<>(MatchPairListResult.class), (byte) 0);
    }

    /**
     * Sent with post although named get, like getCourtShipInfo.
     */
    public static Observable<RspQueenDefault<MatchPairInfoResult>> getMatchInfo(int peer_id) {
        MatchInfoParam param = new MatchInfoParam();
        param.peer_id = peer_id;
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(MatchPairInfoResult.class), (byte) 0);
    }

    /**
     * The write calls for courtship, delay, release and read all decode into plain BaseEntity
     * rather than a dedicated result entity.
     */
    public static Observable<RspQueenDefault<BaseEntity>> postCourtship(int peer_id) {
        MatchCourtshipParam param = new MatchCourtshipParam();
        param.peer_id = peer_id;
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<BaseEntity>> postMatchDelay(int peer_id) {
        MatchDelayParam param = new MatchDelayParam();
        param.peer_id = peer_id;
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<BaseEntity>> postMatchRelease(int peer_id) {
        MatchReleaseParam param = new MatchReleaseParam();
        param.peer_id = peer_id;
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0);
    }

    /**
     * Sent with post; decodes into CourtShipEntity.
     */
    public static Observable<RspQueenDefault<CourtShipEntity>> getCourtShipInfo(int peer_id) {
        MatchCourtShipInfoParam param = new MatchCourtShipInfoParam();
        param.peer_id = peer_id;
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(CourtShipEntity.class), (byte) 0);
    }

    public static Observable<RspQueenDefault<BaseEntity>> postMatchRead(int peer_id) {
        MatchReadParam param = new MatchReadParam();
        param.peer_id = peer_id;
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0);
    }

}
