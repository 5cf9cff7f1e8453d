package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * Thrown as a safety measure to prevent potentially corrupt data from being
 * acted upon.
 *
 */
public final class DatabaseCorruptException extends SafetyCriticalException {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor.
	 * 
	 * @param cause The throwable that caused this exception to be thrown.
	 */
	public DatabaseCorruptException(Throwable cause) {
		// This is unchecked through its base class, so it propagates without throws clauses; the
		// original failure is kept as the cause.
		super("The database is corrupt.  Stored data cannot be safely retrieved.", cause);
	}
}
