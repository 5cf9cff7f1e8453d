/*
 * Sorts sensor readings into 24 hourly bins, each with a sorted value list, the dates it saw and a
 * running sum, and counts how many calendar days the readings span. fillFromReadings rebuilds
 * every bin, so each call replaces earlier results.
 */
package com.torvodor.app.ui.widget.mpchart.dailypatterns.model;

import com.torvodor.app.database.SensorReadingsSet;

import java.util.ArrayList;
import java.util.Collections;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import unnamed.AGPBin;
import unnamed.ReadingHolder;

/**
 * Keeps adding GlucoseReadings in the correct AGPBin.
 */
public class AGPBinList extends ArrayList<AGPBin> {

    private final int minimumNumberOfDaysRequired;

    private int totalDayCount;

    public AGPBinList(int minimumNumberOfDaysRequired) {
        super(24);
        this.minimumNumberOfDaysRequired = minimumNumberOfDaysRequired;
    }

    /**
     * Index 24 reads bin 0 and 25 reads bin 1.
     */
    @Override
    public AGPBin get(int index) {
        // Hours wrap around at 24
        return super.get(index % 24);
    }

    public int getTotalDayCount() {
        return totalDayCount;
    }

    public void fillFromReadings(SensorReadingsSet readings) {
        clear();

        for (int i = 0; i < 24; i++) {
            add(new AGPBin(minimumNumberOfDaysRequired));
        }

        LocalDate firstDate = readings.first().getTime().toLocalDate();
        LocalDate lastDate = readings.last().getTime().toLocalDate();

        for (ReadingHolder<DateTime> reading : readings) {
            final DateTime time = reading.getTime();
            final int hour = time.getHourOfDay();
            // Example: 07:29 goes to bin 7, 07:30 to bin 8, and 23:45 to bin 0.
            final int addExtra = time.getMinuteOfHour() >= 30 ? 1 : 0;

            // From half past the hour on, a reading belongs to the next hour's bin (0 to 23)
            final int bucket = (hour + addExtra) % 24;

            AGPBin bin = get(bucket);
            bin.values.add(reading.getValue());
            Collections.sort(bin.values);
            // The 30 minute shift gives the bin's date, so a reading at 23:45 is recorded for the
            // next day, as bin 0 is.
            bin.days.add(reading.getTime().plusMinutes(30).withTimeAtStartOfDay().toLocalDate());
            bin.sum = reading.getValue() + bin.sum;

            LocalDate currentDate = time.toLocalDate();
            // first() and last() only seed the range; this widens it, so readings out of order
            // still count.
            if (currentDate.isBefore(firstDate)) {
                firstDate = currentDate;
            } else if (currentDate.isAfter(lastDate)) {
                lastDate = currentDate;
            }
        }

        // Inclusive count from unshifted dates: readings from a Monday to a Wednesday give 2 + 1 =
        // 3.
        totalDayCount = Days.daysBetween(firstDate, lastDate).getDays() + 1;
    }
}
