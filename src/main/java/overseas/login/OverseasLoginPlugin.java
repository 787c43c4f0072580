/*
 * Exposes Facebook login to Flutter over a method channel and wires the host activity into the
 * shared OverseasLoginManager singleton. The activity attach subscribes to activity results,
 * registers an ActivityLifecycleBridge with this plugin as its listener, and has the manager
 * create its login callbacks. Activity results are forwarded to the manager so the SDK can finish
 * a login. A "loginFacebook" call installs a one-shot listener that turns the outcome into a map
 * of loginResult and loginMessage, then starts the login. The onResume hook reports a login still
 * waiting for a result as cancelled.
 */
package overseas.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.facebook.FacebookException;

import app.overseas.ActivityLifecycleBridge;
import overseas.login.core.OverseasLoginManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class OverseasLoginPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener, ActivityLifecycleBridge.LifecycleListener {
    public MethodChannel channel;
    public Activity activity;
    /**
     * Kept so the same binding can remove this result listener on detach.
     */
    public ActivityPluginBinding binding;
    public ActivityLifecycleBridge lifecycleBridge;

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        this.binding = binding;
        activity = binding.getActivity();
        // Without this listener the login activity's result never reaches the SDK, and no login
        // callback fires.
        this.binding.addActivityResultListener(this);
        if (activity != null) {
            // A configuration change detaches first, so the previous bridge is unregistered before
            // a new bridge and a new set of manager callbacks are created here.
            lifecycleBridge = new ActivityLifecycleBridge(activity, this);
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleBridge);
            OverseasLoginManager.getInstance().initCallbacks(activity);
        }
    }

    @Override
    public void onDetachedFromActivity() {
        // Must follow a matching attach, since binding is used here without a null check.
        binding.removeActivityResultListener(this);
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleBridge);
        }
        activity = null;
        binding = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // With a null activity, setupChannel creates no bridge and no manager callbacks;
        // onAttachedToActivity does that.
        setupChannel(null, binding.getFlutterEngine().getDartExecutor());
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    public final void setupChannel(Activity activity, BinaryMessenger messenger) {
        this.activity = activity;
        channel = new MethodChannel(messenger, "com.wecut/overseas_login_helper");
        channel.setMethodCallHandler(this);
        if (activity != null) {
            lifecycleBridge = new ActivityLifecycleBridge(activity, this);
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleBridge);
            OverseasLoginManager.getInstance().initCallbacks(activity);
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method == null) {
            result.notImplemented();
            return;
        }
        // 回调结果
        final Map<String, Object> resultMap = new HashMap<>();
        switch (call.method) {
            case "loginFacebook":
                // The manager keeps one listener and clears it after its first callback, so each
                // call is answered once, and a later call's listener replaces an earlier one.
                OverseasLoginManager.getInstance().setListener(new OverseasLoginManager.LoginListener() {
                    @Override
                    public void onSuccess(String accessToken, String userId, String nickName) {
                        Map<String, String> map = new HashMap<>();
                        map.put("accessToken", accessToken);
                        map.put("userId", userId);
                        map.put("nickName", nickName);
                        // 获取信息后退出facebook账号
                        OverseasLoginManager.getInstance().logOut();
                        // Every outcome is replied with success, and loginResult tells them apart:
                        // "success" carries a map of accessToken, userId and nickName, "error"
                        // carries the exception message, and "cancel" carries a fixed message.
                        resultMap.put("loginResult", "success");
                        resultMap.put("loginMessage", map);
                        result.success(resultMap);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        resultMap.put("loginResult", "error");
                        resultMap.put("loginMessage", error.getMessage());
                        result.success(resultMap);
                    }

                    @Override
                    public void onCancel() {
                        resultMap.put("loginResult", "cancel");
                        resultMap.put("loginMessage", "登录取消");
                        result.success(resultMap);
                    }
                });
                // With an unexpired cached token the manager skips the login UI and goes straight
                // to the profile request. activity must be set, because it is passed to the SDK
                // and used to post the profile result onto its UI thread.
                OverseasLoginManager.getInstance().login(activity);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // Android delivers an activity result before onResume, so a completed SDK login has
        // already set loginInProgress and is not cancelled here. Coming back while no result is
        // pending answers the waiting call with "cancel".
        OverseasLoginManager.getInstance().cancelPendingLogin();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false marks the result as unhandled, so other result listeners on the binding
        // still receive it.
        OverseasLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        return false;
    }
}
