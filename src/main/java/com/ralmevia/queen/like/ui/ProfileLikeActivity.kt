package com.ralmevia.queen.like.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.ralmevia.queen.R
import com.ralmevia.queen.like.LikeCons
import com.ralmevia.queen.like.LikeIapHelper
import com.ralmevia.queen.like.LikeUiManager
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Like pages behind their purchase: opens the like-me list when the product was bought, else says it
 * must be bought.
 */
class ProfileLikeActivity : AppCompatActivity() {
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.h12_simple_page)
        val iapType = intent.getStringExtra(IAP_TYPE) ?: LikeIapHelper.IAP_LIKE_LIST
        subscription = LikeIapHelper.instance.isPaid(iapType)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ paid ->
                if (paid) {
                    LikeUiManager.startLikeListPage(this, LikeCons.LIKE_ME_TYPE)
                    finish()
                } else {
                    findViewById<TextView>(R.id.h12_title)?.setText(R.string.h12_need_purchase)
                }
            }, { findViewById<TextView>(R.id.h12_title)?.setText(R.string.h12_need_purchase) })
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()
    }

    companion object {
        const val IAP_TYPE = "iap_type"

        @JvmStatic
        fun start(context: Context, iapType: String) {
            val intent = Intent(context, ProfileLikeActivity::class.java)
            intent.putExtra(IAP_TYPE, iapType)
            context.startActivity(intent)
        }
    }
}
