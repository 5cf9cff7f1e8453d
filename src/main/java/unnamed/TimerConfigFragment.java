/*
 * Fragment screen for configuring a reminder timer passed in through its arguments. onCreate reads
 * the TimerEntity parcel under "timer", inject pulls settings, presenter and reminder service from
 * the app component, and onViewCreated binds the views. It then adapts the name field to the
 * timer's type, fills the duration spinner with a preset list picked by type ordinal, and
 * preselects the timer's current duration. Start clicks go to TimerCreateClickListener, while
 * cancel sends an event and finishes the activity as cancelled. onViewCreated needs timer to be
 * non-null, so the fragment must be created with arguments holding it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaldalin.app.us.R;
import com.torvodor.app.database.TimerEntity;
import com.torvodor.app.types.TimerType;
import com.torvodor.app.ui.reminders.ReminderService;

import org.joda.time.Duration;
import org.joda.time.ReadableDuration;

public class TimerConfigFragment extends BaseFragment2 {

    /**
     * Offered only to the timer type with ordinal 1: fifteen and thirty minutes.
     */
    public static final Duration[] MINUTE_DURATIONS = {
            Duration.standardMinutes(15),
            Duration.standardMinutes(30)};

    /**
     * Fallback list for every ordinal other than 1 and 2: one to twelve whole hours.
     */
    public static final Duration[] HOUR_DURATIONS = {
            Duration.standardHours(1),
            Duration.standardHours(2),
            Duration.standardHours(3),
            Duration.standardHours(4),
            Duration.standardHours(5),
            Duration.standardHours(6),
            Duration.standardHours(7),
            Duration.standardHours(8),
            Duration.standardHours(9),
            Duration.standardHours(10),
            Duration.standardHours(11),
            Duration.standardHours(12)};

    /**
     * Offered only to the timer type with ordinal 2: one to four hours.
     */
    public static final Duration[] SHORT_HOUR_DURATIONS = {
            Duration.standardHours(1),
            Duration.standardHours(2),
            Duration.standardHours(3),
            Duration.standardHours(4)};

    /**
     * Filled in onCreate from the arguments and read in onViewCreated, which runs later in the
     * fragment lifecycle.
     */
    public TimerEntity timer;

    public TextView headerView;
    public EditText nameEdit;
    public Spinner durationSpinner;
    public Button startButton;
    public Button cancelButton;

    public AlarmSettings presenter;

    public ReminderService reminderService;

    @Override
    public void inject(ActivityComponent component) {
        AppComponent2 appComponent = (AppComponent2) component;
        // settings is inherited rather than declared here; onClickCancel uses it to send its
        // event.
        this.settings = appComponent.settingsProvider.get();
        this.presenter = appComponent.contextProvider.get();
        // The service obtained here is released in onDestroy.
        this.reminderService = appComponent.nfcReminderService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.reminder_config_timer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        headerView = (TextView) view.findViewById(R.id.timerHeader);
        nameEdit = (EditText) view.findViewById(R.id.timerName);
        durationSpinner = (Spinner) view.findViewById(R.id.timerDuration);
        startButton = (Button) view.findViewById(R.id.timerStartButton);
        cancelButton = (Button) view.findViewById(R.id.timerCancelButton);

        startButton.setOnClickListener(new TimerCreateClickListener(this));
        cancelButton.setOnClickListener(this::onClickCancel);

        // The stored label goes in first; an AUTOMATIC timer then replaces it with the fixed
        // scanSensor text and locks the field.
        nameEdit.setText(timer.label);

        if (timer.type == TimerType.AUTOMATIC) {
            headerView.setVisibility(View.GONE);
            nameEdit.setText(R.string.scanSensor);
            nameEdit.setEnabled(false);
        }

        // Glucose timers hide the name field entirely, although it still holds the label set
        // above.
        if (timer.type == TimerType.LOW_GLUCOSE || timer.type == TimerType.HIGH_GLUCOSE) {
            nameEdit.setVisibility(View.GONE);
        }

        final Activity context = getActivity();
        final Duration[] durations;
        // Timer types are told apart by their position in TimerType
        final int ordinal = timer.type.ordinal();
        // Example: ordinal 1 gets the two minute entries, ordinal 2 the four short hour entries,
        // and ordinal 0 or anything above 2 the twelve hourly entries.
        if (ordinal == 1)
            durations = MINUTE_DURATIONS;
        else if (ordinal == 2)
            durations = SHORT_HOUR_DURATIONS;
        else
            durations = HOUR_DURATIONS;

        TimerDurationAdapter durationAdapter = new TimerDurationAdapter(context, durations);
        durationSpinner.setAdapter(durationAdapter);
        // indexOf compares with equals, so a Duration of the same length matches; if
        // timer.duration is absent from the chosen list, -1 is passed on to setSelection.
        final int durationIndex = org.apache.commons.lang3.ArrayUtils.indexOf(durations, timer.duration);
        durationSpinner.setSelection(durationIndex);
    }

    public void onClickCancel(View v) {
        // The event goes out even when the fragment is no longer attached to an activity.
        settings.event("didPress_timer_create_cancel").send();

        Activity activity = getActivity();
        // getActivity returns null once the fragment is detached, and then only the event above
        // takes effect.
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        reminderService.dispose();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        // Without arguments timer stays null.
        if (bundle != null)
            timer = bundle.getParcelable("timer");
    }

    /**
     * Adapter over a fixed Duration array; each row shows the duration in a single unit.
     */
    public static class TimerDurationAdapter extends BaseSpinnerAdapter {

        public final Duration[] durations;

        public TimerDurationAdapter(Context context, Duration[] durations) {
            super(context);
            this.durations = durations;
        }

        @Override
        public View createView(int position, ViewGroup parent) {
            return inflater.inflate(R.layout.spinneritem_large, parent, false);
        }

        @Override
        public void populateView(Object item, int position, View view) {
            final ReadableDuration durationItem = (Duration) item;
            TextView text = (TextView) view.findViewById(android.R.id.text1);

            final Resources resources = context.getResources();
            final Duration duration = durationItem.toDuration();
            // Each of these is the whole length in that unit, not a remainder: 30 minutes gives
            // hours 0 and minutes 30, while 90 minutes would give hours 1 and minutes 90.
            final int hours = (int) duration.getStandardHours();
            final int minutes = (int) duration.getStandardMinutes();
            final int seconds = (int) duration.getStandardSeconds();
            final String formatted;
            // Only the largest nonzero unit is shown: 2 hours uses abbrevDurationHrs with quantity
            // 2, and 15 minutes falls through to abbrevDurationMins with 15.
            if (hours != 0)
                formatted = resources.getQuantityString(R.plurals.abbrevDurationHrs, hours, hours);
            else if (minutes != 0)
                formatted = resources.getQuantityString(R.plurals.abbrevDurationMins, minutes, minutes);
            else
                formatted = resources.getQuantityString(R.plurals.abbrevDurationSecs, seconds, seconds);
            text.setText(formatted);
        }

        @Override
        public View createDropDownView(LayoutInflater inflater, int position, ViewGroup parent) {
            // The dropdown rows use the same layout as the closed spinner view.
            return inflater.inflate(R.layout.spinneritem_large, parent, false);
        }

        @Override
        public int getCount() {
            return durations.length;
        }

        @Override
        public Object getItem(int i) {
            return durations[i];
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0, so ids cannot tell entries apart.
            return 0;
        }
    }

}
