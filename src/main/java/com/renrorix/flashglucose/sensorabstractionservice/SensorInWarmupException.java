package com.renrorix.flashglucose.sensorabstractionservice;

import unnamed.Sensor;

/**
 * This exception is thrown when the sensor is not producing readings yet.
 *
 */
public final class SensorInWarmupException extends Exception {
	private static final long serialVersionUID = 1L;

	private final Sensor<?> sensor;

	/**
	 * Constructor.
	 * 
	 * @param sensor The sensor that is not producing readings yet.
	 */
	public SensorInWarmupException(Sensor<?> sensor) {
		super("The sensor is not producing readings yet.");
		
		this.sensor = sensor;
	}

	/**
	 * Retrieves the sensor this exception was created for.
	 * 
	 * @return The sensor that is not producing readings yet.
	 */
	@SuppressWarnings("unchecked")
	public <T> Sensor<T> getSensor() {
		// This is an unchecked cast: the caller picks T, and erasure means nothing is checked
		// here. A wrong choice fails later with ClassCastException at the use site.
		return (Sensor<T>)sensor;
	}
}
