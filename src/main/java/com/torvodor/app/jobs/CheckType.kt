package com.torvodor.app.jobs

/**
 * Steps of a job's scheduling state, applied by each job's companion (updateJobState and the
 * like): clearing retries, growing the retry delay, a schedule request and the end of a run.
 */
enum class CheckType {
    RESET,
    UPDATE,
    JOB_SCHEDULED,
    JOB_DONE
}
