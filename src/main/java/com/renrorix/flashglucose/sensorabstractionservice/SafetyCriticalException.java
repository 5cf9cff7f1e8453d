package com.renrorix.flashglucose.sensorabstractionservice;

/**
 * A base class for runtime exceptions that exist as safety checks so that
 * unsafe readings will never be acted upon.
 *
 */
public abstract class SafetyCriticalException extends RuntimeException {
	/**
	 * Because this is a RuntimeException, subclasses need no throws clauses and reach callers that
	 * never declared them.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 * 
	 * @param s A description of the issue.
	 */
	public SafetyCriticalException(String s) {
		super(s);
	}

	/**
	 * Constructor.
	 * 
	 * @param s A description of the issue.
	 * 
	 * @param ex The throwable that caused this exception to be thrown.
	 */
	public SafetyCriticalException(String s, Throwable ex) {
		super(s, ex);
	}
}
