package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * This exception is thrown when the response from the sensor is considered
 * corrupt.
 *
 */
public final class SensorResponseCorruptException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public SensorResponseCorruptException() {
		// This is checked, not a SafetyCriticalException; the message treats a single occurrence
		// as retryable.
		super("The response received from the patch was corrupt.  If this happens repeatedly, the sensor may need to be replaced.");
	}
}
