/*
 * Bridges in-app purchases between Dart and IabPayManager over a method channel. Dart calls arrive
 * in onMethodCall and are passed to the manager, while the manager reports back through the
 * PayListener callbacks. Those callbacks turn each purchase into a "verifyPurchase" call to Dart
 * and, on success, tell the manager to consume it. The manager is created only in
 * onAttachedToActivity, so the pay, price, restore and check calls rely on an attached activity.
 * Product details are kept in an in-memory cache keyed by product id, and each entry carries a
 * cacheTs value in seconds that the price query checks.
 */
package pay.iab;

import android.app.Activity;

import app.common.codec.PayMessageEncoder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterNativeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePayPlugin implements
        FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ViewDestroyListener, IabPayManager.PayListener {

    public Activity activity;
    public MethodChannel channel;
    public IabPayManager purchaseManager;
    /**
     * Maps each product id to the detail map returned by the manager. The cache lives as long as
     * the plugin instance and is returned to Dart whole, so replies can include products that were
     * not asked for.
     */
    public final HashMap<String, Object> productCache = new HashMap();

    public final void initChannel(Activity activity, BinaryMessenger messenger) {
        channel = new MethodChannel(messenger, "google_pay");
        channel.setMethodCallHandler(this);
        this.activity = activity;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
        // A new manager is built on every attach, including a reattach after a configuration
        // change, and the previous manager has already had endConnection called on detach.
        purchaseManager = new IabPayManager(activity, this);
    }

    @Override
    public void onDetachedFromActivity() {
        // Runs on every detach, including the temporary detach for a configuration change.
        purchaseManager.endConnection();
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
        initChannel(null, binding.getFlutterEngine().getDartExecutor());
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {

    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        switch (method) {
            // "registrar" is acknowledged with null and does no work.
            case "registrar":
                result.success(null);
                break;
            case "pay":
                pay(call, result);
                break;
            case "queryLocalPrices":
                queryLocalPrices(call, result);
                break;
            case "restorePurchase":
                restorePurchase(call, result);
                break;
            case "checkPurchase":
                checkPurchase(call, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    @Override
    public boolean onViewDestroy(FlutterNativeView flutterNativeView) {
        purchaseManager.endConnection();
        // Returning false means this listener does not keep the native view alive.
        return false;
    }

    public final void queryLocalPrices(MethodCall call, final MethodChannel.Result result) {

        // Replies with null, not an error, when productIds is missing, is not a list, or is empty.
        Object arg = call.argument("productIds");
        if (!(arg instanceof ArrayList)) {
            result.success(null);
            return;
        }
        ArrayList<String> productIds = (ArrayList<String>) arg;
        if (productIds.isEmpty()) {
            result.success(null);
            return;
        }
        // cache period in seconds
        final int cachePeriod = (Integer) call.argument("cachePeriod");
        // Current time in whole seconds, so that it is on the same scale as cacheTs and
        // cachePeriod.
        long now = System.currentTimeMillis() / 1000L;
        List<String> skus = new ArrayList<>();
        // An id is queried again when it has no entry or its entry is older than cachePeriod. For
        // example, with cachePeriod 3600 an entry stamped 1000 is refetched once now passes 4600
        // and is kept while now is 4600 or less.
        for (String productId : productIds) {
            HashMap<String, String> productInfo = (HashMap<String, String>) productCache.get(productId);
            if (productInfo == null) {
                // 向google查询
                skus.add(productId);
            } else {
                long time = Long.parseLong(productInfo.get("cacheTs"));
                if (now - time > cachePeriod) {
                    // 向google查询
                    skus.add(productId);
                    // Stale entries are dropped before the query, so if the query returns nothing
                    // for them they are missing from the reply.
                    productCache.remove(productId);
                }
            }
        }

        // Every requested id is still fresh, so the whole cache is returned without a query.
        if (skus.isEmpty()) {
            result.success(productCache);
            return;
        }

        // The reply is sent asynchronously from the callback. A null or empty answer replies null
        // even when fresh cached entries exist; otherwise the new details are merged over the
        // cache and the full cache is returned.
        purchaseManager.querySkuDetails(skus, new IabPayManager.SkuDetailsCallback() {
            @Override
            public void onSkuDetails(Map<String, Map> list) {
                if (list == null || list.isEmpty()) {
                    result.success(null);
                } else {
                    getProductCache().putAll(list);
                    result.success(getProductCache());
                }
            }
        });
    }

    public final void checkPurchase(MethodCall call, MethodChannel.Result result) {
        // Replies null at once without waiting for the manager's check to finish.
        purchaseManager.checkPendingPurchases(false);
        result.success(null);
    }

    public final void restorePurchase(MethodCall call, MethodChannel.Result result) {
        purchaseManager.restorePurchases(false);
        result.success(null);
    }

    public final void pay(MethodCall call, MethodChannel.Result result) {
        String order = call.argument("order");
        Map<String, String> orderInfo = new HashMap<>();
        orderInfo.put("orderInfo", order);
        // The order string from Dart is wrapped under the key "orderInfo" and launched against the
        // current activity; the null reply does not carry the purchase outcome.
        purchaseManager.launchPurchase(activity, orderInfo, false);
        result.success(null);
    }

    private HashMap getProductCache() {
        return productCache;
    }

    @Override
    public void onPurchase(final Map<String, String> purchase, final boolean isRestore) {
        // Purchases that arrive before a channel exists are dropped without verification.
        if (null != channel) {
            channel.invokeMethod("verifyPurchase", purchase, new MethodChannel.Result() {
                @Override
                public void success(Object o) {
                    // Only a Boolean true from Dart counts as verified; null, false or any other
                    // type counts as failed.
                    boolean verifyStatus = false;
                    if (o instanceof Boolean && (Boolean) o) {
                        verifyStatus = true;
                    }

                    if (getPurchaseManager() != null) {
                        // The manager is told the verification outcome whether it passed or
                        // failed, and consumption follows only on success.
                        getPurchaseManager().resumeVerify(verifyStatus, purchase);
                    }

                    if (verifyStatus) {
                        if (getPurchaseManager()!= null) {
                            getPurchaseManager().consumePurchase(purchase);
                        }

                        // Event 11 is reported only for restored purchases.
                        if (isRestore) {
                            // report verify state
                            onEvent(11, "iab_restore_verify_success");
                        }
                    }
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {

                }

                @Override
                public void notImplemented() {

                }
            });
        }
    }

    @Override
    public void onEvent(int event, String message) {
        // Only the message string goes to Dart and the event number is dropped. For example, a
        // verified restore sends just "iab_restore_verify_success".
        if (null != channel) {
            channel.invokeMethod("postResult", message);
        }
    }

    @Override
    public void reportPayMessage(PayActionRecord action) {
        // The record is encoded to a string with PayMessageEncoder and sent as the single argument
        // of "ReportPayMessage".
        String value = new PayMessageEncoder().encode(action);
        if (null != channel) {
            channel.invokeMethod("ReportPayMessage", value);
        }
    }

    private IabPayManager getPurchaseManager() {
        return purchaseManager;
    }
}
