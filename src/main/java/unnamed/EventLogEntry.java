package unnamed;

import com.torvodor.app.database.AppErrorEntity;

import org.joda.time.DateTime;

/**
 * One row of the event log: a stored app error with its time. Pen dose errors also carry the
 * error type letter, the dose number and two detail values for their message.
 */
public class EventLogEntry {
    public final int errorCode;
    public final DateTime timestamp;
    public String type = "E";
    public int doseNumber;
    public int firstDetail;
    public int secondDetail;

    public EventLogEntry(AppErrorEntity appError) {
        this.errorCode = appError.errorCode;
        this.timestamp = appError.dateTime;
    }
}
