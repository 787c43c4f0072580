// Stand-in for the Play billing library: the listener of the product query.
package c.b.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface l {
    void ʻ(f_2 billingResult, List<SkuDetails> skuDetails);
}
