// Stand-in for the Facebook SDK: an access token, and the current one of the signed-in user.
package c.d;

public class a_2 {
    private static a_2 current;

    private final String token;
    private final String userId;
    final String userName;
    /** Epoch milliseconds; 0: it does not expire. */
    private final long expiresAt;

    public a_2(String token, String userId, String userName, long expiresAt) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.expiresAt = expiresAt;
    }

    public static void setCurrent(a_2 token) {
        current = token;
    }

    /** The current token, or null. */
    public static a_2 ٴ() {
        return current;
    }

    /** Whether it has expired. */
    public boolean ˏ() {
        return expiresAt != 0 && System.currentTimeMillis() >= expiresAt;
    }

    /** The token text. */
    public String ˋ() {
        return token;
    }

    /** The user id. */
    public String ˎ() {
        return userId;
    }
}
