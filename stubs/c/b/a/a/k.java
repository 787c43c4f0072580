// Stand-in for the Play billing library: the products that a product query asks for, and their type.
package c.b.a.a;

import java.util.ArrayList;
import java.util.List;

public class k {
    final List<String> skus;
    final String type;

    private k(List<String> skus, String type) {
        this.skus = skus;
        this.type = type;
    }

    public static a_2 ʾ() {
        return new a_2();
    }

    public static class a_2 {
        private List<String> skus = new ArrayList<>();
        private String type;

        public a_2 ʻ(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        public a_2 ʻ(String type) {
            this.type = type;
            return this;
        }

        public k ʻ() {
            return new k(skus, type);
        }
    }
}
