/*
 * Builds the topic module's network requests and keeps no state between calls. Each static method
 * fills one private ParamEntity subclass, whose ParamBuilder.Config annotation names a url key and
 * InkeDefaultURLBuilder. It hands that object to HttpWorkerWrapper.get or post together with a
 * RspQueenDefault naming the entity class to parse, and returns the resulting Observable. Reply,
 * like, my-list and lyric calls carry paging fields. Most of the others send only ids, or nothing
 * at all.
 */
package com.ralmevia.queen.topic;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.HttpWorkerWrapper;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.serviceinfo.ServiceInfoManager;
import com.ralmevia.queen.discovery.entity.DiscoveryActivityRspEntity;
import com.ralmevia.queen.login.entity.TopicCheckEntity;
import com.ralmevia.queen.topic.entity.TopicContent;
import com.ralmevia.queen.topic.entity.TopicContentV2;
import com.ralmevia.queen.topic.entity.TopicCreateRspEntity;
import com.ralmevia.queen.topic.entity.TopicDetailLikeRspEntity;
import com.ralmevia.queen.topic.entity.TopicDetailReplyRspEntity;
import com.ralmevia.queen.topic.entity.TopicDetailRspEntity;
import com.ralmevia.queen.topic.entity.TopicDislikeRspEntity;
import com.ralmevia.queen.topic.entity.TopicLikeRspEntity;
import com.ralmevia.queen.topic.entity.TopicLimitRspEntity;
import com.ralmevia.queen.topic.entity.TopicLrcRspEntity;
import com.ralmevia.queen.topic.entity.TopicMyListRspEntity;
import com.ralmevia.queen.topic.entity.TopicRecListRspEntity;
import com.ralmevia.queen.topic.entity.TopicReplyRspEntity;
import com.ralmevia.queen.topic.entity.TopicSamplesEntity;
import com.ralmevia.queen.topic.entity.TopicUserExampleResult;
import com.ralmevia.queen.topic.entity.TopicVisitCountEntity;
import com.ralmevia.queen.topic.entity.hot.TopicActiveRspEntity;
import com.ralmevia.queen.topic.entity.hot.TopicHotListRspEntity;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.Observable;

public class TopicNetMannager {
    /**
     * These strings equal the urlKey literals in the param annotations below, and getHotTopicList
     * passes one to ServiceInfoManager.getUrl, so renaming a key on one side only breaks the
     * match.
     */
    public static final String CREATE_TOPIC = "TOPIC_CREATE";
    public static final String DELETE_TOPIC = "TOPIC_DELETE";
    public static final String REPLY_TOPIC = "TOPIC_REPLY";
    public static final String NO_INTEREST_TOPIC = "TOPIC_NO_INTEREST";
    public static final String MYLIST_TOPIC = "TOPIC_MYLIST";
    public static final String REC_LIST_TOPIC = "TOPIC_REC_LIST";
    public static final String OTHERS_LIST_TOPIC = "TOPIC_OTHERS_LIST";
    public static final String VISIT_COUNT_TOPIC = "TOPIC_VISIT_COUNT";
    public static final String LIMIT_TOPIC = "TOPIC_LIMIT";
    public static final String HOME_BANNER_TOPIC = "TOPIC_HOME_BANNER";
    public static final String ACTIVITY_LIST_TOPIC = "TOPIC_ACTIVITY_LIST";
    public static final String ACTIVITY_PAGE_TOPIC = "TOPIC_ACTIVITY_PAGE";
    public static final String LIKE_TOPIC = "TOPIC_LIKE";
    public static final String REPLY_LIST_TOPIC = "TOPIC_REPLY_LIST";
    public static final String LIKE_LIST_TOPIC = "TOPIC_LIKE_LIST";
    public static final String POPUP_TOPIC = "TOPIC_POPUP";
    public static final String QUERY_TOPIC = "TOPIC_QUERY";
    public static final String LYRIC_LIST = "LYRIC_LIST";

