/*
 * Stops the measurement service for one start id. Only when that stop succeeds does it log
 * completion and release the wakeful intent.
 */
package unnamed;

import android.content.Intent;

public final class ServiceStopTask implements Runnable {
    public final MeasurementService service;
    public final int startId;
    public final ServiceLogger logger;
    public final Intent intent;

    @Override
    public final void run() {
        WakefulContext context = (WakefulContext) service.host;
        int startId = this.startId;
        // When stopSelfResult returns false, nothing is logged and the intent is not completed.
        if (context.stopSelfResult(startId)) {
            this.logger.verbose.logValue("Local AppMeasurementService processed last upload request. StartId", startId);
            service.getLogger().verbose.log("Completed wakeful intent.");
            ((WakefulContext) service.host).completeWakefulIntent(this.intent);
        }

    }

    public ServiceStopTask(MeasurementService service, int startId, ServiceLogger logger, Intent intent) {
        this.service = service;
        this.startId = startId;
        this.logger = logger;
        this.intent = intent;
    }
}
