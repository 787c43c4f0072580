/*
 * Bridges a Flutter method channel to the Facebook SDK's app-event logging. The engine attach
 * opens the channel with no activity, and the activity attach then supplies the activity that the
 * logger is later created from. "logEvent" picks one of four logger overloads by which optional
 * arguments are present, converting parameters through toBundle, while "init" turns on SDK debug
 * output for app events. Every handled call replies success with null, and unknown names reply not
 * implemented.
 */
package facebook.event;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class FacebookEventPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    /**
     * Null until the activity attach, and null again after any detach, including a detach for a
     * configuration change.
     */
    public Activity activity;
    public MethodChannel channel;
    /**
     * Created lazily on the first "logEvent" and then reused, so it keeps whatever activity was
     * set at that first call.
     */
    public AppEventsLogger eventLogger;

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Passing null here leaves activity unset until onAttachedToActivity runs.
        setupChannel(null, binding.getFlutterEngine().getDartExecutor());
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method == null) {
            result.notImplemented();
            return;
        }
        if ("logEvent".equals(call.method)) {
            String eventName = (String) call.argument("eventName");
            // valueToSum and parameters are both optional. For example, a call with eventName and
            // valueToSum 9.99 but no parameters takes the second branch and logs the sum with no
            // bundle.
            Double valueToSum = (Double) call.argument("valueToSum");
            Map<String, Object> params = (Map<String, Object>) call.argument("parameters");
            if (eventLogger == null) {
                eventLogger = AppEventsLogger.newLogger(activity);
            }
            if (valueToSum != null && params != null) {
                eventLogger.logEvent(eventName, valueToSum, toBundle(params));
            } else if (valueToSum != null) {
                eventLogger.logEvent(eventName, valueToSum);
            } else if (params != null) {
                eventLogger.logEvent(eventName, toBundle(params));
            } else {
                eventLogger.logEvent(eventName);
            }
            result.success(null);
        } else if ("init".equals(call.method)) {
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            result.success(null);
        } else {
            result.notImplemented();
        }
    }


    public final void setupChannel(Activity activity, BinaryMessenger messenger) {
        this.activity = activity;
        channel = new MethodChannel(messenger, "com.wecut/facebook_event_helper");
        channel.setMethodCallHandler(this);
    }

    public static Bundle toBundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        // Only String, Double, Integer, Long and Boolean values are copied. Null values and every
        // other type are skipped, so their keys are left out of the bundle.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry == null) {
                continue;
            }
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                // Booleans are stored as ints, so {"paid": true} becomes paid=1 and false becomes
                // 0.
                bundle.putInt(key, (boolean) value ? 1 : 0);
            }
        }
        return bundle;
    }
}
