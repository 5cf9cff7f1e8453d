package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * This exception is thrown when the sensor is not compatible with this version
 * of SAS.
 *
 */
public class SensorNotCompatibleException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public SensorNotCompatibleException() {
		// Unlike most sensor exceptions here, this class is not final, so it can be subclassed.
		super("This sensor is not compatible with this version of SAS.");
	}
}
