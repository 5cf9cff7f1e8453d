package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * This exception is thrown when a sensor is affected by early attenuation.
 *
 */
public final class SensorEarlyAttenuationException extends Exception {
	private static final long serialVersionUID = 1L;

	private final long timeToWaitInMilliseconds;

	/**
	 * Constructor.
	 * 
	 * @param timeToWaitInMilliseconds The amount of time in milliseconds to
	 * wait.
	 */
	public SensorEarlyAttenuationException(long timeToWaitInMilliseconds) {
		super("The sensor is experiencing early attenuation.");
		
		// The wait is stored as given in milliseconds; neither a zero nor a negative wait is
		// rejected here.
		this.timeToWaitInMilliseconds = timeToWaitInMilliseconds;
	}

	/**
	 * Retrieves the amount of time to wait.
	 * 
	 * @return The amount of time in milliseconds to wait.
	 */
	public long getTimeToWaitInMilliseconds() {
		return timeToWaitInMilliseconds;
	}
}
