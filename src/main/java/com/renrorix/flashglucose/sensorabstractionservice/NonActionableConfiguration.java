package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * Says when a real-time reading is marked as not to be acted upon: when the check is enabled and
 * the glucose lies outside the actionable range or its trend cannot be determined.
 *
 */
public final class NonActionableConfiguration {

	private final boolean enabled;

	private final int minimumActionableValue;

	private final int maximumActionableValue;

	/**
	 * Constructor.
	 *
	 * @param enabled Whether readings are checked at all.
	 * @param minimumActionableValue The lowest actionable glucose value.
	 * @param maximumActionableValue The highest actionable glucose value.
	 */
	public NonActionableConfiguration(boolean enabled, int minimumActionableValue, int maximumActionableValue) {
		this.enabled = enabled;
		this.minimumActionableValue = minimumActionableValue;
		this.maximumActionableValue = maximumActionableValue;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getMinimumActionableValue() {
		return minimumActionableValue;
	}

	public int getMaximumActionableValue() {
		return maximumActionableValue;
	}
}
