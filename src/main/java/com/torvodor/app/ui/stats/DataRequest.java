package com.torvodor.app.ui.stats;

/**
 * Which stored data a report loads for its period: the historic readings only, or with them the
 * real-time readings (scans) and the user's notes.
 */
public enum DataRequest {
    HISTORIC_ONLY,
    HISTORIC_REALTIME_AND_NOTES
}
