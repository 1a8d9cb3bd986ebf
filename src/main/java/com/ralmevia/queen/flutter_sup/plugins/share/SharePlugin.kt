/*
 * Exposes sharing to Flutter: constructing it creates a ShareFunc on itself, which registers the
 * "shareTopic" handler.
 */
package com.ralmevia.queen.flutter_sup.plugins.share

import com.ralmevia.queen.flutter_sup.QueenFlutterActivity
import com.ralmevia.queen.flutter_sup.plugins.AbsFlutterPlugin

class SharePlugin(mActivity: QueenFlutterActivity, name: String) : AbsFlutterPlugin(mActivity, name) {
    init {
        init()
    }
    private fun init() {
        ShareFunc(this).init()
    }
}
