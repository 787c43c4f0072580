// Stand-in for the Play billing library: the listener that the billing flow reports its purchases to.
package c.b.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface j_2 {
    void ʻ(f_2 billingResult, List<Purchase> purchases);
}