    /**
     * Builds a typed question: content_type and content_v2 are sent and the plain content string
     * stays null, the reverse of the overload below.
     */
    public static Observable<RspQueenDefault<TopicCreateRspEntity>> createTopic(int content_type,
                                                                                TopicContentV2 content_v2,
                                                                                String activity_label,
                                                                                long activity_id) {
        TopicCreateParam param = new TopicCreateParam();
        param.content_type = content_type;
        param.activity_label = activity_label;
        param.activity_id = activity_id;
        param.content_v2 = content_v2;
        return HttpWorkerWrapper.post(param, new RspQueenDefault(TopicCreateRspEntity.class), (byte) 0);
    }

    /**
     * A text question (content type 0).
     */
    public static Observable<RspQueenDefault<TopicCreateRspEntity>> createTopic(String content,
                                                                                String activity_label,
                                                                                long activity_id) {
        // content_type is never assigned here, so the int default supplies the type, and
        // content_v2 stays null.
        TopicCreateParam param = new TopicCreateParam();
        param.content = content;
        param.activity_label = activity_label;
        param.activity_id = activity_id;
        return HttpWorkerWrapper.post(param, new RspQueenDefault(TopicCreateRspEntity.class), (byte) 0);
    }

    /**
     * Sends only the topic id and parses a bare BaseEntity, so the caller learns the outcome from
     * RspQueenDefault's status rather than from any payload.
     */
    public static Observable<RspQueenDefault<BaseEntity>> deleteTopic(long topic_id) {
        TopicDeleteParam param = new TopicDeleteParam();
        param.topic_id = topic_id;
        return HttpWorkerWrapper.post(param, new RspQueenDefault(BaseEntity.class), (byte) 0);
    }

    /**
     * topic_id is a long while create_uid is an int; the content goes out as a TopicContent object
     * together with its content_type.
     */
    public static Observable<RspQueenDefault<TopicReplyRspEntity>> replyTopic(long topic_id,
                                                                              int create_uid,
                                                                              TopicContent content,
                                                                              int content_type) {
        TopicReplyParam param = new TopicReplyParam();
        param.topic_id = topic_id;
        param.create_uid = create_uid;
        param.content = content;
        param.content_type = content_type;
        return HttpWorkerWrapper.post(param, new RspQueenDefault(TopicReplyRspEntity.class), (byte) 0);
    }

    /**
     * uid and type go out as ints beside the long topic_id; the reply class,
     * TopicDislikeRspEntity, is the same one getPopupTopic parses.
     */
    public static Observable<RspQueenDefault<TopicDislikeRspEntity>> dislikeTopic(long topic_id,
                                                                                  int uid,
                                                                                  int type) {
        TopicDislikeParam param = new TopicDislikeParam();
        param.topic_id = topic_id;
        param.uid = uid;
        param.type = type;
        return HttpWorkerWrapper.post(param, new RspQueenDefault(TopicDislikeRspEntity.class), (byte) 0);
    }

    /**
     * peer_id is sent as an int alongside the long topic_id.
     */
    public static Observable<RspQueenDefault<TopicLikeRspEntity>> likeTopic(long topic_id,
                                                                            int peer_id) {
        TopicLikeParam param = new TopicLikeParam();
        param.topic_id = topic_id;
        param.peer_id = peer_id;
        return HttpWorkerWrapper.post(param, new RspQueenDefault(TopicLikeRspEntity.class), (byte) 0);
    }

    /**
     * Pages by cursor: the id of the last topic already held plus how many more to fetch.
     */
    public static Observable<RspQueenDefault<TopicMyListRspEntity>> getMyTopicList(long last_topic_id,
                                                                                   int count) {
        TopicMylistParam param = new TopicMylistParam();
        param.last_topic_id = last_topic_id;
        param.count = count;
        return HttpWorkerWrapper.post(param, new RspQueenDefault(TopicMyListRspEntity.class), (byte) 0);
    }

