/*
 * Implements the like-list model. Each method fills a private annotated param object and passes it
 * to HttpWorkerWrapper with a response wrapper typed to the result, returning the Observable. The
 * two lists share one result type and page size and differ only in URL key. readMeLike is the only
 * call made through post; the rest use get. getIapStatus sits outside the interface and is used by
 * LikeIapHelper.
 */
package com.ralmevia.queen.like;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.HttpWorkerWrapper;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.like.entity.LikeIapEntity;
import com.ralmevia.queen.like.entity.LikeListResult;
import com.ralmevia.queen.like.entity.LikeMeEnterEntity;
import com.quavatro.ingkee.network.builder.ParamBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.Observable;

/**
 * Requests of the like lists, paged by score_id, and of the like pages' purchase state.
 */
public class LikeReadRequest implements LikeContract.ILikeModel {

    @ParamBuilder.Config(urlKey = "ME_LIKE_LIST", builder = InkeDefaultURLBuilder.class)
    private static class MeLikeListParam extends ParamEntity {
        public long score_id;
        /**
         * Page size is fixed at 20 on both list params; only score_id is set by the methods, so
         * callers can't change it.
         */
        public int count = 20;
    }

    @ParamBuilder.Config(urlKey = "LIKE_ME_LIST", builder = InkeDefaultURLBuilder.class)
    private static class LikeMeListParam extends ParamEntity {
        public long score_id;
        public int count = 20;
    }

    @ParamBuilder.Config(urlKey = "LIKE_ME_ENTER", builder = InkeDefaultURLBuilder.class)
    private static class LikeMeEnterParam extends ParamEntity {
    }

    @ParamBuilder.Config(urlKey = "ME_LIKE_READ", builder = InkeDefaultURLBuilder.class)
    private static class MeLikeReadParam extends ParamEntity {
        public int peer_id;
    }

    @ParamBuilder.Config(urlKey = "LIKE_IAP_STATUS", builder = InkeDefaultURLBuilder.class)
    private static class IapStatusParam extends ParamEntity {
        public String iap_type;
    }

    @Override
    public Observable<RspQueenDefault<LikeListResult>> getMeLikeList(long score_id) {
        MeLikeListParam param = new MeLikeListParam();
        // score_id is passed through unchanged: 0 for the first page, otherwise the last score_id
        // already shown.
        param.score_id = score_id;
        return HttpWorkerWrapper.get(param, new RspQueenDefault<>(LikeListResult.class), (byte) 0);
    }

    @Override
    public Observable<RspQueenDefault<LikeListResult>> getLikeMeList(long score_id) {
        LikeMeListParam param = new LikeMeListParam();
        param.score_id = score_id;
        return HttpWorkerWrapper.get(param, new RspQueenDefault<>(LikeListResult.class), (byte) 0);
    }

    @Override
    public Observable<RspQueenDefault<LikeMeEnterEntity>> getLikeMeEnter() {
        // The entry needs no input, so the empty param object only carries the URL key.
        return HttpWorkerWrapper.get(new LikeMeEnterParam(), new RspQueenDefault<>(LikeMeEnterEntity.class), (byte) 0);
    }

    @Override
    public Observable<RspQueenDefault<BaseEntity>> readMeLike(int uid) {
        MeLikeReadParam param = new MeLikeReadParam();
        param.peer_id = uid;
        // The caller's uid is sent under the name peer_id, and this request goes through post
        // instead of get.
        return HttpWorkerWrapper.post(param, new RspQueenDefault<>(BaseEntity.class), (byte) 0);
    }

    /**
     * LikeIapHelper.isPaid maps this answer to true only when the response succeeded and paid
     * equals 1, and to false on any error.
     */
    public Observable<RspQueenDefault<LikeIapEntity>> getIapStatus(String iapType) {
        IapStatusParam param = new IapStatusParam();
        param.iap_type = iapType;
        return HttpWorkerWrapper.get(param, new RspQueenDefault<>(LikeIapEntity.class), (byte) 0);
    }
}
