// Stand-in for the Facebook SDK: the result of a successful login.
package c.d.j0;

import c.d.a_2;

public class p {
    private final a_2 token;

    public p(a_2 token) {
        this.token = token;
    }

    /** The access token. */
    public a_2 ʻ() {
        return token;
    }
}
