/*
 * A one-argument callback that ignores its argument and schedules the account profile update job.
 * It then starts the activity's launch intent, finishes the activity and returns null.
 */
package unnamed;

import android.content.Context;

import com.torvodor.app.jobs.AccountProfileUpdateJob;
import com.torvodor.app.ui.common.AppConfigurationDownloadActivity;

import kotlin.jvm.functions.Function1;

public final class ProfileUpdateCallback implements Function1<Object, Object> {
    public final AppConfigurationDownloadActivity activity;

    @Override
    public final Object invoke(final Object value) {
        final AppConfigurationDownloadActivity activity = this.activity;
        final Context applicationContext = activity.getApplicationContext();
        Logger.DEFAULT.log("Queueing job...", new Object[0]);
        // Without an application context no job is queued, but navigation still happens.
        if (applicationContext != null) {
            WorkScheduler.schedule(applicationContext, AccountProfileUpdateJob.class, "account_profile_update_job",
                    "Couldn't update profile data", null, null);
        }
        Logger.DEFAULT.log("StartingActivity: %s", activity.activityLauncher.get());
        activity.startActivity(activity.activityLauncher.get());
        // Finishing only after starting the next screen leaves the user there rather than back
        // here.
        activity.finish();
        return null;
    }

    public ProfileUpdateCallback(final AppConfigurationDownloadActivity activity) {
        this.activity = activity;
    }
}
