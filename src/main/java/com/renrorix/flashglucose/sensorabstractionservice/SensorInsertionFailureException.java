package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * This exception is thrown when the sensor never got a good signal and shut down.
 *
 */
public final class SensorInsertionFailureException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public SensorInsertionFailureException() {
		// This is checked; the message tells callers the sensor must be started again before data
		// returns.
		super("The sensor never got a good signal and shut itself down.  To get data from the sensor, it will need to be started again.");
	}
}
