/*
 * Checked exception with no members beyond its fixed serialVersionUID.
 */
package com.renrorix.flashglucose.sensorabstractionservice.database;

public final class RecordCorruptException extends Exception {
    private static final long serialVersionUID = 1L;
}
