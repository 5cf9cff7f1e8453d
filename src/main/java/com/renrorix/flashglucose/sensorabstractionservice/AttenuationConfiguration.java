package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * Enables the detection of early and late signal attenuation.
 *
 */
public final class AttenuationConfiguration {

	private final boolean earlyAttenuationDetection;

	private final boolean lateAttenuationDetection;

	/**
	 * Constructor.
	 *
	 * @param earlyAttenuationDetection Whether early signal attenuation is detected.
	 * @param lateAttenuationDetection Whether late signal attenuation is detected.
	 */
	public AttenuationConfiguration(boolean earlyAttenuationDetection, boolean lateAttenuationDetection) {
		this.earlyAttenuationDetection = earlyAttenuationDetection;
		this.lateAttenuationDetection = lateAttenuationDetection;
	}

	public boolean isEarlyAttenuationDetection() {
		return earlyAttenuationDetection;
	}

	public boolean isLateAttenuationDetection() {
		return lateAttenuationDetection;
	}
}
