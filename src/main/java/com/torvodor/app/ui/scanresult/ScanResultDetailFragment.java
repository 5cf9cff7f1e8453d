package com.torvodor.app.ui.scanresult;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldalin.app.us.R;
import com.torvodor.app.types.GlucoseState;
import com.torvodor.app.ui.widget.GlucoseStateLayout;
import com.torvodor.app.ui.widget.GlucoseTrendView;
import com.torvodor.app.ui.widget.RelativeTimeTextView;

import org.joda.time.DateTime;

import unnamed.ActivityComponent;
import unnamed.AppComponent2;
import unnamed.BaseFragment2;
import unnamed.GlucoseDisplaySettings;
import unnamed.ReadingHolder;

/**
 * The upper part of the scan result screen: the scanned glucose with its state, trend and time,
 * and the alarm or range text. ScanResultAccepter fills it when the chart's data arrives.
 */
public class ScanResultDetailFragment extends BaseFragment2 {
    public ReadingHolder<DateTime> currentReading;
    public GlucoseDisplaySettings glucoseSettings;
    public GlucoseState glucoseState;
    public GlucoseStateLayout glucoseStateView;
    public GlucoseTrendView glucoseValueView;
    public RelativeTimeTextView timeView;
    public TextView alarmTextView;

    /** What the alarm text stands for; set as the text view's tag. */
    public enum AlarmDialogType {
        LOW, GOING_LOW, GOING_HIGH, HIGH, LO, HI
    }

    @Override
    public void inject(ActivityComponent component) {
        AppComponent2 appComponent = (AppComponent2) component;
        settings = appComponent.settingsProvider.get();
        glucoseSettings = appComponent.glucoseDisplayProvider.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scanresult_detail_fragment, container, false);
        glucoseStateView = view.findViewById(R.id.scanResultState);
        glucoseValueView = view.findViewById(R.id.scanResultTrend);
        timeView = view.findViewById(R.id.scanResultTime);
        alarmTextView = view.findViewById(R.id.scanResultAlarmText);
        return view;
    }
}
