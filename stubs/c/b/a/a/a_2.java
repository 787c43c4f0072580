// Stand-in for the Play billing library: the two ids that a purchase was made with.
package c.b.a.a;

public class a_2 {
    private final String accountId;
    private final String profileId;

    public a_2(String accountId, String profileId) {
        this.accountId = accountId;
        this.profileId = profileId;
    }

    /** The id set with e_2.a_2.ʻ(String). */
    public String ʻ() {
        return accountId;
    }

    /** The id set with e_2.a_2.ʼ(String). */
    public String ʼ() {
        return profileId;
    }
}
