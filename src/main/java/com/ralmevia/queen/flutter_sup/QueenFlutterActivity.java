/*
 * Hosts a Flutter page and connects three named channels to native plugins for base, audio and
 * share calls. Plugins are created and attached after super.onCreate and kept in mPlugins. In
 * onDestroy each one is released, then the list is cleared before super.onDestroy runs, so the
 * plugins live exactly as long as the activity.
 */
package com.ralmevia.queen.flutter_sup;

import android.os.Bundle;

import com.ralmevia.queen.flutter_sup.plugins.AbsFlutterPlugin;
import com.ralmevia.queen.flutter_sup.plugins.audio.AudioPlugin;
import com.ralmevia.queen.flutter_sup.plugins.http.BasePlugin;
import com.ralmevia.queen.flutter_sup.plugins.share.SharePlugin;

import java.util.ArrayList;
import java.util.List;

import io.flutter.app.FlutterFragmentActivity;

/**
 * Flutter host page: the page named by the FlutterRouter.PAGE extra is drawn by Flutter, which calls
 * back into the app through the plugin channels registered here.
 */
public class QueenFlutterActivity extends FlutterFragmentActivity {
    public static final String CHANNEL_BASE = "queen_flutter/base";
    public static final String CHANNEL_AUDIO = "queen_flutter/audio";
    public static final String CHANNEL_SHARE = "queen_flutter/share";

    private List<AbsFlutterPlugin> mPlugins = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // What attach() returns is the object stored and later released in onDestroy.
        mPlugins.add(new BasePlugin(this, CHANNEL_BASE).attach());
        mPlugins.add(new AudioPlugin(this, CHANNEL_AUDIO).attach());
        mPlugins.add(new SharePlugin(this, CHANNEL_SHARE).attach());
    }

    @Override
    protected void onDestroy() {
        // Every plugin is released before super.onDestroy, while the activity is still alive;
        // clear() then drops the references.
        for (AbsFlutterPlugin plugin : mPlugins) {
            plugin.release();
        }
        mPlugins.clear();
        super.onDestroy();
    }
}
