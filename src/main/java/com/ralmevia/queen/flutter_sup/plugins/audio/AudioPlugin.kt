/*
 * Wires audio support into a Flutter plugin: constructing it creates an AudioFunc on itself, which
 * registers the audio methods.
 */
package com.ralmevia.queen.flutter_sup.plugins.audio

import com.ralmevia.queen.flutter_sup.QueenFlutterActivity
import com.ralmevia.queen.flutter_sup.plugins.AbsFlutterPlugin

class AudioPlugin(mActivity: QueenFlutterActivity, name: String) : AbsFlutterPlugin(mActivity, name) {
    init {
        init()
    }

    private fun init() {
        AudioFunc(this).init()
    }
}
