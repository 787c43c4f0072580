/*
 * Narrows the application-wide activity lifecycle callbacks to one activity and relays each of
 * them to a LifecycleListener. Every callback compares the incoming activity with the stored one
 * by reference, so events from other activities are dropped. The bridge removes its own
 * registration when that activity is destroyed, but registering it with the Application is left to
 * the caller.
 */
package app.overseas;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

/**
 * Forwards the lifecycle callbacks of a single activity to a listener.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityLifecycleBridge implements Application.ActivityLifecycleCallbacks {
    public final Activity activity;
    public final LifecycleListener listener;

    public ActivityLifecycleBridge(final Activity activity, final LifecycleListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Each method matches one activity callback, and the bundle arguments are handed over as
     * received.
     */
    public interface LifecycleListener {
        void onCreate(Bundle bundle);
        void onDestroy();
        void onPause();
        void onResume();
        void onSaveInstanceState(Bundle bundle);
        void onStart();
        void onStop();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // This is an identity comparison, not equals: a recreated instance of the same activity
        // class after a configuration change is a different object and is ignored.
        if (activity == this.activity) {
            this.listener.onCreate(bundle);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == this.activity) {
            // Unregisters before notifying the listener so that no further callbacks reach this
            // bridge; otherwise the Application would keep holding the bridge, and through it the
            // destroyed activity.
            this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            this.listener.onDestroy();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == this.activity) {
            this.listener.onPause();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == this.activity) {
            this.listener.onResume();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        if (activity == this.activity) {
            this.listener.onSaveInstanceState(bundle);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity == this.activity) {
            this.listener.onStart();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == this.activity) {
            this.listener.onStop();
        }
    }
}
