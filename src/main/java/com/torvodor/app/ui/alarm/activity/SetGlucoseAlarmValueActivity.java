/*
 * Lets the user pick a threshold for the low or the high glucose alarm. onCreate decides which
 * alarm it is from the passed item's title and builds candidate values both as whole mg/dL numbers
 * and as mmol/L tenths. It shows the list that matches the current unit in ascending order and
 * preselects the entry that matches the stored threshold from systemState. Save and cancel are
 * handled by listeners that hold this activity, and the chosen alarm and both candidate lists are
 * kept in fields.
 */
package com.torvodor.app.ui.alarm.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldalin.app.us.R;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.ui.widget.BetterNumberPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.ActivityComponent;
import unnamed.Analytics;
import unnamed.AlarmMenuItem;
import unnamed.AlarmSettingsBase;
import unnamed.AppComponent2;
import unnamed.CancelClickListener;
import unnamed.GlucoseAlarmsManager;
import unnamed.SaveClickListener;
import javax.inject.Provider;

public class SetGlucoseAlarmValueActivity extends AlarmSettingsBase {

    public Analytics analyticsTracker;
    public BetterNumberPicker valuePicker;
    public TextView topText;
    public Button cancelButton;
    public Button saveButton;
    public AlarmMenuItem menuItem;
    public boolean isLowAlarm;
    public Provider<GlucoseUnit> glucoseUnitProvider;
    public List<Integer> integerValues;
    public GlucoseAlarmsManager alarmSettings;
    public List<Double> decimalValues;

    @Override
    public void injectDependencies(@NonNull ActivityComponent component) {
        AppComponent2 appComponent = (AppComponent2) component;
        appComponent.injectActivity(this);
        alarmSettings = appComponent.notifierProvider.get();
        glucoseUnitProvider = appComponent.unitProvider;
        analyticsTracker = appComponent.settingsProvider.get();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_glucose_alarm_value);
        valuePicker = findViewById(R.id.glucoseValuePicker);
        topText = findViewById(R.id.topText);
        cancelButton = findViewById(R.id.cancelAction);
        saveButton = findViewById(R.id.saveAction);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        saveButton.setOnClickListener(new SaveClickListener(this));
        menuItem = getIntent().getParcelableExtra("MenuItem");
        final String value = menuItem.getTitle(this);
        setTitle(value);
        // Any title other than the low-glucose title is treated as the high alarm.
        isLowAlarm =
                value.equals(getString(R.string.alarm_low_glucose));
        topText.setText(getString(isLowAlarm ? R.string.alarm_config_low_msg
                : R.string.alarm_config_high_msg));

        final GlucoseUnit minimumUnit = GlucoseUnit.MG_PER_DECILITER;
        // Starts from the low threshold and is replaced by the high one for the high alarm.
        float threshold = GlucoseAlarmsManager.systemState.lowAlarmThreshold;
        integerValues = getIntegerList(isLowAlarm);
        decimalValues = getGlucoseValuesList(isLowAlarm);
        if (!isLowAlarm) {
            threshold = GlucoseAlarmsManager.systemState.highAlarmThreshold;
        }
        GlucoseUnit selectedUnit = glucoseUnitProvider.get();
        boolean displayGlucoseInMg = glucoseUnitProvider.get() == minimumUnit;
        // Sized for the mg/dL list and replaced for the mmol list, whose length differs.
        String[] values = new String[integerValues.size()];
        if (displayGlucoseInMg) {
            for (int i = 0; i < integerValues.size(); i++) {
                float value1 = integerValues.get(i);
                values[i] =
                        String.format(Locale.getDefault(), "%d %s", (int) value1, getGlucoseUnitLabel(selectedUnit));
            }
        } else {
            values = new String[decimalValues.size()];
            for (int i = 0; i < decimalValues.size(); i++) {
                double value2 = decimalValues.get(i);
                values[i] =
                        String.format(Locale.getDefault(), "%.1f %s", value2, getGlucoseUnitLabel(selectedUnit));
            }
        }

        // Arrays.asList is a view backed by the array, so the reverse reorders values in place;
        // both lists are built in descending order, so after the reverse the picker shows them
        // ascending, e.g. low mg/dL runs 60, 65, up to 100.
        List<String> list = Arrays.asList(values);
        Collections.reverse(list);
        valuePicker.setMinValue(0);
        valuePicker.setMaxValue(list.size() - 1);
        valuePicker.setDisplayedValues(list.toArray(new String[list.size()]));
        NumberPicker numberPicker = valuePicker;
        // The threshold is rounded and compared below as an mg/dL number.
        int alarmValueAsInteger = Math.round(threshold);
        int pickerSelection = -1;
        if (glucoseUnitProvider.get() == minimumUnit) {
            int bestDiff = Integer.MAX_VALUE;
            // Finds the nearest value in the descending list and maps index i to the reversed
            // picker position size - i - 1. For the low alarm with threshold 72, 70 at i = 6 is
            // nearest (diff 2), giving position 9 - 6 - 1 = 2, which is 70 in the ascending
            // picker; on a tie such as 125 for the high alarm, the strict < keeps 130, which comes
            // first.
            for (int i = 0; i < integerValues.size(); i++) {
                int num = integerValues.get(i);
                int diff = Math.abs(num - alarmValueAsInteger);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    pickerSelection = integerValues.size() - i - 1;
                }
            }
        } else {
            // Walks from the largest mmol value down, converts each to mg/dL and stops at the
            // first whose truncated value does not exceed the threshold, i.e. the largest option
            // at or below it.
            for (int i = 0; i < decimalValues.size(); i++) {
                double num = decimalValues.get(i);
                double numberInMg =
                        minimumUnit.convertValue(
                                num, GlucoseUnit.MMOL_PER_LITER_APPROXIMATE);
                if (alarmValueAsInteger >= (int) numberInMg) {
                    pickerSelection = decimalValues.size() - i - 1;
                    break;
                }
            }
        }
        numberPicker.setValue(pickerSelection);
    }

    /**
     * Builds descending whole values, both ends included: low runs from 100 down to 60 in steps of
     * 5 (9 values), high from 400 down to 120 in steps of 10 (29 values).
     */
    private List<Integer> getIntegerList(boolean lowAlarm) {
        final int minBound = lowAlarm ? 60 : 120;
        final int maxBound = lowAlarm ? 100 : 400;
        final int increment = lowAlarm ? 5 : 10;
        List<Integer> list = new ArrayList<>();
        for (int i = maxBound; i >= minBound; i -= increment) {
            list.add(i);
        }
        return list;
    }

    /**
     * Builds descending tenths from integer bounds: low runs from 5.6 down to 3.3 (24 values),
     * high from 22.2 down to 6.7 (156 values).
     */
    private List<Double> getGlucoseValuesList(boolean lowAlarm) {
        final int minBound = lowAlarm ? 33 : 67;
        final int maxBound = lowAlarm ? 56 : 222;
        List<Double> list = new ArrayList<>();
        for (int i = maxBound; i >= minBound; i--) {
            list.add((double) i / 10);
        }
        return list;
    }
}
