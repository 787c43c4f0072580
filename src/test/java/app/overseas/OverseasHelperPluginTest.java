/*
 * Checks that install checks see the package manager only once the engine is attached to an
 * activity.
 */
package app.overseas;

import android.content.pm.PackageInfo;

import host.PluginHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OverseasHelperPluginTest {
    private static final String HELPER = "com.wecut/overseas_helper";

    @Test
    public void installChecksAskThePackageManagerOfTheAttachedActivity() {
        PluginHost host = new PluginHost(false);
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(host.activity.getPackageManager()).installPackage(facebook);

        // The engine is not attached yet, so the check answers false even though the package is
        // installed.
        assertEquals(false, host.call(HELPER, "checkInstallFacebook", null).value);

        host.engine.attachToActivity(host.activity);
        assertEquals(true, host.call(HELPER, "checkInstallFacebook", null).value);
        // Only the Facebook package was installed, so the Instagram check stays false.
        assertEquals(false, host.call(HELPER, "checkInstallInstagram", null).value);
    }
}
