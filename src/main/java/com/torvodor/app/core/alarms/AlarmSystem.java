package com.torvodor.app.core.alarms;

/**
 * The app's glucose alarm system: it watches the readings, the sensor and the phone's state
 * through the alarm receivers' listeners, and presents the alarms.
 */
public interface AlarmSystem {
}
