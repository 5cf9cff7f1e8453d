package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * This exception is thrown if the sensor has been removed and is no longer
 * collecting measurements.
 *
 */
public final class SensorRemovedException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public SensorRemovedException() {
		// This is checked with a fixed message and carries no cause or extra data.
		super("The sensor has been removed and is no longer collecting measurements.");
	}
}
