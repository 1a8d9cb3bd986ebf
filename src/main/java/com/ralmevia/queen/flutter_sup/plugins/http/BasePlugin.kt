/*
 * Builds the plugin and, during construction, registers the router, foundation, HTTP and URL
 * handler groups on it in that order.
 */
package com.ralmevia.queen.flutter_sup.plugins.http

import com.ralmevia.queen.flutter_sup.QueenFlutterActivity
import com.ralmevia.queen.flutter_sup.plugins.AbsFlutterPlugin
import com.ralmevia.queen.flutter_sup.plugins.base.RouterFuncs
import com.ralmevia.queen.flutter_sup.plugins.base.UrlFuncs

class BasePlugin(activity: QueenFlutterActivity, name: String) : AbsFlutterPlugin(
    activity, name
) {

    init {
        init()
    }

    private fun init() {
        // A later group that registers an existing name replaces the earlier handler.
        RouterFuncs(this).init()
        FoundationFuncs(this).register()
        HttpFuncs(this).registerHandlers()
        UrlFuncs(this).init()
    }
}
