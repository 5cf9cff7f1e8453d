package unnamed;

import android.content.Intent;

import androidx.core.app.JobIntentService;

/**
 * androidx's JobIntentService under the name the app's services use: work enqueued with
 * enqueueWork arrives in onHandleIntent.
 */
public abstract class WorkIntentService extends JobIntentService {
    public abstract void onHandleIntent(Intent intent);

    @Override
    protected void onHandleWork(Intent intent) {
        onHandleIntent(intent);
    }
}