    /**
     * A GET with no parameters, whose param object exists only to carry the TOPIC_REC_LIST url
     * key.
     */
    public static Observable<RspQueenDefault<TopicRecListRspEntity>> getRecTopicList() {
        return HttpWorkerWrapper.get(new TopicRecListParam(), new RspQueenDefault(TopicRecListRspEntity.class), (byte) 0);
    }

    /**
     * Uses TalkDetailParam, whose url key is TOPIC_QUERY, carrying the topic id and an int uid.
     */
    public static Observable<RspQueenDefault<TopicDetailRspEntity>> getTopicDetail(long topic_id, int uid) {
        TalkDetailParam param = new TalkDetailParam();
        param.topic_id = topic_id;
        param.uid = uid;
        return HttpWorkerWrapper.post(param, new RspQueenDefault(TopicDetailRspEntity.class), (byte) 0);
    }

    /**
     * A parameterless GET whose param class carries the TOPIC_OTHERS_LIST key.
     */
    public static Observable<RspQueenDefault<TopicSamplesEntity>> getCreaterSamples() {
        return HttpWorkerWrapper.get(new TopicCreaterSampleParam(), new RspQueenDefault(TopicSamplesEntity.class), (byte) 0);
    }

    /**
     * A parameterless GET whose param class sets enabled to false.
     */
    public static Observable<RspQueenDefault<TopicVisitCountEntity>> getVisitCount() {
        return HttpWorkerWrapper.get(new TopicVisitCountParam(), new RspQueenDefault(TopicVisitCountEntity.class), (byte) 0);
    }

    /**
     * TopicLimitManager.requestLimit maps this response into a TopicLimitEntity and caches it.
     */
    public static Observable<RspQueenDefault<TopicLimitRspEntity>> getTopicLimit() {
        return HttpWorkerWrapper.get(new TopicLimitParam(), new RspQueenDefault(TopicLimitRspEntity.class), (byte) 0);
    }

    /**
     * The banner reuses DiscoveryActivityRspEntity from the discovery package as its response
     * type.
     */
    public static Observable<RspQueenDefault<DiscoveryActivityRspEntity>> getTopicBanner() {
        return HttpWorkerWrapper.get(new TopicBannerParam(), new RspQueenDefault(DiscoveryActivityRspEntity.class), (byte) 0);
    }

    /**
     * Logs the resolved TOPIC_ACTIVITY_LIST URL when called, then posts activity_id and
     * topic_count.
     */
    public static Observable<RspQueenDefault<TopicHotListRspEntity>> getHotTopicList(final long activity_id,
                                                                                     final int offset,
                                                                                     int topic_count) {
        TopicHotListParam param = new TopicHotListParam();
        // The URL looked up through ServiceInfoManager is used only in this info log line.
        AppLogger.info(false, "TOPIC_ACTIVITY_LIST :" + ServiceInfoManager.getInstance().getUrl(TopicNetMannager.ACTIVITY_LIST_TOPIC), new Object[0]);
        param.activity_id = activity_id;
        param.topic_count = topic_count;
        return HttpWorkerWrapper.post(param, new RspQueenDefault(TopicHotListRspEntity.class), (byte) 0);
    }

    /**
     * Posts the activity id under the TOPIC_ACTIVITY_PAGE key and parses TopicActiveRspEntity.
     */
    public static Observable<RspQueenDefault<TopicActiveRspEntity>> getActivePage(long activity_id) {
        TopicActivePageParam param = new TopicActivePageParam();
        param.activity_id = activity_id;
        return HttpWorkerWrapper.post(param, new RspQueenDefault(TopicActiveRspEntity.class), (byte) 0);
    }

    /**
     * Reply pages are keyed by last_reply_id, a cursor, while getLikeList below pages by an int
     * offset; TopicContract.TopicDetailData keeps both kinds of position.
     */
    public static Observable<RspQueenDefault<TopicDetailReplyRspEntity>> getReplyList(long topic_id, long last_reply_id, int count) {
        TopicDetailReplyListParam param = new TopicDetailReplyListParam();
        param.topic_id = topic_id;
        param.last_reply_id = last_reply_id;
        param.count = count;
        return HttpWorkerWrapper.post(param, new RspQueenDefault(TopicDetailReplyRspEntity.class), (byte) 0);
    }

