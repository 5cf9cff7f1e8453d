/*
 * Represents one calendar month, pinned to its first day, with its year, month, week length, month
 * length and start time cached. Instances come from a year and month, from epoch millis, or by
 * shifting another month, and every path runs through the constructor that sets the day to 1.
 * Equality and hashing use only year and month, while ordering compares the underlying calendars.
 * Only year and month are parcelled, and the display label is formatted lazily and then cached.
 */
package unnamed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class CalendarMonth implements Comparable<CalendarMonth>, Parcelable {
    public final Calendar calendar;
    public final int month;
    public final int year;
    public final int daysInWeek;
    public final int daysInMonth;
    public final long startMillis;

    public String label;

    public CalendarMonth(Calendar calendar) {
        // The day is set on the caller's calendar itself, before the copy is taken, so the
        // passed-in calendar is changed too.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        this.calendar = CalendarUtils.copy(calendar);
        month = this.calendar.get(Calendar.MONTH);
        year = this.calendar.get(Calendar.YEAR);
        // getMaximum is the largest day-of-week value the calendar allows (7 for Gregorian), used
        // as the week length.
        daysInWeek = this.calendar.getMaximum(Calendar.DAY_OF_WEEK);
        // getActualMaximum depends on this month and year, e.g. 29 for February of a leap year.
        daysInMonth = this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        startMillis = this.calendar.getTimeInMillis();
    }

    public static CalendarMonth fromYearMonth(int year, int month) {
        Calendar calendar = CalendarUtils.create();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        return new CalendarMonth(calendar);
    }

    public static CalendarMonth fromTimeInMillis(long timeInMillis) {
        Calendar calendar = CalendarUtils.create();
        calendar.setTimeInMillis(timeInMillis);
        return new CalendarMonth(calendar);
    }

    public int monthsSince(CalendarMonth other) {
        if (!(calendar instanceof GregorianCalendar)) {
            throw new IllegalArgumentException("Only Gregorian calendars are supported.");
        }

        // Counts months from this to other, e.g. this March 2023 (month 2) and other January 2024
        // (month 0) give 12 * 1 + 0 - 2 = 10. The result is negative when other is earlier.
        return 12 * (other.year - year) + other.month - month;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof CalendarMonth)) {
            return false;
        }
        CalendarMonth other = (CalendarMonth) o;
        // Only month and year are compared, matching hashCode. compareTo instead compares the
        // calendars' full instants.
        return month == other.month && year == other.year;
    }

    @Override
    public int compareTo(CalendarMonth o) {
        return calendar.compareTo(o.calendar);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{month, year});
    }

    public int firstDayOffset() {
        // Gives the number of blank cells before day 1 in a week row. For example, a month
        // starting on Tuesday (3) with Monday (2) as first day gives 1. A month starting on Sunday
        // (1) gives -1, wrapped to -1 + 7 = 6.
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek();
        return offset < 0 ? offset + daysInWeek : offset;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Year is written before month, and createFromParcel reads them in that same order.
        // Everything else is rebuilt from these two values.
        dest.writeInt(year);
        dest.writeInt(month);
    }

    public static final Parcelable.Creator<CalendarMonth> CREATOR =
        new Parcelable.Creator<CalendarMonth>() {
            @Override
            public CalendarMonth createFromParcel(Parcel in) {
                int year = in.readInt();
                int month = in.readInt();
                return fromYearMonth(year, month);
            }

            @Override
            public CalendarMonth[] newArray(int size) {
                return new CalendarMonth[size];
            }
        };

    public String getLabel(Context context) {
        // The label is computed once per instance and cached, so later calls ignore the context
        // they pass.
        if (label == null) {
            long time = calendar.getTimeInMillis();
            // The default zone's offset at that instant is subtracted from the time before
            // formatting. The flags show month and year without a day.
            long tzOffset = TimeZone.getDefault().getOffset(time);
            int dateFlags = DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR;
            label = DateUtils.formatDateTime(context, time - tzOffset, dateFlags);
        }
        return label;
    }

    public CalendarMonth plusMonths(int month) {
        // Works on a copy so this month stays unchanged. Calendar.add rolls the year, e.g.
        // December plus 1 becomes January of the next year.
        Calendar cal = CalendarUtils.copy(calendar);
        cal.add(Calendar.MONTH, month);
        return new CalendarMonth(cal);
    }
}
