/*
 * Turns a data-quality bitmask into a read-only set of named flags, one bit per constant, and
 * rejects any mask that carries a bit no constant owns.
 */
package com.renrorix.flashglucose.sensorabstractionservice;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum DataQuality {
	SD14_FIFO_OVERFLOW(1),
	FILTER_DELTA(1 << 1),
	WORK_VOLTAGE(1 << 2),
	PEAK_DELTA_EXCEEDED(1 << 3),
	AVG_DELTA_EXCEEDED(1 << 4),
	RF(1 << 5),
	REF_R(1 << 6),
	SIGNAL_SATURATED(1 << 7),
	SENSOR_SIGNAL_LOW(1 << 8),
	THERMISTOR_OUT_OF_RANGE(1 << 11),
	TEMP_HIGH(1 << 13),
	TEMP_LOW(1 << 14),
	INVALID_DATA(1 << 15);
	
	/**
	 * A zero mask matches no constant, so this is the empty set.
	 */
	public static final Set<DataQuality> NONE = fromBitmask(0);
		
	public static Set<DataQuality> fromBitmask(int bitmask) {
		Set<DataQuality> qualities = EnumSet.noneOf(DataQuality.class);
		
		for (DataQuality quality : DataQuality.values()) {
			// Each constant holds exactly one bit, so this tests whether that bit is set.
			if ((bitmask & quality.value) == quality.value) {
				qualities.add(quality);
			}
		}
		
		// Rebuilding the mask from the matched flags exposes unknown bits: 1 << 9 (512) matches
		// nothing, gives 0, and so throws.
		int resultingBitmask = 0;
		for (DataQuality quality : qualities) {
			resultingBitmask |= quality.value;
		}
		
		// A bitmask containing bits that match no known quality is rejected
		if (resultingBitmask != bitmask) {
			throw new IllegalArgumentException();
		}
		
		return Collections.unmodifiableSet(qualities);
	}
	
	private final int value;
	
	private DataQuality(int value) {
		this.value = value;
	}
}
