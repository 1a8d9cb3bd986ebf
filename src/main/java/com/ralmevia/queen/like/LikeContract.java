/*
 * Defines the presenter, three views and the model of the like lists. The presenter gets its views
 * through setters and asks for a page by score_id. Each view callback takes the page, the score_id
 * it was requested with, and an error code and message.
 */
package com.ralmevia.queen.like;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.like.entity.LikeListResult;
import com.ralmevia.queen.like.entity.LikeMeEnterEntity;

import rx.Observable;

/**
 * Contract of the like lists: users I liked, users who liked me, and the like-me entry.
 */
public interface LikeContract {

    interface ILikePresenter {
        void setLikeMeEnterView(ILikeMeEnterView likeMeEnterView);

        void setMeLikeView(IMeLikeView meLikeView);

        void setLikeMeView(ILikeMeView likeMeView);

        /**
         * score_id 0 asks for the first page; a later page passes the last item's score_id, as
         * LikeListActivity does.
         */
        void getMeLikeList(long score_id);

        void getLikeMeList(long score_id);

        void getLikeMeEnter();
    }

    interface IMeLikeView {
        /**
         * Result may be null on failure; LikeListActivity then shows errorMessage instead.
         */
        void onMeLikeListLoaded(LikeListResult result, long score_id, int errorCode, String errorMessage);
    }

    interface ILikeMeView {
        void onLikeMeListLoaded(LikeListResult result, long score_id, int errorCode, String errorMessage);
    }

    interface ILikeMeEnterView {
        void onLikeMeEnterLoaded(LikeMeEnterEntity entity);
    }

    interface ILikeModel {
        Observable<RspQueenDefault<LikeListResult>> getMeLikeList(long score_id);

        Observable<RspQueenDefault<LikeListResult>> getLikeMeList(long score_id);

        Observable<RspQueenDefault<LikeMeEnterEntity>> getLikeMeEnter();

        /**
         * readMeLike has no counterpart in ILikePresenter, so only code holding the model can call
         * it.
         */
        Observable<RspQueenDefault<BaseEntity>> readMeLike(int uid);
    }
}
