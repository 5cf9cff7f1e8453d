package unnamed;

import com.torvodor.app.database.AppErrorEntity;

import org.joda.time.DateTime;

/**
 * A pen error to be told of for one scanned dose: the app error's code, when the dose was given
 * and scanned, what was read from the dose and the pen, and the error's category and priority.
 */
public final class PenErrorNotification {
    public int errorCode;
    public DateTime scanTime;
    public DateTime doseTime;
    public String doseSummary;
    public String penSummary;
    public String penErrorCode;
    public int category;
    public int priority;

    /** The notification of an app error; none without one. */
    public static PenErrorNotification from(AppErrorEntity error) {
        if (error == null) {
            return null;
        }
        PenErrorNotification notification = new PenErrorNotification();
        notification.errorCode = error.errorCode;
        return notification;
    }
}
