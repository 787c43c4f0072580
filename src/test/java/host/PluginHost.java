/*
 * Builds, for each test, an activity and a FlutterEngine with the same three plugins the example
 * adds. A Dart handler on google_pay records every call and answers verifyPurchase with
 * verifyAnswer. Tests send Dart-side calls through call and read the answer from the returned
 * Reply, which stays empty until the plugin answers. rotate and the unattached constructor let
 * tests reach the states around activity attachment.
 */
package host;

import android.app.Activity;

import app.devconfig.DevConfigPlugin;
import app.overseas.OverseasHelperPlugin;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import pay.iab.GooglePayPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part for the tests, as the example does it: an activity, the engine with the plugins
 * that the host adds, and a Dart side that answers google_pay's calls.
 */
public class PluginHost {
    /**
     * setup has run the activity through create, start and resume before the engine is built from
     * it.
     */
    public final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    public final Activity activity = controller.get();
    public final FlutterEngine engine = new FlutterEngine(activity);
    /** The calls that the plugins made to Dart on google_pay, in order. */
    public final List<MethodCall> payCalls = new ArrayList<>();
    /** Dart's answer to verifyPurchase. */
    public boolean verifyAnswer = true;

    /**
     * Passing false leaves the engine without an activity, so tests can see how plugins answer
     * before attachment.
     */
    public PluginHost(boolean attachActivity) {
        engine.getPlugins().add(new OverseasHelperPlugin());
        engine.getPlugins().add(new GooglePayPlugin());
        engine.getPlugins().add(new DevConfigPlugin());
        engine.getDartExecutor().setDartHandler("google_pay", (call, result) -> {
            payCalls.add(call);
            // Every other method gets a null success.
            result.success("verifyPurchase".equals(call.method) ? verifyAnswer : null);
        });
        if (attachActivity) {
            engine.attachToActivity(activity);
        }
    }

    public PluginHost() {
        this(true);
    }

    /** Recreates the activity as a configuration change does, and attaches the new one. */
    public Activity rotate() {
        // Detaching comes before the old activity is destroyed, the order a configuration change
        // follows.
        engine.detachFromActivityForConfigChanges();
        controller.pause().stop().destroy();
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        engine.attachToActivity(recreated);
        // The activity and controller fields keep pointing at the first activity; only this return
        // value gives the new one.
        return recreated;
    }

    /** Calls a method from the Dart side. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        // The reply is returned at once, so for flows that wait on another activity its kind is
        // still null here.
        engine.getDartExecutor().invokeMethod(channel, method, arguments, reply);
        return reply;
    }

    public static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The messages of the calls that the plugins made to Dart under this method name. */
    public List<Object> payCallArguments(String method) {
        List<Object> found = new ArrayList<>();
        for (MethodCall call : payCalls) {
            if (call.method.equals(method)) {
                found.add(call.arguments);
            }
        }
        return found;
    }

    /** A reply as the Dart side gets it; kind stays null until one comes. */
    public static class Reply implements MethodChannel.Result {
        public String kind;
        public Object value;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            // The code and message are joined with ": ", and the details are dropped.
            value = errorCode + ": " + errorMessage;
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }
    }
}
