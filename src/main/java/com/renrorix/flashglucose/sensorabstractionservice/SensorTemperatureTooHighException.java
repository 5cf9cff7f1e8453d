package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * This exception is thrown if the sensor temperature is currently too high.
 *
 */
public final class SensorTemperatureTooHighException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public SensorTemperatureTooHighException() {
		// This is checked with a fixed message and carries no temperature value.
		super("The sensor temperature is currently too high, so a glucose value cannot be calculated.");
	}
}
