package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * This exception is thrown if the RF communications with the sensor has failed.
 *
 */
public final class SensorRfTransmissionErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public SensorRfTransmissionErrorException() {
		// This is checked with a fixed message that attributes the failure to range loss during
		// communication.
		super("RF communications with the sensor failed.  This is likely due to it going out of range during communication.");
	}
}
