// Stand-in for the Facebook SDK: the callback manager, which hands an activity result to the
// callback registered on it for that request code.
package c.d;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class e_2 {
    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    public void register(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onResult(resultCode, data);
        return true;
    }

    public interface ResultHandler {
        void onResult(int resultCode, Intent data);
    }

    public static class a_2 {
        public static e_2 ʻ() {
            return new e_2();
        }
    }
}
