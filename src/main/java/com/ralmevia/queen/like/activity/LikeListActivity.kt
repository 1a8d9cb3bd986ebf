/*
 * Shows one of the two like lists in a RecyclerView and loads it page by page. load picks the
 * presenter call from likeType, and both view callbacks funnel into show. On the UI thread, show
 * either puts the error message in the text view, or refreshes or appends the adapter and then
 * updates lastPage and lastScoreId. The scroll listener reads those two fields to request the next
 * page once the list can't scroll further down.
 */
package com.ralmevia.queen.like.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.ralmevia.queen.R
import com.ralmevia.queen.like.LikeCons
import com.ralmevia.queen.like.LikeContract
import com.ralmevia.queen.like.LikePresenter
import com.ralmevia.queen.like.adapter.MeLikeListAdapter
import com.ralmevia.queen.like.entity.LikeListResult

/**
 * The users I liked (LikeCons.ME_LIKE_TYPE) or who liked me (LIKE_ME_TYPE), paged by score_id as the
 * list scrolls to its end.
 */
class LikeListActivity : AppCompatActivity(), LikeContract.IMeLikeView, LikeContract.ILikeMeView {
    private val presenter = LikePresenter()
    private val adapter = MeLikeListAdapter()
    private var likeType = LikeCons.ME_LIKE_TYPE
    private var lastScoreId = 0L
    private var lastPage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_page_layout)
        // A missing extra falls back to the me-like list.
        likeType = intent.getIntExtra(LikeCons.LIKE_LIST_TYPE, LikeCons.ME_LIKE_TYPE)
        presenter.setMeLikeView(this)
        presenter.setLikeMeView(this)
        val list = findViewById<RecyclerView>(R.id.simple_page_list)
        list?.layoutManager = LinearLayoutManager(this)
        list?.adapter = adapter
        list?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false at the bottom; lastPage blocks further requests
                // once the end is known.
                if (!lastPage && !recyclerView.canScrollVertically(1)) load(lastScoreId)
            }
        })
        // 0 asks for the first page, which show treats as a full refresh.
        load(0)
    }

    private fun load(scoreId: Long) {
        if (likeType == LikeCons.LIKE_ME_TYPE) presenter.getLikeMeList(scoreId) else presenter.getMeLikeList(scoreId)
    }

    private fun show(result: LikeListResult?, scoreId: Long, errorMessage: String?) {
        // Callbacks may come from another thread, so every view and field change is posted to the
        // main thread.
        runOnUiThread {
            if (result == null) {
                findViewById<TextView>(R.id.simple_page_text)?.text = errorMessage
                return@runOnUiThread
            }
            val items = result.list ?: emptyList()
            // scoreId 0 marks the first load, which replaces the adapter's items; any other id
            // appends the page.
            if (scoreId == 0L) adapter.refreshAll(items) else adapter.loadMore(items)
            // The end is reached when is_last_page is 1 or a page comes back empty; for example,
            // is_last_page 0 with 20 items keeps paging.
            lastPage = result.is_last_page == 1 || items.isEmpty()
            // The next request starts after this page's last item; for example, a page ending at
            // score_id 512 makes the next call load(512).
            if (items.isNotEmpty()) lastScoreId = items[items.size - 1].score_id
        }
    }

    override fun onMeLikeListLoaded(result: LikeListResult?, score_id: Long, errorCode: Int, errorMessage: String?) {
        show(result, score_id, errorMessage)
    }

    override fun onLikeMeListLoaded(result: LikeListResult?, score_id: Long, errorCode: Int, errorMessage: String?) {
        show(result, score_id, errorMessage)
    }
}
