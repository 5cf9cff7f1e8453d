/*
 * Registers a log tag at class load; the constructor ignores both its arguments.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

public class ProgressUpdater implements ProgressReporter {
    static {
        WorkLogger.tag("WorkProgressUpdater");
    }

    public ProgressUpdater(WorkDatabase workDatabase, ProgressConfiguration configuration) {
    }
}
