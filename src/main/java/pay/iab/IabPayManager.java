package pay.iab;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import c.b.a.a.a_2;
import c.b.a.a.b_2;
import c.b.a.a.d_2;
import c.b.a.a.f_2;
import c.b.a.a.g_2;
import c.b.a.a.h_2;
import c.b.a.a.i_2;
import c.b.a.a.j_2;
import c.b.a.a.k;
import c.b.a.a.l;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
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

public class IabPayManager implements j_2, d_2 {

    private final Activity activity;

    private final PayListener listener;

    private SharedPreferences prefs;

    private final b_2 billingClient;

    private boolean pendingVerify = false;

    private boolean pendingRestore = false;

    private Map<String, String> pendingOrder;

    private boolean connecting = false;

    public IabPayManager(Activity context, PayListener listener) {
        activity = context;
        this.listener = listener;
        b_2.a_2 builder = b_2.ʻ(context);
        builder.ʻ(this);
        builder.ʼ();
        billingClient = builder.ʻ();
        if (!billingClient.ʼ()) startConnection();
    }

    private void startConnection() {
        // This flag prevents starting a second connection while one is in progress. Both
        // connection callbacks clear it.
        connecting = true;
        billingClient.ʻ(this);
    }

    public void endConnection() {
        billingClient.ʻ();
    }

