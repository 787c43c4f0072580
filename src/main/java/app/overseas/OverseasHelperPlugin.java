/*
 * Acts as an umbrella plugin. On engine attach it opens its own channel for app-install checks and
 * registers three child plugins with the same engine, and on detach it removes them again by
 * class. The activity field is filled by the ActivityAware callbacks and is what the install
 * checks receive, so calls made while no activity is attached pass null. The set of child plugins
 * is built once per plugin instance and reused if the engine attaches again.
 */
package app.overseas;

import android.app.Activity;

import facebook.event.FacebookEventPlugin;
import overseas.login.OverseasLoginPlugin;
import overseas.share.OverseasSharePlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class OverseasHelperPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    public Set<FlutterPlugin> subPlugins = new HashSet<>();
    public Activity activity;
    public MethodChannel channel;

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        this.activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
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
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The activity is null at this point; onAttachedToActivity fills it in once an activity is
        // bound.
        initChannel(null, binding.getFlutterEngine().getDartExecutor());
        // The set is filled only when it is empty, so a second attach of the same instance
        // re-registers the existing children instead of creating new ones.
        if (subPlugins.isEmpty()) {
            //init
            subPlugins.add(new OverseasLoginPlugin());
            subPlugins.add(new OverseasSharePlugin());
            subPlugins.add(new FacebookEventPlugin());
        }
        binding.getFlutterEngine().getPlugins().add(subPlugins);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Iterator<FlutterPlugin> iterator = subPlugins.iterator();
        while (iterator.hasNext()) {
            FlutterPlugin plugin = iterator.next();
            // Each child is removed from the engine by its class, while the set itself is kept, so
            // a later attach registers the same child instances again.
            binding.getFlutterEngine().getPlugins().remove(plugin.getClass());
        }
        activity = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        // Each case asks InstallChecker whether one fixed package name is installed and replies
        // with its answer; any other method name is reported as not implemented.
        switch (method) {
            case "checkInstallFacebook": {
                result.success(InstallChecker.isAppInstalled(activity, "com.facebook.katana"));
                break;
            }

            case "checkInstallLine": {
                result.success(InstallChecker.isAppInstalled(activity, "jp.naver.line.android"));
                break;
            }

            case "checkInstallInstagram": {
                result.success(InstallChecker.isAppInstalled(activity, "com.instagram.android"));
                break;
            }
            default:
                result.notImplemented();
        }
    }

    public final void initChannel(Activity activity, BinaryMessenger messenger) {
        this.activity = activity;
        channel = new MethodChannel(messenger, "com.wecut/overseas_helper");
        channel.setMethodCallHandler(this);
    }
}
