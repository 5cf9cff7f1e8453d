package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * Thrown as a safety measure to prevent potentially erroneous data from being
 * acted upon.
 *
 */
public final class MathFailureException extends SafetyCriticalException {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public MathFailureException() {
		// It carries no cause, so only the fixed message describes the failure.
		super("A math operation returned an incorrect result.  Calculations cannot safely be performed.");
	}
}
