/*
 * Answers whether a package is installed by asking the activity's package manager for its info:
 * found gives true, while a NameNotFoundException or a null activity gives false.
 */
package app.overseas;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Tells whether another app is installed. From Android 11 the package must be listed under
 * &lt;queries&gt; in the manifest to be seen.
 */
public class InstallChecker {

    public static boolean isAppInstalled(Activity activity, String packageName) {
        if (activity == null) {
            return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
