// Stand-in for the Facebook SDK: the callback of a result, success, cancel or error.
package c.d;

public interface g_2<T> {
    void onSuccess(T result);

    /** Cancelled. */
    void ʻ();

    /** Failed. */
    void ʻ(j_2 error);
}
