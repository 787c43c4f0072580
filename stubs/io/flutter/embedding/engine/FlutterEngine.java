// Stand-in for the Flutter engine: holds the Dart side and the plugin registry, and lets the host
// attach its activity, detach it (also for a configuration change) and hand the plugins an activity
// result.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins = new PluginRegistry(this);

    /** Takes the app's context, as the real engine does; this stand-in needs nothing from it. */
    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    /**
     * The real FlutterEngine has no attachToActivity; hosts attach through
     * getActivityControlSurface(), which this stub folds into the engine.
     */
    public void attachToActivity(Activity activity) {
        plugins.attachToActivity(activity);
    }

    public void detachFromActivity() {
        plugins.detachFromActivity();
    }

    /** The activity is being recreated; the next attachToActivity reattaches the plugins to the new one. */
    public void detachFromActivityForConfigChanges() {
        plugins.detachFromActivityForConfigChanges();
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return plugins.onActivityResult(requestCode, resultCode, data);
    }
}
