/*
 * Exposes Facebook and Instagram sharing to Flutter over a method channel. Each call carries
 * shareContent and an integer shareType: 1 link, 2 image, 3 video, and for Facebook 4, a link with
 * quote and tag. Instagram calls also carry a shareTo value. The handler installs a callback on
 * the matching share manager, which writes shareResult into a map and replies with it, and then
 * starts the share. shareModel remembers the platform of the latest call, and the onResume hook
 * hands control to that manager's handleResume. Activity results always go to the Facebook share
 * manager.
 */
package overseas.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.overseas.ActivityLifecycleBridge;
import app.flutter.plugins.share.core.FacebookShareManager;
import app.flutter.plugins.share.core.InstagramShareManager;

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
public class OverseasSharePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener, ActivityLifecycleBridge.LifecycleListener {
    public MethodChannel channel;
    public Activity activity;
    /**
     * Kept so the same binding can remove this result listener on detach.
     */
    public ActivityPluginBinding binding;
    public ActivityLifecycleBridge lifecycleBridge;

    /**
     * 1 means Facebook and 2 means Instagram. Starting at 1 sends a resume before any share to the
     * Facebook manager.
     */
    public int shareModel = 1;


    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        this.binding = binding;
        activity = binding.getActivity();
        this.binding.addActivityResultListener(this);
        if (null != activity) {
            lifecycleBridge = new ActivityLifecycleBridge(activity, this);
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleBridge);
            // The Facebook share manager is initialised with the attached activity on every
            // attach, including the reattach after a configuration change.
            FacebookShareManager.getInstance().init(activity);
        }
    }

    @Override
    public void onDetachedFromActivity() {
        // Must follow an attach, since binding is used here without a null check.
        binding.removeActivityResultListener(this);
        if (null != activity) {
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
        // With a null activity, setupChannel skips the bridge and the Facebook init;
        // onAttachedToActivity does both.
        setupChannel(null, binding.getFlutterEngine().getDartExecutor());
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    public final void setupChannel(Activity activity, BinaryMessenger messenger) {
        this.activity = activity;
        channel = new MethodChannel(messenger, "com.wecut/overseas_share_helper");
        channel.setMethodCallHandler(this);
        if (activity != null) {
            lifecycleBridge = new ActivityLifecycleBridge(activity, this);
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleBridge);
            FacebookShareManager.getInstance().init(activity);
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method == null) {
            result.notImplemented();
            return;
        }

        // Arguments must be a map holding an integer shareType. A missing shareType makes the
        // unboxing cast throw before any reply is sent.
        Map<String, Object> arguments = (Map<String, Object>) call.arguments;
        String shareContent = (String) arguments.get("shareContent");
        int shareType = (int) arguments.get("shareType");
        // Empty content or shareType 0 answers an error, and so does an unknown method name in
        // that case.
        if (!TextUtils.isEmpty(shareContent) && shareType != 0) {
            // 回调结果
            final Map<String, Object> resultMap = new HashMap<>();
            switch (call.method) {
                case "facebookShare":
                    // Set before the share starts, so the resume after the share UI is routed to
                    // the Facebook manager.
                    shareModel = 1;

                    // onError starts an image or video share once more, with the activity held at
                    // that time; any other failure, or a second one, is replied as an error.
                    FacebookShareManager.getInstance().setCallback(new FacebookShareManager.FacebookShareCallback() {
                        // The flag belongs to this callback, so each facebookShare call gets at
                        // most one retry. For shareType 2, a first onError shares the image again
                        // and a second onError replies "error". For shareType 1 or 4, onError
                        // replies "error" at once.
                        private boolean retried;

                        @Override
                        public void onSuccess() {
                            // Every Facebook outcome is replied with success, and shareResult
                            // carries success, cancel or error.
                            resultMap.put("shareResult", "success");
                            result.success(resultMap);
                        }

                        @Override
                        public void onCancel() {
                            resultMap.put("shareResult", "cancel");
                            result.success(resultMap);
                        }

                        @Override
                        public void onError(String type) {
                            if (retried || (shareType != 2 && shareType != 3)) {
                                resultMap.put("shareResult", "error");
                                result.success(resultMap);
                                return;
                            }
                            retried = true;
                            switch (shareType) {
                                case 2:   // 分享图片
                                    FacebookShareManager.getInstance().shareImage(OverseasSharePlugin.this.activity, shareContent);
                                    break;
                                case 3:   // 分享视频
                                    FacebookShareManager.getInstance().shareVideo(OverseasSharePlugin.this.activity, shareContent);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    switch (shareType) {
                        case 1:   // 分享链接
                            FacebookShareManager.getInstance().shareLink(shareContent);
                            break;
                        case 2:   // 分享图片
                            // Image and video shares take the activity, while link shares go
                            // through the manager alone.
                            FacebookShareManager.getInstance().shareImage(activity, shareContent);
                            break;
                        case 3:   // 分享视频
                            FacebookShareManager.getInstance().shareVideo(activity, shareContent);
                            break;
                        case 4:
                            // 分享链接，需要quote和hashtag
                            String quote = (String) arguments.get("quote");
                            String hashtag = (String) arguments.get("tag");
                            // For example, quote "Great read" with an empty tag takes the second
                            // branch and shares the link with only the quote. When both are empty,
                            // the content goes out as plain text through the activity instead.
                            if (!TextUtils.isEmpty(quote) && !TextUtils.isEmpty(hashtag)) {
                                FacebookShareManager.getInstance().shareLinkWithQuoteAndTag(shareContent, quote, hashtag);
                            } else if (!TextUtils.isEmpty(quote) && TextUtils.isEmpty(hashtag)) {
                                FacebookShareManager.getInstance().shareLinkWithQuote(shareContent, quote);
                            } else if (TextUtils.isEmpty(quote) && !TextUtils.isEmpty(hashtag)) {
                                FacebookShareManager.getInstance().shareLinkWithTag(shareContent, hashtag);
                            } else {
                                FacebookShareManager.getInstance().shareText(activity, shareContent);
                            }
                        default:
                            break;
                    }
                    break;
                case "instagramShare":
                    shareModel = 2;
                    // Only onSuccess is overridden, so this plugin writes only "success" for
                    // Instagram; when that fires is up to the Instagram manager.
                    InstagramShareManager.getInstance().setCallback(new InstagramShareManager.InstagramShareCallback() {
                        @Override
                        public void onSuccess() {
                            resultMap.put("shareResult", "success");
                            result.success(resultMap);
                        }
                    });
                    // shareTo must be present as an integer on every Instagram call, even a link
                    // share that does not use it.
                    final int shareTo = (int) arguments.get("shareTo");
                    switch (shareType) {
                        case 1:   // 分享链接
                            InstagramShareManager.getInstance().shareLink(activity, shareContent);
                            break;
                        case 2:   // 分享图片
                            // A non-zero shareTo goes through shareImageTo with that value; 0 uses
                            // shareImage without it.
                            if (shareTo != 0) {
                                InstagramShareManager.getInstance().shareImageTo(activity, shareContent, shareTo);
                            } else {
                                InstagramShareManager.getInstance().shareImage(activity, shareContent);
                            }
                            break;
                        case 3:   // 分享视频
                            if (shareTo != 0) {
                                InstagramShareManager.getInstance().shareVideoTo(activity, shareContent, shareTo);
                            } else {
                                InstagramShareManager.getInstance().shareVideo(activity, shareContent);
                            }
                        default:
                            break;
                    }
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        } else {
            result.error("INVALID_ARGUMENT", "shareContent is empty or shareType is 0", null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This and the other hooks besides onResume only print their own name.
        System.out.println("onCreate");
    }

    @Override
    public void onStart() {
        System.out.println("onStart");
    }

    /**
     * 回到界面时，交由当前分享方式处理分享结果
     */
    @Override
    public void onResume() {
        // Only the latest call's platform is resumed. For example, after an instagramShare call
        // shareModel is 2, so only the Instagram manager's handleResume runs.
        if (isFacebookMode()) {
            FacebookShareManager.getInstance().handleResume();
        } else if (isInstagramMode()) {
            InstagramShareManager.getInstance().handleResume();
        }
        System.out.println("onResume");
    }

    @Override
    public void onPause() {
        System.out.println("onPause");
    }

    @Override
    public void onStop() {
        System.out.println("onStop");
    }

    @Override
    public void onDestroy() {
        System.out.println("onDestroy");
    }

    public final boolean isFacebookMode() {
        return (shareModel == 1);
    }

    public final boolean isInstagramMode() {
        return (shareModel == 2);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook manager whatever shareModel is. Returning false lets
        // other listeners on the binding receive it too.
        FacebookShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        return false;
    }
}
