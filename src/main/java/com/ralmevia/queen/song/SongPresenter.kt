/*
 * Sends song requests through a SongModel and passes successful results to whichever of two views
 * has been attached. Callers attach the views with the setters first. Each request then adds a
 * doOnNext step that casts the response to RspQueenDefault. If the response succeeded and has a
 * result entity, its data goes to the view callback; otherwise the server error message is shown
 * as a toast. Every subscription is kept in one CompositeSubscription, which is cleared on
 * ON_DESTROY when this presenter is registered as a lifecycle observer.
 */
package com.ralmevia.queen.song

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import com.ralmevia.common.network.rsp.RspQueenDefault
import com.ralmevia.common.util.toast.ToastUtils
import com.ralmevia.queen.song.entity.SongNavEntity
import com.ralmevia.queen.topic.entity.TopicLrcRspEntity
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.subscriptions.CompositeSubscription

class SongPresenter : SongContract.ISongPresenter, LifecycleObserver {
    /**
     * Stays null until setAllSongView is called; while it is null, nav responses are dropped
     * without a toast.
     */
    private var mAllSongView: SongContract.IAllSongView? = null
    private var mHotSongView: SongContract.IHotSongView? = null
    private val songModel: SongContract.ISongModel = SongModel()
    /**
     * Collects every request's subscription so that onDestroy can unsubscribe them all in one
     * call.
     */
    private val mSub = CompositeSubscription()

    override fun setAllSongView(allSongView: SongContract.IAllSongView) {
        this.mAllSongView = allSongView
    }

    override fun setHotSongView(hotSongView: SongContract.IHotSongView) {
        this.mHotSongView = hotSongView
    }

    override fun getLyricNav(hotCategory: Long) {
        val subscription = songModel.getLyricNav(hotCategory)
                .doOnNext {
                    val rqd = it as RspQueenDefault<SongNavEntity>
                    // The view check wraps both branches, so with no view attached neither the
                    // callback nor the error toast runs.
                    if (null != mAllSongView) {
                        if (rqd.isSuccess() && null != rqd.getResultEntity()) {
                            mAllSongView!!.getLyricNavSuccess(rqd.resultEntity.data)
                        } else {
                            ToastUtils.showToast(rqd.errorMessage)
                        }
                    }
                }.subscribe(DefaultSubscriber("getLyricNav"))
        mSub.add(subscription)
    }

    override fun addLyric(singer: String, song_name: String, first_part: String, second_part: String) {
        // No doOnNext is attached here, so the response only reaches the DefaultSubscriber and no
        // view is told of the result.
        val subscription = songModel.addLyric(singer, song_name, first_part, second_part).subscribe(DefaultSubscriber("addLyric"))
        mSub.add(subscription)
    }

    override fun requestLrc(count: Int, first: Int, type: Int, activityId: Long, lyric_id: Long, category_id: Long, singer_id: Long) {
        val subscription = songModel.requestLrc(count, first, type, activityId, lyric_id, category_id, singer_id)
                .doOnNext {
                    val rqd = it as RspQueenDefault<TopicLrcRspEntity>
                    // Same rule as getLyricNav: if no hot-song view is set, the response is
                    // ignored entirely.
                    if (null != mHotSongView) {
                        if (rqd.isSuccess() && null != rqd.getResultEntity()) {
                            mHotSongView!!.requestLrcSuccess(rqd.resultEntity.data)
                        } else {
                            ToastUtils.showToast(rqd.errorMessage)
                        }
                    }
                }.subscribe(DefaultSubscriber("getLyricNav"))
        mSub.add(subscription)
    }

    /**
     * Runs only if this object was added to a Lifecycle; clear() unsubscribes pending requests but
     * leaves the composite usable for later adds.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mSub.clear()
    }

}
