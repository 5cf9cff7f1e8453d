/*
 * Work constraint for jobs that need a network that is not roaming. It watches the shared network
 * state tracker and, for WorkSpecs that require NOT_ROAMING, reports the constraint as unmet while
 * the device is disconnected or roaming.
 */
package unnamed;

import android.content.Context;

import androidx.work.NetworkType;

public class NetworkNotRoamingController extends ConstraintController {

    public static final String TAG = WorkLogger.tagWithPrefix("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingController(Context context, TaskExecutor taskExecutor) {
        super(ConstraintTrackers.getInstance(context, taskExecutor).networkStateTracker);
    }

    @Override
    public boolean matchesWorkSpec(WorkSpec workSpec) {
        return workSpec.constraints.requiredNetworkType == NetworkType.NOT_ROAMING;
    }

    @Override
    public boolean isConstrained(Object state) {
        NetworkState capabilities = (NetworkState) state;
        // A connection that is up but roaming still counts as constrained.
        return !capabilities.connected || !capabilities.notRoaming;
    }
}