    /**
     * offset and count both go out as ints with the long topic_id.
     */
    public static Observable<RspQueenDefault<TopicDetailLikeRspEntity>> getLikeList(long topic_id, int offset, int count) {
        TopicDetailLikeListParam param = new TopicDetailLikeListParam();
        param.topic_id = topic_id;
        param.offset = offset;
        param.count = count;
        return HttpWorkerWrapper.post(param, new RspQueenDefault(TopicDetailLikeRspEntity.class), (byte) 0);
    }

    /**
     * A parameterless GET that parses into TopicDislikeRspEntity, the same response class as
     * dislikeTopic.
     */
    public static Observable<RspQueenDefault<TopicDislikeRspEntity>> getPopupTopic() {
        return HttpWorkerWrapper.get(new TopicPopupParam(), new RspQueenDefault(TopicDislikeRspEntity.class), (byte) 0);
    }

    /**
     * The only GET here that carries parameters: all seven arguments go into TopicLrcParam,
     * including the three long ids lyric_id, category_id and singer_id.
     */
    public static Observable<RspQueenDefault<TopicLrcRspEntity>> getLyricList(int count,
                                                                              int first,
                                                                              int type,
                                                                              long activity_id,
                                                                              long lyric_id,
                                                                              long category_id,
                                                                              long singer_id) {
        TopicLrcParam param = new TopicLrcParam();
        param.count = count;
        param.first = first;
        param.type = type;
        param.activity_id = activity_id;
        param.lyric_id = lyric_id;
        param.category_id = category_id;
        param.singer_id = singer_id;
        return HttpWorkerWrapper.get(param, new RspQueenDefault(TopicLrcRspEntity.class), (byte) 0);
    }

    /**
     * A POST with no parameters, unlike the other parameterless calls, which all use GET.
     */
    public static Observable<RspQueenDefault<TopicUserExampleResult>> getUserExample() {
        return HttpWorkerWrapper.post(new TopicUserExamplearam(), new RspQueenDefault(TopicUserExampleResult.class), (byte) 0);
    }

    /**
     * Parses TopicCheckEntity from the login package.
     */
    public static Observable<RspQueenDefault<TopicCheckEntity>> checkVoiceTopic() {
        return HttpWorkerWrapper.get(new TopicCheckParam(), new RspQueenDefault(TopicCheckEntity.class), (byte) 0);
    }

    /**
     * A GET with no fields and a bare BaseEntity reply, the same response type as deleteTopic.
     */
    public static Observable<RspQueenDefault<BaseEntity>> guideIgnore() {
        return HttpWorkerWrapper.get(new TopicGuideIgParam(), new RspQueenDefault(BaseEntity.class), (byte) 0);
    }

    /**
     * TOPIC_GUIDE_IGNORE, TOPIC_CHECK_VOICE_TOPIC and TOPIC_USER_EXAMPLE have no matching string
     * constant above, and the first two omit the enabled attribute.
     */
    @ParamBuilder.Config(urlKey = "TOPIC_GUIDE_IGNORE", builder = InkeDefaultURLBuilder.class)
    private static class TopicGuideIgParam extends ParamEntity {
    }

    @ParamBuilder.Config(urlKey = "TOPIC_CHECK_VOICE_TOPIC", builder = InkeDefaultURLBuilder.class)
    private static class TopicCheckParam extends ParamEntity {
    }

