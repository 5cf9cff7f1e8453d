/*
 * A settings screen for one alarm that is passed in through the fragment arguments under "alarm".
 * onCreate reads that alarm, inject supplies the reminder service, and onViewCreated binds the
 * widgets and fills them from the alarm, so those must run first. The name field's validity
 * enables or disables Done. The repeat switch and all eight day boxes share one change handler
 * that keeps "repeat all" in step with the days. Done writes the edits back into the same alarm
 * object, schedules it, sets the activity result and finishes the activity.
 */
package unnamed;

import io.reactivex.rxjava3.disposables.Disposable;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.jaldalin.app.us.R;
import com.torvodor.app.database.AlarmEntity;
import com.torvodor.app.ui.reminders.ReminderService;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.regex.Pattern;

import org.joda.time.LocalTime;

public class AlarmConfigFragment extends BaseFragment2 implements CompoundButton.OnCheckedChangeListener, TimePickerDialog.OnTimeSetListener {

    /**
     * The widget fields are bound in onViewCreated and are read by the handlers below.
     */
    public EditText nameEditText;
    public TextView timeTextView;
    public SwitchCompat repeatSwitch;
    public LinearLayout repeatTable;
    public CheckBox repeatAllCheckBox;
    public CheckBox mondayCheckBox;
    public CheckBox tuesdayCheckBox;
    public CheckBox wednesdayCheckBox;
    public CheckBox thursdayCheckBox;
    public CheckBox fridayCheckBox;
    public CheckBox saturdayCheckBox;
    public CheckBox sundayCheckBox;
    public Button cancelButton;
    public Button doneButton;
    public ScrollView configScrollView;

    /**
     * Holds the name-validation stream; onDestroyView disposes it.
     */
    public Disposable subscription;

    /**
     * Matches any single non-word character; updateTimeText splits on it to find runs such as "7",
     * "05" and "PM" in "7:05 PM".
     */
    public static final Pattern nonWordPattern = Pattern.compile("\\W");

    /**
     * The time that is shown and saved on Done. It starts as the alarm's time and onTimeSet
     * replaces it; the picker reads it, so it must be non-null before the time is tapped.
     */
    public LocalTime selectedTime;

    /**
     * Edited in place: Done overwrites its fields before it is handed to the reminder service.
     */
    public AlarmEntity alarm;

