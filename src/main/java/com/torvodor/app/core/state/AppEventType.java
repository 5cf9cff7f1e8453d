package com.torvodor.app.core.state;

/**
 * Events counted by AccountlessStateManager.recordEvent (one per finished upload).
 */
public enum AppEventType {
    DATA_UPLOAD,
    SENSOR_UPLOAD,
    SIGNOUT_UPLOAD
}
