package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * The market region the application is released for. Sensors carry the region they are made for
 * in their patch information, and only sensors of the application's region are supported.
 */
public enum ApplicationRegion {
	EUROPE(1),
	US(2),
	CANADA(4);

	private final int patchRegion;

	private ApplicationRegion(int patchRegion) {
		this.patchRegion = patchRegion;
	}

	/**
	 * Retrieves the region code sensors of this region carry in their patch information.
	 *
	 * @return The region code.
	 */
	public int getPatchRegion() {
		return patchRegion;
	}
}
