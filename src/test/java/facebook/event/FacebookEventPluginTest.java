/*
 * Checks the Facebook event channel. init turns on SDK debug mode with app-event logging, and
 * logEvent passes the name, valueToSum and parameters through to AppEventsLogger. The tests also
 * check how toBundle handles each value type. The SDK and the logger keep static state, which
 * every test clears first.
 */
package facebook.event;

import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import host.PluginHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static host.PluginHost.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FacebookEventPluginTest {
    private static final String EVENTS = "com.wecut/facebook_event_helper";

    @Before
    public void clearSdk() {
        // These static fields outlive a test, so without this reset the next test would also count
        // this test's events.
        FacebookSdk.debugEnabled = false;
        FacebookSdk.loggingBehaviors.clear();
        AppEventsLogger.events.clear();
    }

    @Test
    public void initTurnsTheSettingsOn() {
        assertEquals("success", new PluginHost().call(EVENTS, "init", null).kind);

        assertTrue(FacebookSdk.debugEnabled);
        // APP_EVENTS must be the only logging behavior turned on.
        assertEquals(Arrays.asList(LoggingBehavior.APP_EVENTS), Arrays.asList(FacebookSdk.loggingBehaviors.toArray()));
    }

    @Test
    public void logEventReachesTheLoggerAsSent() {
        PluginHost host = new PluginHost();
        Map<String, Object> parameters = args("level", 4);

        // The four calls cover every mix of an optional valueToSum and parameters. Absent
        // parameters must reach the logger as null, not as an empty bundle.
        host.call(EVENTS, "logEvent", args("eventName", "open"));
        host.call(EVENTS, "logEvent", args("eventName", "buy", "valueToSum", 2.5));
        host.call(EVENTS, "logEvent", args("eventName", "share", "parameters", parameters));
        host.call(EVENTS, "logEvent", args("eventName", "win", "valueToSum", 9.0, "parameters", parameters));

        assertEquals(4, AppEventsLogger.events.size());
        assertEvent(AppEventsLogger.events.get(0), "open", null, false);
        assertEvent(AppEventsLogger.events.get(1), "buy", 2.5, false);
        assertEvent(AppEventsLogger.events.get(2), "share", null, true);
        assertEvent(AppEventsLogger.events.get(3), "win", 9.0, true);
    }

    @Test
    public void toBundleKeepsOnlyTheSimpleValues() {
        Map<String, Object> map = new HashMap<>();
        map.put("text", "hi");
        map.put("price", 1.25);
        map.put("count", 7);
        // 4294967297 is above the int range, so it can only be kept as a long.
        map.put("big", 4294967297L);
        map.put("yes", true);
        map.put("no", false);
        map.put("nested", new HashMap<>());
        map.put("none", null);

        Bundle bundle = FacebookEventPlugin.toBundle(map);

        assertEquals("hi", bundle.getString("text"));
        assertEquals(1.25, bundle.getDouble("price"), 0);
        assertEquals(7, bundle.getInt("count"));
        assertEquals(4294967297L, bundle.get("big"));
        // Booleans come back as the integers 1 and 0, not as booleans.
        assertEquals(1, bundle.get("yes"));
        assertEquals(0, bundle.get("no"));
        // Nested maps and null values are dropped rather than stored.
        assertFalse(bundle.containsKey("nested"));
        assertFalse(bundle.containsKey("none"));
    }

    /**
     * valueToSum is compared as a boxed Double so that null and a number are told apart.
     * Parameters, when sent, are checked through their level entry.
     */
    private static void assertEvent(AppEventsLogger.Event event, String name, Double valueToSum, boolean withParameters) {
        assertEquals(name, event.name);
        assertEquals(valueToSum, event.valueToSum);
        if (withParameters) {
            assertEquals(4, event.parameters.getInt("level"));
        } else {
            assertNull(event.parameters);
        }
    }
}
