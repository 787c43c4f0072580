/*
 * Drives the google_pay plugin through PluginHost against the billing store stubs, and checks what
 * the plugin reports back. Each test calls a plugin method, then reads from host.payCalls the
 * calls the plugin made on the host: postResult codes, verifyPurchase maps and ReportPayMessage
 * records. The store is static and shared, so every test starts from a cleared store holding one
 * product. The store pays only after setPays, and a verification fails only after verifyAnswer is
 * set to false.
 */
package pay.iab;

import com.android.billingclient.api.BillingClient;
import com.google.gson.Gson;
import host.PluginHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static host.PluginHost.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GooglePayPluginTest {
    private static final String PAY = "google_pay";
    private static final String ORDER = "{\"gpProductId\":\"gems_10\",\"orderNo\":\"8841\",\"uid\":\"10001\"}";

    private PluginHost host;

    @Before
    public void openStore() {
        // The store lists are static, so without this a purchase still owned from an earlier test
        // would make the next pay answer 7, already owned.
        BillingClient.Store.clear();
        // 1990000 micros is 1.99 USD, which queryLocalPrices turns into number 1.99 and price
        // $1.99.
        BillingClient.Store.addProduct("gems_10", 1990000, "USD");
        host = new PluginHost();
    }

    @Test
    public void unpaidFlowReportsACancel() {
        // The store does not pay here, so the billing flow reports code 1 and the plugin answers
        // with a cancel.
        host.call(PAY, "pay", args("order", ORDER));

        assertEquals(Collections.singletonList("iab_pay_cancel"), host.payCallArguments("postResult"));
        PayActionRecord record = lastRecord();
        assertEquals("gems_10", record.getSku());
        assertEquals("8841", record.getOrderNo());
        assertEquals("10001", record.getUid());
        assertEquals(PayResult.PAY_CANCEL.ordinal(), record.getResult());
        assertFalse(record.getActions().isEmpty());
    }

    @Test
    public void payAfterARotationRunsOnTheNewActivity() {
        // launchBillingFlow answers 6 on a destroyed activity, so the cancel below shows the
        // plugin launched on its activity from after the rotation.
        host.rotate();

        host.call(PAY, "pay", args("order", ORDER));

        assertEquals(Collections.singletonList("iab_pay_cancel"), host.payCallArguments("postResult"));
    }

    @Test
    public void paidPurchaseIsVerifiedThenConsumed() {
        BillingClient.Store.setPays(true);

        host.call(PAY, "pay", args("order", ORDER));

        Map<?, ?> verify = (Map<?, ?>) host.payCallArguments("verifyPurchase").get(0);
        assertEquals(BillingClient.Store.made.get(0).getPurchaseToken(), verify.get("purchaseToken"));
        assertEquals(BillingClient.Store.made.get(0).getOriginalJson(), verify.get("inappPurchaseData"));
        assertEquals(BillingClient.Store.made.get(0).getSignature(), verify.get("inappDataSignature"));
        assertEquals("8841", verify.get("orderNo"));
        // An empty owned list shows the plugin consumed the purchase once the verification passed.
        assertTrue(BillingClient.Store.owned.isEmpty());
        assertEquals(PayResult.VERIFY_SUCCESS.ordinal(), lastRecord().getResult());
    }

    @Test
    public void localPricesComeFromTheCatalogueThenTheCache() {
        Map<?, ?> prices = (Map<?, ?>) host.call(PAY, "queryLocalPrices", pricesArgs("gems_10")).value;
        Map<?, ?> gems = (Map<?, ?>) prices.get("gems_10");
        assertEquals("1.99", gems.get("number"));
        assertEquals("$1.99", gems.get("price"));
        assertEquals("USD", gems.get("currencyCode"));
        // cacheTs is in seconds: the wall clock in milliseconds is divided by 1000, with 5 seconds
        // of slack.
        assertTrue(Math.abs(Long.parseLong((String) gems.get("cacheTs")) - System.currentTimeMillis() / 1000) < 5);

        // With the catalogue emptied the store finds nothing, so an equal map can only come from
        // the plugin's cache.
        BillingClient.Store.catalogue.clear();
        assertEquals(prices, host.call(PAY, "queryLocalPrices", pricesArgs("gems_10")).value);

        PluginHost.Reply empty = host.call(PAY, "queryLocalPrices", pricesArgs());
        assertEquals("success", empty.kind);
        assertNull(empty.value);
    }

    @Test
    public void restoreVerifiesEachPurchaseOfTheHistory() {
        host.call(PAY, "restorePurchase", null);
        assertEquals(Collections.singletonList("iab_restore_empty"), host.payCallArguments("postResult"));

        BillingClient.Store.setPays(true);
        host.call(PAY, "pay", args("order", ORDER));
        // Clearing the recorded calls leaves only the restore's calls for the asserts below; the
        // consumed purchase stays in the history.
        host.payCalls.clear();

        host.call(PAY, "restorePurchase", null);

        assertEquals(1, host.payCallArguments("verifyPurchase").size());
        assertEquals(Arrays.asList("iab_restore_verify_success", "iab_restore_success"), host.payCallArguments("postResult"));
    }

    @Test
    public void checkPurchaseVerifiesWhatIsOwned() {
        host.call(PAY, "checkPurchase", null);
        assertTrue(host.payCalls.isEmpty());

        BillingClient.Store.setPays(true);
        // A failed verification leaves the purchase owned, and checkPurchase then finds it.
        host.verifyAnswer = false;
        host.call(PAY, "pay", args("order", ORDER));
        host.payCalls.clear();

        host.call(PAY, "checkPurchase", null);

        Map<?, ?> verify = (Map<?, ?>) host.payCallArguments("verifyPurchase").get(0);
        assertEquals(BillingClient.Store.owned.get(0).getPurchaseToken(), verify.get("purchaseToken"));
    }

    @Test
    public void registrarAnswersNull() {
        PluginHost.Reply reply = host.call(PAY, "registrar", null);

        assertEquals("success", reply.kind);
        assertNull(reply.value);
    }

    @Test
    public void payErrorsEndTheFlow() {
        // Four pays in turn: no uid, an sku missing from the catalogue, a paid purchase left
        // unconsumed by the failed verification, then the same sku again, which the store answers
        // with 7.
        host.call(PAY, "pay", args("order", "{\"gpProductId\":\"gems_10\",\"orderNo\":\"1\"}"));
        host.call(PAY, "pay", args("order", "{\"gpProductId\":\"gems_99\",\"orderNo\":\"2\",\"uid\":\"7\"}"));
        BillingClient.Store.setPays(true);
        host.verifyAnswer = false;
        host.call(PAY, "pay", args("order", ORDER));
        host.call(PAY, "pay", args("order", ORDER));

        // The third pay adds no entry here, so its failed verification posts no postResult.
        assertEquals(Arrays.asList("iab_parse_order_failed", "iab_query_product_empty", "iab_pay_duplicated"),
                host.payCallArguments("postResult"));
    }

    private static Map<String, Object> pricesArgs(String... productIds) {
        return args("productIds", new ArrayList<>(Arrays.asList(productIds)), "cachePeriod", 600);
    }

    private PayActionRecord lastRecord() {
        List<Object> reports = host.payCallArguments("ReportPayMessage");
        // The last ReportPayMessage argument is the record as a JSON string; with no report at
        // all, get(-1) throws.
        return new Gson().fromJson((String) reports.get(reports.size() - 1), PayActionRecord.class);
    }
}
