/*
 * Logs the creation, start, stop and destruction of every activity through Logger.tree, and sends
 * a screen_view analytics event on each resume, naming the activity's simple class name. The
 * currentActivity field is set on resume and cleared on pause, but only when the pausing activity
 * is still the recorded one.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's activities: logs each lifecycle step and reports the shown screen to
 * analytics when an activity resumes.
 */
public final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final Analytics analytics;
    /**
     * Null while no activity is between resume and pause. Callers must expect null.
     */
    public Activity currentActivity;

    public LifecycleCallbacks(Analytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.tree.debug("%s created", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.tree.debug("%s started", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        AnalyticsEvent event = analytics.createEvent("screen_view");
        event.params.putString("screen_name", activity.getClass().getSimpleName());
        event.send();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The identity check matters when a pause arrives after another activity has already
        // resumed: the newer activity stays recorded instead of being wiped.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.tree.debug("%s stopped", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.tree.debug("%s destroyed", activity.getClass().getSimpleName());
    }
}
