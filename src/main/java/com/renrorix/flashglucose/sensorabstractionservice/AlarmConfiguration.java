package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * Contains the low and high glucose alarm thresholds.
 * 
 */
public final class AlarmConfiguration {
	
	/**
	 * The threshold used for the Low Glucose Alarm.
	 */
	private final int lowGlucoseAlarmThreshold;
	
	/**
	 * The threshold used for the High Glucose Alarm.
	 */
	private final int highGlucoseAlarmThreshold;
	
	/**
	 * Constructor.
	 * 
	 * @param lowGlucoseAlarmThreshold The threshold for configuring the Low
	 * Glucose Alarm.
	 * @param highGlucoseAlarmThreshold The threshold for configuring the High
	 * Glucose Alarm.
	 */
	public AlarmConfiguration(int lowGlucoseAlarmThreshold, int highGlucoseAlarmThreshold) {
		// Both thresholds are stored as given. Nothing here checks their range, or that the low
		// threshold is below the high one.
		this.lowGlucoseAlarmThreshold = lowGlucoseAlarmThreshold;
		this.highGlucoseAlarmThreshold = highGlucoseAlarmThreshold;
	}

	/**
	 * Retrieves the high glucose alarm threshold.
	 * 
	 * @return The high glucose alarm threshold.
	 */
	public int getHighGlucoseAlarmThreshold() {
		// Instances are immutable, because the class is final and both fields are final.
		return highGlucoseAlarmThreshold;
	}

	/**
	 * Retrieves the low glucose alarm threshold.
	 * 
	 * @return The low glucose alarm threshold.
	 */
	public int getLowGlucoseAlarmThreshold() {
		return lowGlucoseAlarmThreshold;
	}
}
