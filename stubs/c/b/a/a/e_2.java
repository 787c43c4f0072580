// Stand-in for the Play billing library: what a billing flow buys, and the two ids it is made with.
package c.b.a.a;

import com.android.billingclient.api.SkuDetails;

public class e_2 {
    final SkuDetails skuDetails;
    final String accountId;
    final String profileId;

    private e_2(SkuDetails skuDetails, String accountId, String profileId) {
        this.skuDetails = skuDetails;
        this.accountId = accountId;
        this.profileId = profileId;
    }

    public static a_2 ˋ() {
        return new a_2();
    }

    public static class a_2 {
        private SkuDetails skuDetails;
        private String accountId;
        private String profileId;

        public a_2 ʻ(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public a_2 ʻ(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public a_2 ʼ(String profileId) {
            this.profileId = profileId;
            return this;
        }

        public e_2 ʻ() {
            return new e_2(skuDetails, accountId, profileId);
        }
    }
}
