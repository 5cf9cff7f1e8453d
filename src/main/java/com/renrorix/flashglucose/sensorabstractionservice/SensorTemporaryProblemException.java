package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * This exception is thrown if a temporary problem with the sensor prevented
 * calculation of a glucose value at this particular time.
 *
 */
public final class SensorTemporaryProblemException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public SensorTemporaryProblemException() {
		// This is checked; the message limits the failure to this one calculation rather than the
		// sensor as a whole.
		super("A temporary problem with the sensor prevented calculation of a glucose value at this time.");
	}
}
