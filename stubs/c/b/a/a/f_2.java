// Stand-in for the Play billing library: the result of a call, 0 OK, 1 cancelled by the user,
// 7 already owned, 8 not owned.
package c.b.a.a;

public class f_2 {
    private final int code;

    public f_2(int code) {
        this.code = code;
    }

    /** The result code. */
    public int ʻ() {
        return code;
    }
}
