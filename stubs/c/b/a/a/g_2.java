// Stand-in for the Play billing library: the purchase token that a consume is for.
package c.b.a.a;

public class g_2 {
    final String purchaseToken;

    private g_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static a_2 ʼ() {
        return new a_2();
    }

    public static class a_2 {
        private String purchaseToken;

        public a_2 ʻ(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public g_2 ʻ() {
            return new g_2(purchaseToken);
        }
    }
}
