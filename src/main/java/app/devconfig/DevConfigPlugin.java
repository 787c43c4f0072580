/*
 * Exposes two process-wide static values to Dart over a method channel. Native startup code stores
 * them through the static setters, and each engine attach creates a channel whose handler answers
 * reads of them. Because the fields are static, every attached engine sees the same values, and a
 * read before the setters run returns 0 for devConfig and null for buildRevision.
 */
package app.devconfig;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DevConfigPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public static int devConfig;
    public static String buildRevision;
    public MethodChannel channel;

    public static void setDevConfig(int config) {
        devConfig = config;
    }

    public static void setBuildRevision(String revision) {
        buildRevision = revision;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "com.wecut/macros");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Only the handler is cleared; the channel field keeps its old reference until the next
        // attach replaces it.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getDevConfig")) {
            result.success(devConfig);
        } else if (call.method.equals("getBuildRevision")) {
            result.success(buildRevision);
        } else {
            result.notImplemented();
        }

    }

}
