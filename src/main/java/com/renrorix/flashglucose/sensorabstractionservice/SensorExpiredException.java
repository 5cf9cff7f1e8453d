package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * This exception is thrown if the sensor has expired and is no longer
 * producing readings.
 *
 */
public final class SensorExpiredException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public SensorExpiredException() {
		// This is a checked exception with a fixed message and no cause, so callers must handle or
		// declare it.
		super("The sensor has expired and is no longer producing readings.");
	}
}
