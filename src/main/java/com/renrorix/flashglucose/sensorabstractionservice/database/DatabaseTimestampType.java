/*
 * Pairs each of the two timestamp kinds with its column name in each of the six reading and error
 * tables; UTC gives timestampUTC and LOCAL gives timestampLocal for all of them.
 */
package com.renrorix.flashglucose.sensorabstractionservice.database;

public enum DatabaseTimestampType {
    UTC("timestampUTC", "timestampUTC", "timestampUTC", "timestampUTC", "timestampUTC", "timestampUTC"),
    LOCAL("timestampLocal", "timestampLocal", "timestampLocal", "timestampLocal", "timestampLocal", "timestampLocal");
    private final String currentErrorColumn;
    private final String currentReadingColumn;
    private final String historicErrorColumn;
    private final String historicReadingColumn;
    private final String realTimeErrorColumn;
    private final String realTimeReadingColumn;

    /**
     * Parameters come in historic, real-time, current order, first for readings and then for
     * errors, which differs from the field declaration order; any new constant must follow the
     * parameter order.
     */
    private DatabaseTimestampType(String historicReadingColumn, String realTimeReadingColumn, String currentReadingColumn, String historicErrorColumn, String realTimeErrorColumn, String currentErrorColumn) {
        this.historicReadingColumn = historicReadingColumn;
        this.realTimeReadingColumn = realTimeReadingColumn;
        this.currentReadingColumn = currentReadingColumn;
        this.historicErrorColumn = historicErrorColumn;
        this.realTimeErrorColumn = realTimeErrorColumn;
        this.currentErrorColumn = currentErrorColumn;
    }

    public String getHistoricReadingColumn() {
        return this.historicReadingColumn;
    }

    public String getRealTimeReadingColumn() {
        return this.realTimeReadingColumn;
    }
}
