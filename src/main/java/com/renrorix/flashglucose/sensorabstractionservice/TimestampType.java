package com.renrorix.flashglucose.sensorabstractionservice;

import com.renrorix.flashglucose.sensorabstractionservice.database.DatabaseTimestampType;

/**
 * Enumerates possible timestamp types.
 *
 */
public enum TimestampType {
	/**
	 * UTC timestamps
	 */
	UTC(DatabaseTimestampType.UTC),

	/**
	 * LOCAL timestamps
	 */
	LOCAL(DatabaseTimestampType.LOCAL);

	/**
	 * Each constant maps to the database type of the same name, so a new constant needs a matching
	 * database type.
	 */
	private final DatabaseTimestampType databaseTimestampType;

	/**
	 * Internal constructor
	 */
	private TimestampType(DatabaseTimestampType databaseTimestampType) {
		this.databaseTimestampType = databaseTimestampType;
	}

	/**
	 * Gets the matching database timestamp type
	 * 
	 * @return the matching database timestamp type
	 */
	public DatabaseTimestampType getDatabaseTimestampType() {
		return databaseTimestampType;
	}
}
