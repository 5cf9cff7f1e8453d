package unnamed;

import com.torvodor.app.ui.widget.TimeZoneMode;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Period;

final public class DefaultRangeMapper implements Function2 {
    public static final DefaultRangeMapper INSTANCE = new DefaultRangeMapper();

    @Override
    public final Object apply(Object obj) {
        Period period = (Period) obj;
        // reading the field makes sure ReportFragment is initialized
        Period defaultPeriod = ReportFragment.defaultPeriod;
        // The request has no start, ends at the current instant, spans the given period, and uses
        // local time.
        return new ReportRequest((DateTime) null, new DateTime(new Date()), period, 1, TimeZoneMode.LOCAL);
    }
}
