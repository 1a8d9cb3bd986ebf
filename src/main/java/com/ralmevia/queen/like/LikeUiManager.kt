/*
 * Opens LikeListActivity and tells it which list to show through the LIKE_LIST_TYPE extra.
 */
package com.ralmevia.queen.like

import android.content.Context
import android.content.Intent
import com.ralmevia.queen.like.activity.LikeListActivity

class LikeUiManager {
    companion object {

        fun startLikeListPage(context: Context, likeType: Int) {
            val intent = Intent(context, LikeListActivity::class.java)
            // The value is stored as given, without checking it against ME_LIKE_TYPE or
            // LIKE_ME_TYPE.
            intent.putExtra(LikeCons.LIKE_LIST_TYPE, likeType)
            context.startActivity(intent)
        }
    }
}