    /* 发起购买前，消费此前遗留的交易 */
    private void consumePendingPurchases() {

        if (!billingClient.ʼ()) return;

        Purchase.a_2 purchaseResult = billingClient.ʻ("inapp");
        if (purchaseResult == null || purchaseResult.ʻ() == null) return;

        for (Purchase purchaseObj : purchaseResult.ʻ()) {
            if (!purchaseObj.ˈ()) continue;
            g_2.a_2 params = g_2.ʼ();
            params.ʻ(purchaseObj.ʾ());
            g_2 consumePara = params.ʻ();
            // The consume result is ignored, so a failed consume produces no event.
            billingClient.ʻ(consumePara, new h_2() {

                @Override
                public void ʻ(f_2 billingResult, String purchaseToken) {}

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

        // Flushing first keeps actions from an earlier attempt out of this attempt's record.
        // Callers resuming after a connection pass true to keep one record.
        if (!reported) flushPayRecord();

        // pendingOrder is non-null only while waiting for a connection, so this rejects a second
        // purchase during that wait.
        if (pendingOrder != null) {
            /* 购买进行中，忽略新的购买请求 */
            addAction("购买过程中又发起购买，丢弃");
            return;
        }

        addAction("点击购买");

        if (!billingClient.ʼ()) {
            pendingOrder = orderInfo;
            if (connecting) return;
            addAction("等待连接Google Play");
            startConnection();
            return;
        }

        consumePendingPurchases();

        String _orderInfo = orderInfo.get("orderInfo");
        if (_orderInfo == null) {
            notifyEvent(1, "iab_parse_order_failed");
            saveResult(PayResult.PARSE_ORDER_FAILED.ordinal());
            recordAndFlush("解析订单信息失败，结束");
            return;
        }

        // One-element arrays let the anonymous callback below read values assigned inside the try
        // block.
        final String[] sku = new String[1];
        final String[] orderId = new String[1];
        final String[] uid = new String[1];

        try {
            JSONObject jsonObj = new JSONObject(_orderInfo);
            sku[0] = jsonObj.getString("gpProductId");
            orderId[0] = jsonObj.getString("orderNo");
            uid[0] = jsonObj.getString("uid");
        } catch (JSONException ignored) {}

        // getString throws when a key is absent, so a missing field leaves its slot null and ends
        // the flow here.
        if (sku[0] == null || orderId[0] == null || uid[0] == null) {
            notifyEvent(1, "iab_parse_order_failed");
            saveResult(PayResult.PARSE_ORDER_FAILED.ordinal());
            recordAndFlush("解析订单信息失败，结束");
            return;
        }

        // The order is stored before the query, so it stays in the record even if a later step
        // fails.
        saveOrder(sku[0], orderId[0], uid[0]);

        List<String> skuList = new ArrayList<String>();
        skuList.add(sku[0]);
        k.a_2 params = k.ʾ();
        params.ʻ(skuList);
        params.ʻ("inapp");

        addAction("查询商品信息开始");
        billingClient.ʻ(params.ʻ(), new l() {

            @Override
            public void ʻ(f_2 billingResult, List<SkuDetails> skuDetails) {

                if (billingResult.ʻ() != 0) {
                    notifyEvent(1, "iab_query_product_failed");
                    saveResult(PayResult.QUERY_PRODUCT_FAILED.ordinal());
                    recordAndFlush("查询商品信息失败，结束 - " + billingResult.ʻ());
                    return;
                }

                if (skuDetails == null || skuDetails.isEmpty()) {
                    notifyEvent(1, "iab_query_product_empty");
                    saveResult(PayResult.QUERY_PRODUCT_EMPTY.ordinal());
                    recordAndFlush("查询商品信息为空，结束");
                    return;
                }

                addAction("查询商品信息成功，发起支付");

                c.b.a.a.e_2.a_2 params = c.b.a.a.e_2.ˋ();
                // Only the first result is used, since exactly one sku was queried.
                params.ʻ(skuDetails.get(0));
                // Both values get a two-character "00" prefix, which verifyPurchases and
                // resumeVerify strip with substring(2). For example, orderNo "8841" is sent as
                // "008841" and read back as "8841".
                params.ʻ("00" + uid[0]);
                params.ʼ("00" + orderId[0]);

                // A non-zero result here ends the flow at once. Zero means the outcome arrives
                // later through the purchase callback.
                f_2 responseCode = billingClient.ʻ(activity, params.ʻ());
                if (responseCode.ʻ() != 0) {
                    notifyEvent(1, "iab_pay_failed");
                    saveResult(PayResult.PAY_FAILED.ordinal());
                    recordAndFlush("发起支付失败，结束 - " + responseCode.ʻ());
                }
            }
        });

    }

    @Override
    public void ʻ(f_2 billingResult, List<Purchase> purchases) {

        // Result code 1 is reported as a cancel and 7 as a duplicate. Any other non-zero code
        // counts as a failure.
        if (1 == billingResult.ʻ()) {
            notifyEvent(2, "iab_pay_cancel");
            saveResult(PayResult.PAY_CANCEL.ordinal());
            recordAndFlush("取消支付，结束");
            return;
        }

        if (7 == billingResult.ʻ()) {
            notifyEvent(4, "iab_pay_duplicated");
            saveResult(PayResult.PAY_DUPLICATE.ordinal());
            recordAndFlush("已拥有该商品，结束");
            return;
        }

        if (billingResult.ʻ() != 0) {
            notifyEvent(1, "iab_pay_failed");
            saveResult(PayResult.PAY_FAILED.ordinal());
            recordAndFlush("支付失败，结束 - " + billingResult.ʻ());
            return;
        }

        // PAY_SUCCESS is overwritten later when the verify result is reported.
        saveResult(PayResult.PAY_SUCCESS.ordinal());
        addAction("支付成功，准备校验");

        verifyPurchases(purchases);
    }

    @Override
    public void ʻ(f_2 billingResult) {

        // connecting is cleared first so that a later call can start a new connection whether this
        // one succeeded or failed.
        connecting = false;

        if (billingResult.ʻ() != 0) {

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

        // Only one waiting action is resumed, in the priority order order, restore, verify. The
        // flags cleared below discard any others that were waiting.
        final Map<String, String> orderInfo = pendingOrder;
        // pendingOrder is cleared before launchPurchase runs again; otherwise the in-progress
        // guard at the top of launchPurchase would discard the resumed order. Passing true keeps
        // the actions logged while waiting in the same record.
        pendingOrder = null;
        if (orderInfo != null) {
            addAction("Google Play连接成功，继续购买");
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

    @Override
    public void ʻ() {

        // This ends the same waiting flows as a failed connection, and also drops a pending verify
        // without any event.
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

    public void restorePurchases(final boolean reported) {

        if (!reported) flushPayRecord();

        addAction("点击恢复购买");

        if (!billingClient.ʼ()) {
            addAction("等待连接Google Play");
            // The flag is set even while a connection is already starting, so the restore is
            // resumed when it finishes.
            pendingRestore = true;
            if (connecting) return;
            startConnection();
            return;
        }

        billingClient.ʻ("inapp", new i_2() {

            @Override
            public void ʻ(f_2 billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {

                if (billingResult.ʻ() != 0) {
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
                    String purchaseStr = purchaseObj.ʻ();
                    String signature = purchaseObj.ʽ();
                    purchaseInfo.put("inappPurchaseData", purchaseStr);
                    purchaseInfo.put("inappDataSignature", signature);
                    purchaseInfo.put("purchaseToken", purchaseObj.ʼ());
                    notifyPurchase(purchaseInfo, true);
                }

                // Success only adds an action, so the record stays stored until the next flush.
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

        if (!billingClient.ʼ()) {
            pendingVerify = true;
            if (connecting) return;
            startConnection();
            return;
        }

        Purchase.a_2 purchaseResult = billingClient.ʻ("inapp");
        // An empty list reports nothing here, whereas verifyPurchases would emit event 7.
        if (purchaseResult != null && purchaseResult.ʻ() != null && !purchaseResult.ʻ().isEmpty()) verifyPurchases(purchaseResult.ʻ());
    }

    public void consumePurchase(Map<String, String> orderInfo) {

        if (orderInfo == null) return;

        String purchaseToken = orderInfo.get("purchaseToken");
        if (purchaseToken == null) return;

        // Nothing is consumed and nothing is reported while billingClient.ʼ() is false. No
        // connection is started.
        if (!billingClient.ʼ()) return;

        Purchase.a_2 purchaseResult = billingClient.ʻ("inapp");
        if (purchaseResult == null || purchaseResult.ʻ() == null) return;

        for (Purchase purchaseObj : purchaseResult.ʻ()) {
            String purchaseToken2 = purchaseObj.ʾ();
            // Only the first matching purchase is consumed. The consume result is ignored.
            if (purchaseToken2.equals(orderInfo.get("purchaseToken"))) {
                g_2.a_2 params = g_2.ʼ();
                params.ʻ(purchaseToken2);
                g_2 consumePara = params.ʻ();
                billingClient.ʻ(consumePara, new h_2() {

                    @Override
                    public void ʻ(f_2 billingResult, String purchaseToken) {}

                });
                return;
            }
        }
    }

    /**
     * 上报校验结果，支付记录缺少订单信息时先从对应交易中补全。
     */
    public void resumeVerify(boolean reported, Map<String, String> purchaseInfo) {

        // loadPayRecord returns null only when no preferences are available. A missing stored
        // record yields an empty one, which is not null.
        PayActionRecord payRecord = loadPayRecord();
        if (payRecord == null) {
            reportVerifyResult(reported);
            return;
        }

        /* 如果支付记录已经保存，则直接上报 */
        String sku = payRecord.getSku();
        String orderNo = payRecord.getOrderNo();
        String uid = payRecord.getUid();

        // A record that already holds sku, orderNo and uid needs no lookup. Here reported is
        // passed on as the success flag of the verify result.
        if (sku != null && orderNo != null && uid != null) {
            reportVerifyResult(reported);
            return;
        }

        /* 找出并更新此次要校验的交易 */
        if (purchaseInfo == null || purchaseInfo.get("purchaseToken") == null) {
            reportVerifyResult(reported);
            return;
        }

        Purchase.a_2 purchaseResult = billingClient.ʻ("inapp");
        if (purchaseResult == null || purchaseResult.ʻ() == null) {
            reportVerifyResult(reported);
            return;
        }

        List<Purchase> purchases = purchaseResult.ʻ();
        String purchaseToken = purchaseInfo.get("purchaseToken");
        // If no current purchase carries this token, the record is left unchanged and the result
        // is still reported.
        for (Purchase purchaseObj : purchases) {
            if (!purchaseObj.ʾ().equals(purchaseToken)) continue;
            String _sku = purchaseObj.ˆ();
            String _orderNo = orderNo;
            String _uid = uid;
            a_2 accountId = purchaseObj.ʻ();
            if (accountId != null) {
                String oid = accountId.ʼ();
                // Values of two characters or fewer are ignored, and the recorded orderNo and uid
                // are kept. The sku is always taken from the matching purchase.
                if (oid != null && oid.length() > 2) _orderNo = oid.substring(2);
                String aid = accountId.ʻ();
                if (aid != null && aid.length() > 2) _uid = aid.substring(2);
            }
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

        // A null list, a failed query and an empty result all give the callback null.
        if (productIds == null) {
            if (callback != null) callback.onSkuDetails(null);
            return;
        }

        k.a_2 params = k.ʾ();
        params.ʻ(productIds);
        params.ʻ("inapp");

        billingClient.ʻ(params.ʻ(), new l() {

            @Override
            public void ʻ(f_2 billingResult, List<SkuDetails> skuDetails) {

                if (billingResult.ʻ() != 0) {
                    if (callback != null) callback.onSkuDetails(null);
                    return;
                }

                if (skuDetails == null || skuDetails.isEmpty()) {
                    if (callback != null) callback.onSkuDetails(null);
                    return;
                }

                Map<String, Map> products = new HashMap<String, Map>();
                for (SkuDetails skuObj : skuDetails) {
                    double priceDouble = skuObj.ʼ();
                    Map skuMap = new HashMap();
                    // Divides by one million, so a value of 990000 becomes "0.99".
                    String number = String.valueOf(priceDouble / 1000000d);
                    String price = skuObj.ʻ();
                    String currencyCode = skuObj.ʽ();
                    skuMap.put("number", number);
                    skuMap.put("price", price);
                    skuMap.put("currencyCode", currencyCode);
                    // The timestamp is in seconds. Entries with the same key overwrite each other.
                    skuMap.put("cacheTs", String.valueOf(System.currentTimeMillis() / 1000));
                    products.put(skuObj.ʾ(), skuMap);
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
            if (1 != purchaseObj.ʽ()) continue;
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
            String purchaseData = purchaseObj.ʼ();
            String signature = purchaseObj.ʿ();
            String purchaseToken = purchaseObj.ʾ();
            purchaseInfo.put("inappPurchaseData", purchaseData);
            purchaseInfo.put("inappDataSignature", signature);
            purchaseInfo.put("purchaseToken", purchaseToken);
            String orderNo = null;
            a_2 accountId = purchaseObj.ʻ();
            if (accountId != null) {
                String oid = accountId.ʼ();
                if (oid != null && oid.length() > 2) {
                    // orderNo is added to purchaseInfo only when the value is longer than two
                    // characters.
                    orderNo = oid.substring(2);
                    purchaseInfo.put("orderNo", orderNo);
                }
            }
            notifyPurchase(purchaseInfo, false);
        }
    }

    private void addAction(String action) {
        PayActionRecord actionRecord = loadPayRecord();
        // Each step rereads and rewrites the stored record, so it persists between steps. Each
        // entry is prefixed with the month, day and time.
        if (actionRecord == null) return;
        List<String> actions = actionRecord.getActions();
        if (actions == null) {
            actions = new ArrayList<String>();
            actionRecord.setActions(actions);
        }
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

    /**
     * The enum ordinal is what gets stored and reported, so reordering PayResult changes stored
     * values.
     */
    private void saveResult(int result) {
        PayActionRecord actionRecord = loadPayRecord();
        if (actionRecord == null) return;
        actionRecord.setResult(result);
        savePayRecord(actionRecord);
    }

    private void recordAndFlush(String action) {
        addAction(action);
        flushPayRecord();
    }

    private void clearPayRecord() {
        savePayRecord(null);
    }

    private void flushPayRecord() {

        PayActionRecord actionRecord = loadPayRecord();
        if (actionRecord == null) return;

        List<String> actions = actionRecord.getActions();
        // A record with no actions is neither reported nor cleared.
        if (actions == null || actions.isEmpty()) return;

        /* 目前都是强制上报 */

        if (listener != null) listener.reportPayMessage(actionRecord);

        // The record is cleared only after the listener has received it.
        clearPayRecord();
    }

    private PayActionRecord loadPayRecord() {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) return null;
        String value = prefs.getString("payActionRecord", null);
        // A missing value and the text "null" both give a fresh empty record.
        if (value == null || value.equals("null")) return new PayActionRecord();
        return new Gson().fromJson(value, PayActionRecord.class);
    }

    private void savePayRecord(PayActionRecord actionRecord) {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) return;
        if (actionRecord == null) {
            // Storing null removes the key, so the next load starts an empty record.
            prefs.edit().putString("payActionRecord", null).apply();
        } else {
            String value = new Gson().toJson(actionRecord);
            prefs.edit().putString("payActionRecord", value).apply();
        }
    }

    private SharedPreferences getPrefs() {
        if (prefs != null) return prefs;
        // Without an activity this stays null, and every record operation becomes a no-op.
        if (activity != null) prefs = activity.getSharedPreferences("AndroidPay", Context.MODE_PRIVATE);
        return prefs;
    }

    private void notifyPurchase(Map<String, String> purchaseInfo, boolean isRestore) {
        if (listener != null) listener.onPurchase(purchaseInfo, isRestore);
    }

    private void notifyEvent(int code, String message) {
        if (listener != null) listener.onEvent(code, message);
    }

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

    public interface SkuDetailsCallback {
        void onSkuDetails(Map<String, Map> products);
    }
}
