package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * This exception is thrown if a scanned sensor has terminated early because of
 * an error.
 *
 */
public final class SensorTerminatedException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public SensorTerminatedException() {
		// This is checked with a fixed message; the terminating error itself is not carried.
		super("The scanned sensor has terminated early due to an error.");
	}
}
