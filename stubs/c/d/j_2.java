// Stand-in for the Facebook SDK: its exception.
package c.d;

public class j_2 extends RuntimeException {
    public j_2(String message) {
        super(message);
    }
}
