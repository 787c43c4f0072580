// Stand-in for the Play billing library: the listener of the purchase history query.
package c.b.a.a;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public interface i_2 {
    void ʻ(f_2 billingResult, List<PurchaseHistoryRecord> records);
}
