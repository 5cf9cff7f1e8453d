package com.torvodor.app.upload;

/**
 * The kind of insulin of an insulin entry of an upload.
 */
public enum InsulinType {
    RapidActing,
    LongActing
}
