package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * This exception is thrown if the sensor temperature is currently too low.
 *
 */
public final class SensorTemperatureTooLowException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public SensorTemperatureTooLowException() {
		// Like the too-high case, this carries no temperature value, only the fixed message.
		super("The sensor temperature is currently too low, so a glucose value cannot be calculated.");
	}
}
