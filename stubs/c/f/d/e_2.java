// Stand-in for the JSON class that IabPayManager calls: hands both ways on to Gson.
package c.f.d;

import com.google.gson.Gson;

public class e_2 {
    private final Gson gson = new Gson();

    public String ʻ(Object src) {
        return gson.toJson(src);
    }

    public <T> T ʻ(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
