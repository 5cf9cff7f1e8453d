package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * This exception is thrown if the sensor has not yet been Activated by this
 * device.
 *
 */
public final class SensorNotActiveException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public SensorNotActiveException() {
		// The message names activateSensor() as the call required before scanSensor().
		super("This sensor has not been Activated by this device.  The activateSensor() function must be called before calling scanSensor().");
	}
}
