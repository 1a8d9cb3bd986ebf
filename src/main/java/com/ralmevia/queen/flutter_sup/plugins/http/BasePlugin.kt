package com.ralmevia.queen.flutter_sup.plugins.http

import com.ralmevia.queen.flutter_sup.QueenFlutterActivity
import com.ralmevia.queen.flutter_sup.plugins.AbsFlutterPlugin

class BasePlugin(activity: QueenFlutterActivity, name: String) : AbsFlutterPlugin(
    activity, name
) {

    /**
     * Handlers are all registered during construction, so the plugin is ready before attach().
     */
    init {
        init()
    }

    /**
     * Order matters: a later group registering a method name already taken overwrites the earlier
     * handler.
     */
    private fun init() {
        ActionFuncs(this).register()
        FoundationFuncs(this).register()
        HttpFuncs(this).registerHandlers()
        RouterHandler(this).register()
        UrlHandler(this).register()
    }
}
