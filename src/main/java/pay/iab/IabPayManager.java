/*
 * Wraps the Google Play Billing client to run one in-app purchase or restore at a time, and keeps
 * a running log of each attempt in SharedPreferences. Requests made while the client is not
 * connected are parked in the pending fields, and onBillingSetupFinished replays them once the
 * connection succeeds. Completed or owned purchases are passed to the PayListener, which verifies
 * them and then calls resumeVerify or consumePurchase. Each step appends a timestamped action to
 * the stored PayActionRecord, and recordAndFlush hands the whole record to the listener and then
 * clears it.
 */
package pay.iab;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: Google Play支付助手</p>
 */

public class IabPayManager implements PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Used both as the host for launchBillingFlow and as the source of SharedPreferences, so a
     * null activity disables all record keeping.
     */
    private final Activity activity;

    private final PayListener listener;

    /**
     * Filled lazily by getPrefs and reused after the first successful lookup.
     */
    private SharedPreferences prefs;

    private final BillingClient billingClient;

    /**
     * Set when checkPendingPurchases runs before the client is ready, and read by
     * onBillingSetupFinished only when no order or restore is waiting.
     */
    private boolean pendingVerify = false;

    private boolean pendingRestore = false;

    /**
     * Holds the order that arrived before the connection was ready; while it is non-null,
     * launchPurchase rejects any new request.
     */
    private Map<String, String> pendingOrder;

    /**
     * Stops a second startConnection while one is still in flight; both connection callbacks reset
     * it.
     */
    private boolean connecting = false;

    /**
     * Registers this object as the purchase listener and enables pending purchases before build; a
     * connection is started at once if the new client is not ready.
     */
    public IabPayManager(Activity context, PayListener listener) {
        activity = context;
        this.listener = listener;
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        builder.setListener(this);
        builder.enablePendingPurchases();
        billingClient = builder.build();
        if (!billingClient.isReady()) startConnection();
    }

    private void startConnection() {
        connecting = true;
        billingClient.startConnection(this);
    }

    public void endConnection() {
        billingClient.endConnection();
    }

    /* 发起购买前，消费此前遗留的交易 */
    private void consumePendingPurchases() {

        // Without a connection nothing is consumed and the purchase goes ahead anyway.
        if (!billingClient.isReady()) return;

        Purchase.PurchasesResult purchaseResult = billingClient.queryPurchases("inapp");
        if (purchaseResult == null || purchaseResult.getPurchasesList() == null) return;

        for (Purchase purchaseObj : purchaseResult.getPurchasesList()) {
            // Only purchases that are already acknowledged get consumed, and consume results are
            // ignored.
            if (!purchaseObj.isAcknowledged()) continue;
            ConsumeParams.Builder params = ConsumeParams.newBuilder();
            params.setPurchaseToken(purchaseObj.getPurchaseToken());
            ConsumeParams consumePara = params.build();
            billingClient.consumeAsync(consumePara, new ConsumeResponseListener() {

                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {}

            });
        }
    }

    /**
     * 发起支付
     * 
     * @param orderInfo
     *            "orderInfo"：服务端生成的订单信息JSON，含 "orderNo"：订单号 "uid"：用户UID "gpProductId"：Google Play商品ID
     * @param reported
     *            是否已经上报了支付记录
     */
    public void launchPurchase(final Activity context, Map<String, String> orderInfo, final boolean reported) {

        // When the caller has not yet reported the previous attempt, its record is flushed first
        // so the new attempt starts a fresh log.
        if (!reported) flushPayRecord();

        if (pendingOrder != null) {
            /* 购买进行中，忽略新的购买请求 */
            addAction("购买过程中又发起购买，丢弃");
            return;
        }

        addAction("点击购买");

        // The order is parked and replayed from onBillingSetupFinished; if a connection is already
        // in flight, no second one is started.
        if (!billingClient.isReady()) {
            pendingOrder = orderInfo;
            if (connecting) return;
            addAction("等待连接Google Play");
            startConnection();
            return;
        }

        // This runs before the order is parsed, so leftover purchases are consumed even when the
        // new order turns out to be invalid.
        consumePendingPurchases();

        String _orderInfo = orderInfo.get("orderInfo");
        // A missing "orderInfo" key and malformed JSON end with the same PARSE_ORDER_FAILED
        // result.
        if (_orderInfo == null) {
            notifyEvent(1, "iab_parse_order_failed");
            saveResult(PayResult.PARSE_ORDER_FAILED.ordinal());
            recordAndFlush("解析订单信息失败，结束");
            return;
        }

        // Single-element arrays let the anonymous listener below read values that are assigned
        // inside the try block.
        final String[] sku = new String[1];
        final String[] orderId = new String[1];
        final String[] uid = new String[1];

        try {
            JSONObject jsonObj = new JSONObject(_orderInfo);
            sku[0] = jsonObj.getString("gpProductId");
            orderId[0] = jsonObj.getString("orderNo");
            uid[0] = jsonObj.getString("uid");
        } catch (JSONException ignored) {}

        if (sku[0] == null || orderId[0] == null || uid[0] == null) {
            notifyEvent(1, "iab_parse_order_failed");
            saveResult(PayResult.PARSE_ORDER_FAILED.ordinal());
            recordAndFlush("解析订单信息失败，结束");
            return;
        }

        // The order is stored before the product query, so a later failure is still logged against
        // this sku, order and uid.
        saveOrder(sku[0], orderId[0], uid[0]);

        List<String> skuList = new ArrayList<String>();
        skuList.add(sku[0]);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType("inapp");

        addAction("查询商品信息开始");
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {

            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {

                // Response code 0 is the billing library's OK; any other code ends the attempt
                // with its number in the log.
                if (billingResult.getResponseCode() != 0) {
                    notifyEvent(1, "iab_query_product_failed");
                    saveResult(PayResult.QUERY_PRODUCT_FAILED.ordinal());
                    recordAndFlush("查询商品信息失败，结束 - " + billingResult.getResponseCode());
                    return;
                }

                if (skuDetails == null || skuDetails.isEmpty()) {
                    notifyEvent(1, "iab_query_product_empty");
                    saveResult(PayResult.QUERY_PRODUCT_EMPTY.ordinal());
                    recordAndFlush("查询商品信息为空，结束");
                    return;
                }

                addAction("查询商品信息成功，发起支付");

                BillingFlowParams.Builder params = BillingFlowParams.newBuilder();
                // Only the first returned product is bought, which matches the one-sku query
                // above.
                params.setSkuDetails(skuDetails.get(0));
                // Both ids carry a two-character "00" prefix that verifyPurchases and resumeVerify
                // strip with substring(2); for example, uid "123" is sent as "00123" and read back
                // as "123".
                params.setObfuscatedAccountId("00" + uid[0]);
                params.setObfuscatedProfileId("00" + orderId[0]);

                // Only a synchronous launch failure is handled here; the outcome of the purchase
                // arrives in onPurchasesUpdated.
                BillingResult responseCode = billingClient.launchBillingFlow(activity, params.build());
                if (responseCode.getResponseCode() != 0) {
                    notifyEvent(1, "iab_pay_failed");
                    saveResult(PayResult.PAY_FAILED.ordinal());
                    recordAndFlush("发起支付失败，结束 - " + responseCode.getResponseCode());
                }
            }
        });

    }

    /**
     * Codes 1 (user canceled) and 7 (item already owned) get their own events and must be tested
     * before the generic non-zero check, which would otherwise catch them as failures.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        if (1 == billingResult.getResponseCode()) {
            notifyEvent(2, "iab_pay_cancel");
            saveResult(PayResult.PAY_CANCEL.ordinal());
            recordAndFlush("取消支付，结束");
            return;
        }

        if (7 == billingResult.getResponseCode()) {
            notifyEvent(4, "iab_pay_duplicated");
            saveResult(PayResult.PAY_DUPLICATE.ordinal());
            recordAndFlush("已拥有该商品，结束");
            return;
        }

        if (billingResult.getResponseCode() != 0) {
            notifyEvent(1, "iab_pay_failed");
            saveResult(PayResult.PAY_FAILED.ordinal());
            recordAndFlush("支付失败，结束 - " + billingResult.getResponseCode());
            return;
        }

        // The success result is saved before verification, and verifyPurchases or the later verify
        // report overwrites it.
        saveResult(PayResult.PAY_SUCCESS.ordinal());
        addAction("支付成功，准备校验");

        verifyPurchases(purchases);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {

        // A failed setup drops every parked request except pendingVerify, which stays set until
        // the next setup or disconnect.
        connecting = false;

        if (billingResult.getResponseCode() != 0) {

            connecting = false;

            if (pendingOrder != null) {
                notifyEvent(5, "iab_not_prepared_while_pay");
                saveResult(PayResult.PAY_FAILED.ordinal());
                recordAndFlush("Google Play连接失败，结束");
            } else if (pendingRestore) {
                notifyEvent(6, "iab_not_prepared_while_restore");
                recordAndFlush("Google Play连接失败，结束");
            }

            pendingOrder = null;
            pendingRestore = false;

            return;
        }

        // pendingOrder is cleared before replaying, because the busy check in launchPurchase would
        // otherwise reject the replayed order.
        final Map<String, String> orderInfo = pendingOrder;
        pendingOrder = null;
        if (orderInfo != null) {
            addAction("Google Play连接成功，继续购买");
            // Replays pass true so the log written while waiting is not flushed and the attempt
            // stays in one record.
            launchPurchase(activity, orderInfo, true);
        } else if (pendingRestore) {
            pendingRestore = false;
            addAction("Google Play连接成功，继续恢复购买");
            restorePurchases(true);
        } else if (pendingVerify) {
            pendingVerify = false;
            checkPendingPurchases(true);
        }

        pendingOrder = null;
        pendingRestore = false;
        pendingVerify = false;
    }

    /**
     * A disconnect fails any parked purchase or restore with an event, while a parked verify is
     * dropped without one.
     */
    @Override
    public void onBillingServiceDisconnected() {

        connecting = false;

        if (pendingOrder != null) {
            notifyEvent(5, "iab_not_prepared_while_pay");
            saveResult(PayResult.PAY_FAILED.ordinal());
            recordAndFlush("Google Play连接失败，结束");
        } else if (pendingRestore) {
            notifyEvent(6, "iab_not_prepared_while_restore");
            recordAndFlush("Google Play连接失败，结束");
        }

        pendingOrder = null;
        pendingRestore = false;
        pendingVerify = false;
    }

    /**
     * Restores every purchase in the Play history; reported works the same way as in
     * launchPurchase.
     */
    public void restorePurchases(final boolean reported) {

        if (!reported) flushPayRecord();

        addAction("点击恢复购买");

        if (!billingClient.isReady()) {
            addAction("等待连接Google Play");
            // Unlike pendingOrder, a second restore while waiting simply sets the flag again
            // rather than being rejected.
            pendingRestore = true;
            if (connecting) return;
            startConnection();
            return;
        }

        // History records are not filtered by state and carry no order number, and each one goes
        // to the listener with isRestore set to true.
        billingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryResponseListener() {

            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {

                if (billingResult.getResponseCode() != 0) {
                    notifyEvent(8, "iab_restore_failed");
                    recordAndFlush("恢复购买失败，结束");
                    return;
                }

                if (purchaseHistoryRecordList == null || purchaseHistoryRecordList.isEmpty()) {
                    notifyEvent(9, "iab_restore_empty");
                    recordAndFlush("恢复购买记录为空，结束");
                    return;
                }

                for (PurchaseHistoryRecord purchaseObj : purchaseHistoryRecordList) {
                    Map<String, String> purchaseInfo = new HashMap<String, String>();
                    String purchaseStr = purchaseObj.getOriginalJson();
                    String signature = purchaseObj.getSignature();
                    purchaseInfo.put("inappPurchaseData", purchaseStr);
                    purchaseInfo.put("inappDataSignature", signature);
                    purchaseInfo.put("purchaseToken", purchaseObj.getPurchaseToken());
                    notifyPurchase(purchaseInfo, true);
                }

                // The success event fires after all records have been passed on synchronously, not
                // after the listener finishes verifying them.
                notifyEvent(10, "iab_restore_success");
                addAction("恢复购买成功");
            }
        });
    }

    /**
     * 检查未校验的交易
     */
    public void checkPendingPurchases(boolean reported) {

        if (!reported) flushPayRecord();

        if (!billingClient.isReady()) {
            pendingVerify = true;
            if (connecting) return;
            startConnection();
            return;
        }

        Purchase.PurchasesResult purchaseResult = billingClient.queryPurchases("inapp");
        // An empty or missing list does nothing here, unlike verifyPurchases, which reports an
        // empty event.
        if (purchaseResult != null && purchaseResult.getPurchasesList() != null && !purchaseResult.getPurchasesList().isEmpty()) verifyPurchases(purchaseResult.getPurchasesList());
    }

    /**
     * Consumes only the owned purchase whose token matches orderInfo's "purchaseToken", and stops
     * at the first match.
     */
    public void consumePurchase(Map<String, String> orderInfo) {

        if (orderInfo == null) return;

        String purchaseToken = orderInfo.get("purchaseToken");
        if (purchaseToken == null) return;

        // Nothing is consumed and nothing is reported while billingClient.isReady() is false. No
        // connection is started.
        if (!billingClient.isReady()) return;

        Purchase.PurchasesResult purchaseResult = billingClient.queryPurchases("inapp");
        if (purchaseResult == null || purchaseResult.getPurchasesList() == null) return;

        for (Purchase purchaseObj : purchaseResult.getPurchasesList()) {
            String purchaseToken2 = purchaseObj.getPurchaseToken();
            if (purchaseToken2.equals(orderInfo.get("purchaseToken"))) {
                ConsumeParams.Builder params = ConsumeParams.newBuilder();
                params.setPurchaseToken(purchaseToken2);
                ConsumeParams consumePara = params.build();
                billingClient.consumeAsync(consumePara, new ConsumeResponseListener() {

                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {}

                });
                return;
            }
        }
    }

    /**
     * 上报校验结果，支付记录缺少订单信息时先从对应交易中补全。
     */
    public void resumeVerify(boolean reported, Map<String, String> purchaseInfo) {

        // loadPayRecord returns null only when preferences are unavailable; in that case the
        // result is reported without recording anything.
        PayActionRecord payRecord = loadPayRecord();
        if (payRecord == null) {
            reportVerifyResult(reported);
            return;
        }

        /* 如果支付记录已经保存，则直接上报 */
        String sku = payRecord.getSku();
        String orderNo = payRecord.getOrderNo();
        String uid = payRecord.getUid();

        // A record that already has all three order fields is reported as it is.
        if (sku != null && orderNo != null && uid != null) {
            reportVerifyResult(reported);
            return;
        }

        /* 找出并更新此次要校验的交易 */
        if (purchaseInfo == null || purchaseInfo.get("purchaseToken") == null) {
            reportVerifyResult(reported);
            return;
        }

        Purchase.PurchasesResult purchaseResult = billingClient.queryPurchases("inapp");
        if (purchaseResult == null || purchaseResult.getPurchasesList() == null) {
            reportVerifyResult(reported);
            return;
        }

        List<Purchase> purchases = purchaseResult.getPurchasesList();
        String purchaseToken = purchaseInfo.get("purchaseToken");
        for (Purchase purchaseObj : purchases) {
            // Only the purchase matching the given token updates the record; with no match, the
            // record keeps its gaps and is reported.
            if (!purchaseObj.getPurchaseToken().equals(purchaseToken)) continue;
            String _sku = purchaseObj.getSku();
            String _orderNo = orderNo;
            String _uid = uid;
            AccountIdentifiers accountId = purchaseObj.getAccountIdentifiers();
            if (accountId != null) {
                String oid = accountId.getObfuscatedProfileId();
                if (oid != null && oid.length() > 2) _orderNo = oid.substring(2);
                String aid = accountId.getObfuscatedAccountId();
                if (aid != null && aid.length() > 2) _uid = aid.substring(2);
            }
            // The sku always comes from the purchase, even when the record held a different one.
            saveOrder(_sku, _orderNo, _uid);
            break;
        }

        /* 然后上报 */
        reportVerifyResult(reported);
    }

    /**
     * 获取商品信息
     *
     * @param productIds
     *            客户端商品id列表
     */
    public void querySkuDetails(List<String> productIds, final SkuDetailsCallback callback) {

        if (productIds == null) {
            if (callback != null) callback.onSkuDetails(null);
            return;
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(productIds);
        params.setType("inapp");

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {

            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {

                if (billingResult.getResponseCode() != 0) {
                    if (callback != null) callback.onSkuDetails(null);
                    return;
                }

                if (skuDetails == null || skuDetails.isEmpty()) {
                    if (callback != null) callback.onSkuDetails(null);
                    return;
                }

                Map<String, Map> products = new HashMap<String, Map>();
                for (SkuDetails skuObj : skuDetails) {
                    // Micros are divided by one million, so 4990000 becomes the string "4.99".
                    double priceDouble = skuObj.getPriceAmountMicros();
                    Map skuMap = new HashMap();
                    String number = String.valueOf(priceDouble / 1000000d);
                    String price = skuObj.getPrice();
                    String currencyCode = skuObj.getPriceCurrencyCode();
                    skuMap.put("number", number);
                    skuMap.put("price", price);
                    skuMap.put("currencyCode", currencyCode);
                    // The cache timestamp is in whole seconds since the epoch.
                    skuMap.put("cacheTs", String.valueOf(System.currentTimeMillis() / 1000));
                    // Products are keyed by sku, so duplicate skus keep the last entry.
                    products.put(skuObj.getSku(), skuMap);
                }

                if (callback != null) callback.onSkuDetails(products);
            }
        });
    }

    /* 校验交易记录，只处理购买状态为1的交易 */
    private void verifyPurchases(List<Purchase> purchases) {

        if (purchases == null || purchases.isEmpty()) {
            notifyEvent(7, "iab_purchase_empty");
            recordAndFlush("无待校验的交易记录，结束");
            return;
        }

        List<Purchase> unProccessed = new ArrayList<Purchase>();
        for (Purchase purchaseObj : purchases) {
            // State 1 is the billing library's PURCHASED, so pending purchases are skipped until
            // they complete.
            if (1 != purchaseObj.getPurchaseState()) continue;
            unProccessed.add(purchaseObj);
        }

        if (unProccessed.isEmpty()) {
            notifyEvent(7, "iab_purchase_empty");
            recordAndFlush("无待校验的交易记录，结束");
            return;
        }

        addAction("有待处理的交易记录，准备校验");

        for (Purchase purchaseObj : unProccessed) {
            Map<String, String> purchaseInfo = new HashMap<String, String>();
            String purchaseData = purchaseObj.getOriginalJson();
            String signature = purchaseObj.getSignature();
            String purchaseToken = purchaseObj.getPurchaseToken();
            purchaseInfo.put("inappPurchaseData", purchaseData);
            purchaseInfo.put("inappDataSignature", signature);
            purchaseInfo.put("purchaseToken", purchaseToken);
            String orderNo = null;
            AccountIdentifiers accountId = purchaseObj.getAccountIdentifiers();
            if (accountId != null) {
                String oid = accountId.getObfuscatedProfileId();
                // orderNo is added only when the profile id is longer than the two-character
                // prefix; otherwise the map has no "orderNo" key.
                if (oid != null && oid.length() > 2) {
                    orderNo = oid.substring(2);
                    purchaseInfo.put("orderNo", orderNo);
                }
            }
            notifyPurchase(purchaseInfo, false);
        }
    }

    /**
     * Each helper reads the record through Gson, changes it and writes it back, so every step
     * costs one JSON round trip.
     */
    private void addAction(String action) {
        PayActionRecord actionRecord = loadPayRecord();
        if (actionRecord == null) return;
        List<String> actions = actionRecord.getActions();
        if (actions == null) {
            actions = new ArrayList<String>();
            actionRecord.setActions(actions);
        }
        // Each entry is prefixed with a bracketed month-day and hour-minute-second stamp in the
        // device's time zone.
        String content = "[" + new SimpleDateFormat("MMdd HHmmss").format(new Date()) + "]" + action;
        actions.add(content);
        savePayRecord(actionRecord);
    }

    private void saveOrder(String sku, String orderNo, String uid) {
        PayActionRecord actionRecord = loadPayRecord();
        if (actionRecord == null) return;
        actionRecord.setSku(sku);
        actionRecord.setOrderNo(orderNo);
        actionRecord.setUid(uid);
        savePayRecord(actionRecord);
    }

    private void saveResult(int result) {
        PayActionRecord actionRecord = loadPayRecord();
        if (actionRecord == null) return;
        actionRecord.setResult(result);
        savePayRecord(actionRecord);
    }

    /**
     * Terminal steps log their final action and then hand the whole record on.
     */
    private void recordAndFlush(String action) {
        addAction(action);
        flushPayRecord();
    }

    private void clearPayRecord() {
        savePayRecord(null);
    }

    /**
     * A record with no actions is kept rather than reported; once reported, it is cleared even
     * when listener is null.
     */
    private void flushPayRecord() {

        PayActionRecord actionRecord = loadPayRecord();
        if (actionRecord == null) return;

        List<String> actions = actionRecord.getActions();
        if (actions == null || actions.isEmpty()) return;

        /* 目前都是强制上报 */

        if (listener != null) listener.reportPayMessage(actionRecord);

        clearPayRecord();
    }

    /**
     * A missing value or the literal "null" yields a fresh empty record, so callers get null only
     * when preferences are unavailable.
     */
    private PayActionRecord loadPayRecord() {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) return null;
        String value = prefs.getString("payActionRecord", null);
        if (value == null || value.equals("null")) return new PayActionRecord();
        return new Gson().fromJson(value, PayActionRecord.class);
    }

    private void savePayRecord(PayActionRecord actionRecord) {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) return;
        if (actionRecord == null) {
            // Clearing stores null, which loadPayRecord then reads back as a fresh record.
            prefs.edit().putString("payActionRecord", null).apply();
        } else {
            String value = new Gson().toJson(actionRecord);
            prefs.edit().putString("payActionRecord", value).apply();
        }
    }

    /**
     * With a null activity this returns null every time, and all record helpers become no-ops.
     */
    private SharedPreferences getPrefs() {
        if (prefs != null) return prefs;
        if (activity != null) prefs = activity.getSharedPreferences("AndroidPay", Context.MODE_PRIVATE);
        return prefs;
    }

    private void notifyPurchase(Map<String, String> purchaseInfo, boolean isRestore) {
        if (listener != null) listener.onPurchase(purchaseInfo, isRestore);
    }

    private void notifyEvent(int code, String message) {
        if (listener != null) listener.onEvent(code, message);
    }

    /**
     * Saves the verify result and ends the logged attempt with a success or failure action.
     */
    private void reportVerifyResult(boolean success) {
        saveResult((success ? PayResult.VERIFY_SUCCESS : PayResult.VERIFY_FAILED).ordinal());
        recordAndFlush(success ? "校验成功，结束" : "校验失败，结束");
    }

    /*****************************************
     * 回调接口 *
     *****************************************/

    /* 支付回调接口 */
    public interface PayListener {
        void onPurchase(Map<String, String> purchaseInfo, boolean isRestore);
        void onEvent(int code, String message);
        void reportPayMessage(PayActionRecord actionRecord);
    }

    /**
     * The map is keyed by sku, and each value holds "number", "price", "currencyCode" and
     * "cacheTs" strings.
     */
    public interface SkuDetailsCallback {
        void onSkuDetails(Map<String, Map> products);
    }
}
