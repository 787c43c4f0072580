// Stand-in for the Play billing library: the listener of the connection to the store.
package c.b.a.a;

public interface d_2 {
    /** Connected, with the result code. */
    void ʻ(f_2 billingResult);

    /** The connection was lost. */
    void ʻ();
}
