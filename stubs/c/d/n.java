// Stand-in for the Facebook SDK: its settings. init turns debug logging and the app-events logging on.
package c.d;

import java.util.HashSet;
import java.util.Set;

public final class n {
    public static boolean debugEnabled;
    public static final Set<w> loggingBehaviors = new HashSet<>();

    public static void ʻ(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void ʻ(w behavior) {
        loggingBehaviors.add(behavior);
    }
}
