package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * Contains the lowest and highest glucose values that readings are reported with.
 *
 */
public final class GlucoseValueRange {

	private final int minimumGlucoseValue;

	private final int maximumGlucoseValue;

	/**
	 * Constructor.
	 *
	 * @param minimumGlucoseValue The lowest glucose value reported.
	 * @param maximumGlucoseValue The highest glucose value reported.
	 */
	public GlucoseValueRange(int minimumGlucoseValue, int maximumGlucoseValue) {
		this.minimumGlucoseValue = minimumGlucoseValue;
		this.maximumGlucoseValue = maximumGlucoseValue;
	}

	public int getMinimumGlucoseValue() {
		return minimumGlucoseValue;
	}

	public int getMaximumGlucoseValue() {
		return maximumGlucoseValue;
	}
}
