/*
 * Builds Intents that open QueenFlutterActivity, naming the Flutter page to show under the
 * key_page extra.
 */
package com.ralmevia.queen.flutter_sup

import android.content.Context
import android.content.Intent

class FlutterRouter {
  companion object {
    const val PAGE = "key_page"
    const val FROM = "key_from"
    const val SETTING_PAGE = "setting_page"
    const val USER_HOME = "user_home"

    fun createSettingPageIntent(context: Context): Intent {
      val intent = Intent(context, QueenFlutterActivity::class.java)
      intent.putExtra(PAGE, SETTING_PAGE)
      return intent
    }

    /**
     * peer_id is stored as an Int but from is stored as a String, so the reader must use the
     * matching getter for each.
     */
    fun createHomePageIntent(context: Context, peerId: Int, from: Int): Intent {
      val intent = Intent(context, QueenFlutterActivity::class.java)
      intent.putExtra(PAGE, USER_HOME)
      intent.putExtra("peer_id", peerId)
      intent.putExtra("from", from.toString())
      return intent
    }
  }
}
