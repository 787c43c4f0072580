/*
 * Runs the whole plugin set as a host app would: it builds an activity, adds the plugins to a
 * FlutterEngine, attaches the activity, then sends each channel's calls from the Dart side. Flows
 * that leave the app are finished by hand. The login and the Facebook share get their results
 * through engine.onActivityResult, and the Instagram share gets a pause and resume. google_pay
 * also has a Dart handler, because the pay plugin calls back into Dart and needs answers. Every
 * call and reply is printed, so the printed output is the result.
 */
package example;

import android.app.Activity;
import android.content.Intent;

import app.devconfig.DevConfigPlugin;
import app.flutter.plugins.share.core.FacebookShareManager;
import app.overseas.OverseasHelperPlugin;
import com.android.billingclient.api.BillingClient;
import com.facebook.login.LoginManager;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import pay.iab.GooglePayPlugin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host app's part: loads the plugins into the engine, attaches the activity, and then
 * calls each channel from the Dart side, printing every reply and every call back to Dart.
 * Run it with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private static final String MACROS = "com.wecut/macros";
    private static final String HELPER = "com.wecut/overseas_helper";
    private static final String EVENTS = "com.wecut/facebook_event_helper";
    private static final String LOGIN = "com.wecut/overseas_login_helper";
    private static final String SHARE = "com.wecut/overseas_share_helper";
    private static final String PAY = "google_pay";

    @Test
    public void run() {
        // setup drives the activity through create, start and resume, so it is ready to start
        // other activities.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        ShadowActivity screen = shadowOf(activity);

        DevConfigPlugin.setDevConfig(1);
        DevConfigPlugin.setBuildRevision("r2048");
        FlutterEngine engine = new FlutterEngine(activity);
        engine.getPlugins().add(new OverseasHelperPlugin());
        engine.getPlugins().add(new GooglePayPlugin());
        engine.getPlugins().add(new DevConfigPlugin());
        // Attach after the plugins are added; install checks answer false while no activity is
        // attached, as OverseasHelperPluginTest shows.
        engine.attachToActivity(activity);

        BillingClient.Store.addProduct("coins_100", 990000, "USD");
        BillingClient.Store.addProduct("coins_550", 4990000, "USD");

        DartExecutor dart = engine.getDartExecutor();
        // Answers verifyPurchase with true, so purchases pass verification, and every other pay
        // callback with null.
        dart.setDartHandler(PAY, (call, result) -> {
            System.out.println("  google_pay -> Dart: " + call.method + " " + call.arguments);
            result.success("verifyPurchase".equals(call.method) ? Boolean.TRUE : null);
        });

        call(dart, MACROS, "getDevConfig", null);
        call(dart, MACROS, "getBuildRevision", null);
        call(dart, HELPER, "checkInstallFacebook", null);

        call(dart, EVENTS, "init", null);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("level", 3);
        parameters.put("mode", "story");
        call(dart, EVENTS, "logEvent", args("eventName", "level_up", "valueToSum", 1.5, "parameters", parameters));

        call(dart, LOGIN, "loginFacebook", null);
        // The login screen was started for a result; its intent is taken here to print the
        // permissions it asks for.
        Intent login = screen.getNextStartedActivityForResult().intent;
        System.out.println("  login screen opened, permissions " + login.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        // The result must carry the login request code to reach the login flow, and its extras
        // form the user that the reply reports.
        engine.onActivityResult(LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "EAAB-example-token")
                .putExtra(LoginManager.EXTRA_USER_ID, "1000042")
                .putExtra(LoginManager.EXTRA_NAME, "Mei Lin"));

        call(dart, SHARE, "facebookShare", args("shareContent", "https://example.com/post/7", "shareType", 1));
        Intent share = screen.getNextStartedActivityForResult().intent;
        System.out.println("  Facebook app opened with: " + share.getStringExtra(Intent.EXTRA_TEXT));
        // RESULT_OK with the manager's request code completes the share as a success; no data is
        // needed.
        engine.onActivityResult(FacebookShareManager.REQUEST_CODE, Activity.RESULT_OK, null);

        call(dart, SHARE, "instagramShare", args("shareContent", "/sdcard/Pictures/photo.jpg", "shareType", 2, "shareTo", 0));
        System.out.println("  Instagram opened with: " + screen.getNextStartedActivity().getData());
        // Instagram gives no result, so returning to the activity is what completes that share.
        controller.pause().resume();

        // productIds is passed as an ArrayList, not as the fixed-size view that Arrays.asList
        // returns.
        call(dart, PAY, "queryLocalPrices", args("productIds", new java.util.ArrayList<>(Arrays.asList("coins_100", "coins_550")), "cachePeriod", 3600));
        call(dart, PAY, "pay", args("order", "{\"gpProductId\":\"coins_100\",\"orderNo\":\"8841\",\"uid\":\"10001\"}"));
        call(dart, PAY, "restorePurchase", null);
        call(dart, PAY, "checkPurchase", null);
    }

    private static void call(DartExecutor dart, String channel, String method, Object arguments) {
        System.out.println(channel + " " + method + (arguments != null ? " " + arguments : ""));
        dart.invokeMethod(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println("  reply: " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println("  error: " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                System.out.println("  notImplemented");
            }
        });
    }

    /**
     * Reads alternating keys and values. An odd count throws ArrayIndexOutOfBoundsException at the
     * last key, a non-String key throws ClassCastException, and a repeated key keeps its last
     * value.
     */
    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
