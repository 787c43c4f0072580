// Stand-in for the Facebook SDK: its settings. init turns debug logging and the app-events logging on.
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public final class FacebookSdk {
    public static boolean debugEnabled;
    public static final Set<LoggingBehavior> loggingBehaviors = new HashSet<>();

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }
}
