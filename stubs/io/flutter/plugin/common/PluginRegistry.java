// Stand-in for the Flutter engine: the listener types that plugins hand to the host.
package io.flutter.plugin.common;

import android.content.Intent;

import io.flutter.view.FlutterNativeView;

public interface PluginRegistry {
    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface ViewDestroyListener {
        boolean onViewDestroy(FlutterNativeView view);
    }
}
