// Stand-in for Flutter's v1 FlutterFragmentActivity: shows a FlutterView as its content; no Dart-side plugins are registered in this host.
package io.flutter.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterView;

public class FlutterFragmentActivity extends FragmentActivity implements PluginRegistry {
    private FlutterView mFlutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFlutterView = new FlutterView(this);
        setContentView(mFlutterView);
    }

    public FlutterView getFlutterView() {
        return mFlutterView;
    }

    @Override
    public boolean hasPlugin(String key) {
        return false;
    }
}