    @ParamBuilder.Config(urlKey = "TOPIC_USER_EXAMPLE", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class TopicUserExamplearam extends ParamEntity {
    }

    /**
     * enabled is false for LYRIC_LIST, TOPIC_POPUP, TOPIC_LIMIT and TOPIC_VISIT_COUNT, and true
     * for every other key that sets it.
     */
    @ParamBuilder.Config(urlKey = "LYRIC_LIST", enabled = false, builder = InkeDefaultURLBuilder.class)
    private static class TopicLrcParam extends ParamEntity {
        public int count;
        public int first;
        public int type;
        public long activity_id;
        public long lyric_id;
        public long category_id;
        public long singer_id;
    }

    @ParamBuilder.Config(urlKey = "TOPIC_POPUP", enabled = false, builder = InkeDefaultURLBuilder.class)
    private static class TopicPopupParam extends ParamEntity {
    }

    @ParamBuilder.Config(urlKey = "TOPIC_LIKE_LIST", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class TopicDetailLikeListParam extends ParamEntity {
        public long topic_id;
        /**
         * The like list is positioned by an int offset rather than by an id cursor.
         */
        public int offset;
        public int count;
    }

    @ParamBuilder.Config(urlKey = "TOPIC_REPLY_LIST", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class TopicDetailReplyListParam extends ParamEntity {
        public long topic_id;
        /**
         * The reply list is positioned by the long id of the last reply already held.
         */
        public long last_reply_id;
        public int count;
    }

    @ParamBuilder.Config(urlKey = "TOPIC_ACTIVITY_LIST", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class TopicHotListParam extends ParamEntity {
        public long activity_id;
        public int topic_count;
    }

    @ParamBuilder.Config(urlKey = "TOPIC_HOME_BANNER", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class TopicBannerParam extends ParamEntity {
    }

    @ParamBuilder.Config(urlKey = "TOPIC_LIMIT", enabled = false, builder = InkeDefaultURLBuilder.class)
    private static class TopicLimitParam extends ParamEntity {
    }

    @ParamBuilder.Config(urlKey = "TOPIC_VISIT_COUNT", enabled = false, builder = InkeDefaultURLBuilder.class)
    private static class TopicVisitCountParam extends ParamEntity {
    }

    @ParamBuilder.Config(urlKey = "TOPIC_OTHERS_LIST", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class TopicCreaterSampleParam extends ParamEntity {
    }

    @ParamBuilder.Config(urlKey = "TOPIC_QUERY", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class TalkDetailParam extends ParamEntity {
        public long topic_id;
        public int uid;
    }

    @ParamBuilder.Config(urlKey = "TOPIC_REC_LIST", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class TopicRecListParam extends ParamEntity {
    }

    @ParamBuilder.Config(urlKey = "TOPIC_MYLIST", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class TopicMylistParam extends ParamEntity {
        /**
         * The my-list request is positioned by the long id of the last topic already held.
         */
        public long last_topic_id;
        public int count;
    }

    @ParamBuilder.Config(urlKey = "TOPIC_LIKE", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class TopicLikeParam extends ParamEntity {
        public long topic_id;
        public int peer_id;
    }

    @ParamBuilder.Config(urlKey = "TOPIC_NO_INTEREST", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class TopicDislikeParam extends ParamEntity {
        public long topic_id;
        public int uid;
        public int type;
    }

    @ParamBuilder.Config(urlKey = "TOPIC_REPLY", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class TopicReplyParam extends ParamEntity {
        public long topic_id;
        public int create_uid;
        public int anonymous;
        /**
         * content is a TopicContent object here, unlike the String content field of
         * TopicCreateParam.
         */
        public TopicContent content;
        public int content_type;
    }

    @ParamBuilder.Config(urlKey = "TOPIC_DELETE", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class TopicDeleteParam extends ParamEntity {
        public long topic_id;
    }

    @ParamBuilder.Config(urlKey = "TOPIC_CREATE", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class TopicCreateParam extends ParamEntity {
        /**
         * This class serves both createTopic overloads; each overload fills either content or
         * content_v2 and leaves the other null.
         */
        public int content_type;
        public String activity_label;
        public long activity_id;
        public String content;
        public TopicContentV2 content_v2;
    }

    @ParamBuilder.Config(urlKey = "TOPIC_ACTIVITY_PAGE", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class TopicActivePageParam extends ParamEntity {
        public long activity_id;
    }
}
