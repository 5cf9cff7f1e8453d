package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * This exception is thrown when the sensor has already been started by a
 * different device.
 *
 */
public class SensorAlreadyStartedException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public SensorAlreadyStartedException() {
		// This is a checked exception with a fixed message; the class is not final, so subclasses
		// may exist.
		super("The sensor has already been started by a different device.");
	}
}
