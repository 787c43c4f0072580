/*
 * Checks that the macros channel replies with the values given to DevConfigPlugin's static
 * setters.
 */
package app.devconfig;

import host.PluginHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DevConfigPluginTest {
    private static final String MACROS = "com.wecut/macros";

    @Test
    public void macrosGiveWhatTheHostSet() {
        DevConfigPlugin.setDevConfig(3);
        DevConfigPlugin.setBuildRevision("a1b2c3");
        PluginHost host = new PluginHost();

        assertEquals(3, host.call(MACROS, "getDevConfig", null).value);
        assertEquals("a1b2c3", host.call(MACROS, "getBuildRevision", null).value);
        // Method names match case-sensitively: the lowercase spelling reaches no handler and gets
        // notImplemented.
        assertEquals("notImplemented", host.call(MACROS, "getdevconfig", null).kind);
    }
}
