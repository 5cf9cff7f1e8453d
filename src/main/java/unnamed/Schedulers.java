/*
 * Hands eligible work specs to schedulers in two groups. Schedulers with limited slots get the
 * list capped by configuration.schedulerLimit, after each of its specs is marked scheduled. The
 * others get up to 200 specs that are not marked. Reading and marking sit between workDatabase.c()
 * and workDatabase.f(), with l() reached only when no step threw, and the scheduling calls come
 * after f().
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.List;

public class Schedulers {

    public static final String TAG = WorkLogger.tag("Schedulers");

    public static void schedule(WorkConfiguration configuration,
                                WorkDatabase workDatabase,
                                List<WorkScheduler> schedulers) {

        // A null or empty scheduler list returns before the database is touched.
        if (schedulers == null || schedulers.size() == 0) {
            return;
        }

        List<WorkSpec> eligibleWorkSpecs;
        List<WorkSpec> allEligibleWorkSpecs;

        WorkSpecDao workSpecDao = workDatabase.s();

        workDatabase.c();
        try {
            WorkSpecDaoImpl workSpecDaoImpl = (WorkSpecDaoImpl) workSpecDao;
            // Work specs when scheduling limits are applicable.
            eligibleWorkSpecs = workSpecDaoImpl.getEligibleForScheduling(configuration.schedulerLimit);
            // Work specs when scheduling limits are NOT applicable, at most 200.
            allEligibleWorkSpecs = workSpecDaoImpl.getAllEligibleForScheduling(200);
            if (eligibleWorkSpecs.size() > 0) {
                // All specs marked in this pass share the same timestamp.
                long now = System.currentTimeMillis();
                ArrayList<WorkSpec> workSpecs = (ArrayList<WorkSpec>) eligibleWorkSpecs;
                for (WorkSpec workSpec : workSpecs) {
                    workSpecDaoImpl.markScheduled(workSpec.id, now);
                }
            }
            workDatabase.l();
        } finally {
            workDatabase.f();
        }

        // These casts require the DAO to return ArrayList instances; any other List type throws
        // ClassCastException.
        ArrayList<WorkSpec> workSpecs = (ArrayList<WorkSpec>) eligibleWorkSpecs;
        if (workSpecs.size() > 0) {
            WorkSpec[] eligibleworksArray = new WorkSpec[eligibleWorkSpecs.size()];
            eligibleWorkSpecs.toArray(eligibleworksArray);

            // Delegate to the underlying schedulers.
            for (WorkScheduler scheduler : schedulers) {
                if (scheduler.hasLimitedSlots()) {
                    scheduler.schedule(eligibleworksArray);
                }
            }
        }

        ArrayList<WorkSpec> allWorkSpecs = (ArrayList<WorkSpec>) allEligibleWorkSpecs;
        if (allWorkSpecs.size() > 0) {
            WorkSpec[] enqueuedWorksArray = new WorkSpec[allEligibleWorkSpecs.size()];
            allEligibleWorkSpecs.toArray(enqueuedWorksArray);

            // Delegate to the underlying schedulers.
            for (WorkScheduler scheduler : schedulers) {
                // Each scheduler receives only one of the two arrays, chosen by hasLimitedSlots.
                if (!scheduler.hasLimitedSlots()) {
                    scheduler.schedule(enqueuedWorksArray);
                }
            }
        }
    }
}
