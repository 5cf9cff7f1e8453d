/*
 * Maps a Period to a ReportRequest with no start, an end of now, and local time zone mode.
 */
package unnamed;

import com.torvodor.app.ui.widget.TimeZoneMode;

import io.reactivex.rxjava3.functions.Function;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Period;

final public class DefaultRangeMapper implements Function<Period, ReportRequest> {
    public static final DefaultRangeMapper INSTANCE = new DefaultRangeMapper();

    @Override
    public final ReportRequest apply(Period obj) {
        Period period = obj;
        // The current time is read each time apply runs, so every emitted request ends at that
        // moment.
        return new ReportRequest((DateTime) null, new DateTime(new Date()), period, 1, TimeZoneMode.LOCAL);
    }
}
