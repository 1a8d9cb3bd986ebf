/*
 * Loads the me-like list, the like-me list and the like-me entry data through the model, and hands
 * each reply to the matching registered view. Views are set separately and may be null, so a reply
 * that arrives with no view set is dropped. Every request's subscription goes into one shared
 * composite. Results reach the views inside doOnNext, before DefaultSubscriber receives the item.
 */
package com.ralmevia.queen.like

import com.ralmevia.common.network.rsp.RspQueenDefault
import com.ralmevia.queen.like.entity.LikeListResult
import com.ralmevia.queen.like.entity.LikeMeEnterEntity
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.Subscription
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

class LikePresenter : LikeContract.ILikePresenter {

    private var meLikeView: LikeContract.IMeLikeView? = null
    private var likeMeView: LikeContract.ILikeMeView? = null
    private var likeMeEnterView: LikeContract.ILikeMeEnterView? = null

    /**
     * Always the LikeReadRequest implementation, because no setter replaces it.
     */
    private var likeModel: LikeContract.ILikeModel = LikeReadRequest()

    /**
     * Gathers the subscriptions of all three loaders into one group.
     */
    private var subscriptions = CompositeSubscription()

    override fun setLikeMeEnterView(likeMeEnterView: LikeContract.ILikeMeEnterView) {
        this.likeMeEnterView = likeMeEnterView
    }

    override fun setMeLikeView(meLikeView: LikeContract.IMeLikeView) {
        this.meLikeView = meLikeView
    }

    override fun setLikeMeView(likeMeView: LikeContract.ILikeMeView) {
        this.likeMeView = likeMeView
    }

    /**
     * score_id goes to the model and is echoed back to the view with the reply's error code and
     * message, so the view can match each result to the request that asked for it.
     */
    override fun getMeLikeList(score_id: Long) {
        val subscription = likeModel.getMeLikeList(score_id)
                .doOnNext(object : Action1<RspQueenDefault<LikeListResult>?> {
                    override fun call(rqd: RspQueenDefault<LikeListResult>?) {
                        handleMeLikeList(rqd)
                    }

                    private fun handleMeLikeList(rqd: RspQueenDefault<LikeListResult>?) {
                        meLikeView?.onMeLikeListLoaded(rqd!!.resultEntity, score_id, rqd.errorCode,
                                rqd.errorMessage)
                    }
                })
                .subscribe(DefaultSubscriber("getMeLikeList"))
        subscriptions.add(subscription)
    }

    override fun getLikeMeList(score_id: Long) {
        val subscription = likeModel.getLikeMeList(score_id)
                .doOnNext(object : Action1<RspQueenDefault<LikeListResult>?> {
                    override fun call(rqd: RspQueenDefault<LikeListResult>?) {
                        handleLikeMeList(rqd)
                    }

                    private fun handleLikeMeList(rqd: RspQueenDefault<LikeListResult>?) {
                        // Follows the same path as the me-like list, but delivers to the like-me
                        // view.
                        likeMeView?.onLikeMeListLoaded(rqd!!.resultEntity, score_id, rqd.errorCode,
                                rqd.errorMessage)
                    }
                })
                .subscribe(DefaultSubscriber("getMeLikeList"))
        subscriptions.add(subscription)
    }

    override fun getLikeMeEnter() {
        val subscription = likeModel.likeMeEnter
                .doOnNext(object : Action1<RspQueenDefault<LikeMeEnterEntity>?> {
                    override fun call(rqd: RspQueenDefault<LikeMeEnterEntity>?) {
                       handleLikeMeEnter(rqd)
                    }

                    private fun handleLikeMeEnter(rqd: RspQueenDefault<LikeMeEnterEntity>?) {
                        // Only the result entity is forwarded; errorCode and errorMessage do not
                        // reach this view.
                        likeMeEnterView?.onLikeMeEnterLoaded(rqd!!.resultEntity)
                    }
                })
                .subscribe(DefaultSubscriber("getLikeMeEnter"))
        subscriptions.add(subscription)
    }

}
