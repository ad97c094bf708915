/*
 * Tracks the most recently resumed activity through the application's lifecycle callbacks. The
 * first getInstance call creates the singleton and registers it, so activities resumed before that
 * call are never seen. topActivity is cleared only when that same activity is destroyed.
 */
package com.welnotix.android.framework.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Knows the activity in front (from the first use on) and whether an activity is still usable. */
public final class ActivityStateChecker implements Application.ActivityLifecycleCallbacks {
    private static ActivityStateChecker instance;
    private Activity topActivity;

    public static synchronized ActivityStateChecker getInstance() {
        if (instance == null) {
            instance = new ActivityStateChecker();
            // BaseApplication.init must have run first, since the application comes from its
            // static field.
            BaseApplication.getApplication().registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    public boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked activity clears it, so destroying an activity in the background leaves
        // the front one in place.
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
