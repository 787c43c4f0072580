// Stand-in for the Flutter engine: a plugin that the engine attaches and detaches.
package io.flutter.embedding.engine.plugins;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    class FlutterPluginBinding {
        private final FlutterEngine engine;

        /**
         * Unlike the real binding, this holds only the engine and gives no application context.
         */
        public FlutterPluginBinding(FlutterEngine engine) {
            this.engine = engine;
        }

        public BinaryMessenger getBinaryMessenger() {
            return engine.getDartExecutor();
        }

        public FlutterEngine getFlutterEngine() {
            return engine;
        }
    }
}
