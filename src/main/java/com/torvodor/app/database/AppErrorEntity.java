package com.torvodor.app.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;

/**
 * One logged app error: its code and when it happened.
 */
@DatabaseTable(tableName = "appError")
public class AppErrorEntity {

    @DatabaseField(columnName = "id", generatedId = true)
    public int id;

    /**
     * Indexed under the name the version 5 upgrade gives the index, so new and upgraded
     * databases have the same index.
     */
    @DatabaseField(columnName = "dateTime", indexName = "errorsByTime")
    public DateTime dateTime;

    @DatabaseField
    public int errorCode;

    public AppErrorEntity() {
        // Required by ORMlite
    }
}
