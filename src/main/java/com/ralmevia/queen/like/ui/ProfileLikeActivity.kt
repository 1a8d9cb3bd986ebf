/*
 * Checks through LikeIapHelper whether the like product was bought, then acts on the main thread.
 * When it is paid, it reveals two entries that each open a like list, and at once opens the list
 * named by the LIST_TYPE extra. When it is unpaid, or the check fails, it shows the need-purchase
 * title. The subscription is kept so that onDestroy can stop a check that is still running.
 */
package com.ralmevia.queen.like.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import com.ralmevia.queen.R
import com.ralmevia.queen.like.LikeCons
import com.ralmevia.queen.like.LikeIapHelper
import com.ralmevia.queen.like.LikeUiManager
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Like pages behind their purchase: once the product was bought it opens the list it was asked for and
 * offers both lists (like-me and me-like), else says it must be bought.
 */
class ProfileLikeActivity : AppCompatActivity() {
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_like_layout)
        // A missing extra falls back to the like-list product.
        val iapType = intent.getStringExtra(IAP_TYPE) ?: LikeIapHelper.IAP_LIKE_LIST
        subscription = LikeIapHelper.instance.isPaid(iapType)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ paid ->
                if (paid) {
                    offerList(R.id.profile_like_me, LikeCons.LIKE_ME_TYPE)
                    offerList(R.id.profile_me_like, LikeCons.ME_LIKE_TYPE)
                    // With no LIST_TYPE extra the like-me list opens, since the default is
                    // LIKE_ME_TYPE.
                    LikeUiManager.startLikeListPage(this, intent.getIntExtra(LIST_TYPE, LikeCons.LIKE_ME_TYPE))
                } else {
                    findViewById<TextView>(R.id.profile_like_title)?.setText(R.string.need_purchase)
                }
            }, { findViewById<TextView>(R.id.profile_like_title)?.setText(R.string.need_purchase) })
    }

    private fun offerList(id: Int, likeType: Int) {
        val entry = findViewById<View>(id)
        // Entries appear only after a paid answer; the view is used without a null check, so both
        // ids have to exist in profile_like_layout.
        entry.visibility = View.VISIBLE
        entry.setOnClickListener { LikeUiManager.startLikeListPage(this, likeType) }
    }

    override fun onDestroy() {
        // Unsubscribing keeps a late answer from touching views of a destroyed activity.
        subscription?.unsubscribe()
        super.onDestroy()
    }

    companion object {
        const val IAP_TYPE = "iap_type"
        const val LIST_TYPE = "list_type"

        @JvmStatic
        fun start(context: Context, iapType: String, listType: Int) {
            val intent = Intent(context, ProfileLikeActivity::class.java)
            intent.putExtra(IAP_TYPE, iapType)
            intent.putExtra(LIST_TYPE, listType)
            context.startActivity(intent)
        }
    }
}
