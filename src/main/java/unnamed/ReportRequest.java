package unnamed;

import com.torvodor.app.ui.widget.TimeZoneMode;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * What a report or chart is asked to show: the range ending at end and spanning period (start,
 * when given, fixes the range's first instant), the kind of request and how its times are placed.
 */
public final class ReportRequest {
    public final DateTime start;
    public final DateTime end;
    public final Period period;
    public final int kind;
    public final TimeZoneMode timeZoneMode;

    public ReportRequest(DateTime start, DateTime end, Period period, int kind, TimeZoneMode timeZoneMode) {
        this.start = start;
        this.end = end;
        this.period = period;
        this.kind = kind;
        this.timeZoneMode = timeZoneMode;
    }

    public DateTime getEnd() {
        return end;
    }

    public DateTime getRangeStart() {
        return start != null ? start : end.minus(period);
    }

    public DateTime getRangeEnd() {
        return end;
    }

    @Override
    public String toString() {
        return "ReportRequest(" + getRangeStart() + " - " + end + ", " + period + ")";
    }
}
