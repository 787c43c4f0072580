// Stand-in for the Play billing library: the listener of a consume.
package c.b.a.a;

public interface h_2 {
    void ʻ(f_2 billingResult, String purchaseToken);
}