    public ReminderService reminderService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without being attached, because the fragment manager adds it to the
        // container.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.reminder_config_alarm, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        if(v != null) {
            nameEditText = (EditText) v.findViewById(R.id.alarmName);
            timeTextView = (TextView) v.findViewById(R.id.alarmTime);
            repeatSwitch = (SwitchCompat) v.findViewById(R.id.alarmRepeatSwitch);
            repeatTable = (LinearLayout) v.findViewById(R.id.alarmRepeatTable);
            repeatAllCheckBox = (CheckBox) v.findViewById(R.id.alarmRepeatAll);
            mondayCheckBox = (CheckBox) v.findViewById(R.id.alarmRepeatMon);
            tuesdayCheckBox = (CheckBox) v.findViewById(R.id.alarmRepeatTues);
            wednesdayCheckBox = (CheckBox) v.findViewById(R.id.alarmRepeatWed);
            thursdayCheckBox = (CheckBox) v.findViewById(R.id.alarmRepeatThur);
            fridayCheckBox = (CheckBox) v.findViewById(R.id.alarmRepeatFri);
            saturdayCheckBox = (CheckBox) v.findViewById(R.id.alarmRepeatSat);
            sundayCheckBox = (CheckBox) v.findViewById(R.id.alarmRepeatSun);
            cancelButton = (Button) v.findViewById(R.id.alarmCancelButton);
            doneButton = (Button) v.findViewById(R.id.alarmDoneButton);
            configScrollView = (ScrollView) v.findViewById(R.id.scrollViewAlarmConfig);
        }
        // The time opens a time picker starting at the selected time.
        timeTextView.setOnClickListener(view -> TimePickerDialog.newInstance(this, selectedTime.getHourOfDay(),
                selectedTime.getMinuteOfHour(), android.text.format.DateFormat.is24HourFormat(getContext()))
                .show(getParentFragmentManager(), "timePicker"));
        cancelButton.setOnClickListener(this::onButtonClick);
        doneButton.setOnClickListener(this::onButtonClick);
        // Appending and then selecting all lets the first keystroke replace the old label.
        nameEditText.append(alarm.label);
        nameEditText.selectAll();
        // Each emitted text is mapped through isValidName, and the resulting boolean enables or
        // disables Done; stream errors go to the shared error consumer.
        subscription = new TextViewTextObservable(nameEditText)
                .map(AnnotationReader::isValidName)
                .subscribe(doneButton::setEnabled, Functions.ERROR_CONSUMER);
        // The assignment inside the call sets selectedTime before it is formatted.
        updateTimeText(selectedTime = alarm.alarmTime);
        // The listener is attached before setChecked, so a state change runs the default case of
        // onCheckedChanged. The explicit visibility lines below cover the case where the switch
        // already had that state and no callback fired.
        repeatSwitch.setOnCheckedChangeListener(this);
        repeatSwitch.setChecked(alarm.isRepeating());
        boolean checked = alarm.isRepeating();
        repeatTable.setVisibility(checked ? View.VISIBLE : View.GONE);
        configScrollView.setScrollbarFadingEnabled(!checked);
        // The day listeners are attached before the days are set, so each change runs the
        // repeat-all sync. Once the seventh day is ticked, "repeat all" becomes ticked without its
        // own case running.
        repeatAllCheckBox.setOnCheckedChangeListener(this);
        mondayCheckBox.setOnCheckedChangeListener(this);
        tuesdayCheckBox.setOnCheckedChangeListener(this);
        wednesdayCheckBox.setOnCheckedChangeListener(this);
        thursdayCheckBox.setOnCheckedChangeListener(this);
        fridayCheckBox.setOnCheckedChangeListener(this);
        saturdayCheckBox.setOnCheckedChangeListener(this);
        sundayCheckBox.setOnCheckedChangeListener(this);
        mondayCheckBox.setChecked(alarm.repeatMonday);
        tuesdayCheckBox.setChecked(alarm.repeatTuesday);
        wednesdayCheckBox.setChecked(alarm.repeatWednesday);
        thursdayCheckBox.setChecked(alarm.repeatThursday);
        fridayCheckBox.setChecked(alarm.repeatFriday);
        saturdayCheckBox.setChecked(alarm.repeatSaturday);
        sundayCheckBox.setChecked(alarm.repeatSunday);
    }

    @Override
    public void onDestroyView() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
        reminderService.dispose();
        super.onDestroyView();
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // The picker's seconds are ignored, so the stored time always has zero seconds.
        updateTimeText(selectedTime = new LocalTime(hourOfDay, minute));
    }

    @Override
    public void inject(ActivityComponent component) {
        // The cast throws ClassCastException unless the component is an AppComponent2.
        AppComponent2 appComponent = (AppComponent2) component;
        settings = appComponent.settingsProvider.get();
        reminderService = appComponent.nfcReminderService();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Switch cases match by value, so the default branch takes the repeat switch and any
        // unlisted id. While the table is shown, scrollbar fading is turned off so the bars stay
        // visible.
        switch (compoundButton.getId()) {
            default:
                repeatTable.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                configScrollView.setScrollbarFadingEnabled(!isChecked);
                break;
            // Each day's setChecked call fires that day's listener and re-enters this method,
            // which runs the sync at the end each time.
            case R.id.alarmRepeatAll:
                mondayCheckBox.setChecked(isChecked);
                tuesdayCheckBox.setChecked(isChecked);
                wednesdayCheckBox.setChecked(isChecked);
                thursdayCheckBox.setChecked(isChecked);
                fridayCheckBox.setChecked(isChecked);
                fridayCheckBox.setChecked(isChecked);
                saturdayCheckBox.setChecked(isChecked);
                sundayCheckBox.setChecked(isChecked);
                break;
            // Each day case sets the box to the state it already has. CompoundButton ignores that
            // as no change, so the handler does not recurse.
            case R.id.alarmRepeatMon:
                mondayCheckBox.setChecked(isChecked);
            break;
            case R.id.alarmRepeatTues:
                tuesdayCheckBox.setChecked(isChecked);
                break;
            case R.id.alarmRepeatWed:
                wednesdayCheckBox.setChecked(isChecked);
                break;
            case R.id.alarmRepeatThur:
                thursdayCheckBox.setChecked(isChecked);
                break;
            case R.id.alarmRepeatFri:
                fridayCheckBox.setChecked(isChecked);
                break;
            case R.id.alarmRepeatSat:
                saturdayCheckBox.setChecked(isChecked);
                break;
            case R.id.alarmRepeatSun:
                sundayCheckBox.setChecked(isChecked);
                break;
        }
        // The listener is removed during this update so that the repeat-all case does not run.
        // Otherwise unticking Monday would untick "repeat all", and that would then untick every
        // other day.
        if (!repeatAllCheckBox.isChecked() && allRepeatDaysChecked()) {
            repeatAllCheckBox.setOnCheckedChangeListener(null);
            repeatAllCheckBox.setChecked(true);
            repeatAllCheckBox.setOnCheckedChangeListener(this);
        } else if (repeatAllCheckBox.isChecked() && !allRepeatDaysChecked()) {
            repeatAllCheckBox.setOnCheckedChangeListener(null);
            repeatAllCheckBox.setChecked(false);
            repeatAllCheckBox.setOnCheckedChangeListener(this);
        }
    }

    /**
     * True only when all seven day boxes are ticked.
     */
    public final boolean allRepeatDaysChecked() {
        return mondayCheckBox.isChecked() && tuesdayCheckBox.isChecked() && wednesdayCheckBox.isChecked()
                && thursdayCheckBox.isChecked() && fridayCheckBox.isChecked() && saturdayCheckBox.isChecked()
                && sundayCheckBox.isChecked();
    }

    public final void updateTimeText(LocalTime time) {
        // A null time leaves the displayed text as it was.
        if (time != null) {
            String timeText = net.danlew.android.joda.DateUtils.formatDateTime(getContext(), time, 1);
            // The spans are placed at offsets found in the original text but applied to its
            // lower-cased copy.
            SpannableStringBuilder timeSpannable = new SpannableStringBuilder(timeText.toLowerCase());
            int start = 0;
            // Searching from the end of the previous match lets repeated numbers be told apart.
            // For "10:10", the first "10" is found at 0 and start becomes 2, so the second "10" is
            // found at 3.
            for (String number : nonWordPattern.split(timeText)) {
                int index = timeText.indexOf(number, start);
                timeSpannable.setSpan(new UnderlineSpan(), index, index + number.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                start = index + number.length();
            }
            timeTextView.setText(timeSpannable, TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the alarm stays null.
        if (getArguments() != null) { // Sometimes the fragment is created w/o the init args
            alarm = getArguments().getParcelable("alarm");
        }
    }

    /**
     * Cancel leaves the alarm as it was. Done stores the name, time and repeat days (none when
     * repeat is off), switches the alarm on and schedules it.
     */
    public void onButtonClick(View button) {
        // A fragment that is detached from its activity does nothing and sets no result.
        if (getActivity() == null) {
            return;
        }
        if (button == doneButton) {
            // When repeat is off, every day is saved as false, whatever the boxes show.
            boolean repeat = repeatSwitch.isChecked();
            alarm.label = nameEditText.getText().toString();
            alarm.alarmTime = selectedTime;
            alarm.repeatMonday = repeat && mondayCheckBox.isChecked();
            alarm.repeatTuesday = repeat && tuesdayCheckBox.isChecked();
            alarm.repeatWednesday = repeat && wednesdayCheckBox.isChecked();
            alarm.repeatThursday = repeat && thursdayCheckBox.isChecked();
            alarm.repeatFriday = repeat && fridayCheckBox.isChecked();
            alarm.repeatSaturday = repeat && saturdayCheckBox.isChecked();
            alarm.repeatSunday = repeat && sundayCheckBox.isChecked();
            // The alarm is switched on and its expiry cleared before updateReminder, so the
            // scheduled reminder uses these values.
            alarm.enabled = true;
            alarm.expireDateTime = null;
            reminderService.updateReminder(getActivity(), alarm);
            getActivity().setResult(android.app.Activity.RESULT_OK);
        } else {
            getActivity().setResult(android.app.Activity.RESULT_CANCELED);
        }
        getActivity().finish();
    }
}
