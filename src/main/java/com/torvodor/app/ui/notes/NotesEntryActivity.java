/*
 * Runs the screen for adding or editing a single note that can hold food, insulin (typed doses or
 * one recorded pen dose), exercise and a free-text comment, optionally tied to a glucose reading.
 * onCreate reads the launching intent's action and extras, fills the widgets from any existing
 * note and wires RxJava streams that drive visibility, input validation and the done/discard
 * actions, keeping every subscription in one shared list. Checkbox, spinner, picker and text
 * listeners set the per-section change flags and then call updateDoneButton, which decides from
 * those flags whether the note can be saved. collectNote reads the widgets back into a new
 * NoteEntity; the back button and the merged done/discard clicks both work from that result.
 * Choosing another pen goes through a separate pen-list activity whose reply arrives in
 * onActivityResult under request code 100.
 */
package com.torvodor.app.ui.notes;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.core.Observable;

import kotlin.jvm.internal.Intrinsics;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jaldalin.app.us.R;
import com.jaldalin.penabstractionservice.constants.PenDoseErrors;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.database.pas.PenDoseEntity;
import com.torvodor.app.insulinpens.InsulinPenUtils;
import com.torvodor.app.types.CarbohydrateUnit;
import com.torvodor.app.types.DoseType;
import com.torvodor.app.types.ExerciseType;
import com.torvodor.app.types.FoodType;
import com.torvodor.app.types.GlucoseState;
import com.torvodor.app.types.PassingObjects;
import com.torvodor.app.types.SaveDiscardDialogSetup;
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity;
import com.torvodor.app.ui.widget.GlucoseStateLayout;
import com.torvodor.app.ui.widget.GlucoseTrendView;

import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.maybe.MaybeCallbackObserver;
import io.reactivex.rxjava3.internal.operators.observable.ObservableRefCount;

import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.Range;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import unnamed.CarbsErrorConsumer;
import unnamed.DoseTypeSelectedConsumer;
import unnamed.ItemSelectionObservable;
import unnamed.BlankTextFunction;
import unnamed.CarbsTextChangedConsumer;
import unnamed.DoubleRangeFilter;
import unnamed.ErrorLogConsumer;
import unnamed.NoteFormatter;
import unnamed.MinutesChangedListener;
import unnamed.DoneNoteFunction;
import unnamed.TextViewTextObservable;
import unnamed.FastInsulinCheckedConsumer;
import unnamed.DoneClickFunction;
import unnamed.DiscardClickFunction;
import unnamed.CarbRangeFunction;
import unnamed.CarbUnitSetter;
import unnamed.MatcherMatchesFunction;
import unnamed.Logger;
import unnamed.FastInsulinValidFunction;
import unnamed.SlowInsulinValidFunction;
import unnamed.DoseErrorClickListener;
import unnamed.NoteActionFunction;
import unnamed.ActivityComponent;
import io.reactivex.rxjava3.functions.Function;
import unnamed.CarbInputFiltersFunction;
import unnamed.CarbUnitInputFunction;
import unnamed.AppComponent2;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import unnamed.NotesVisibilityConsumer;
import unnamed.DoseTypeErrorConsumer;
import unnamed.GlucoseDisplaySettings;
import unnamed.CarbsErrorCombiner;
import unnamed.ExerciseTypeValidFunction;
import unnamed.GlucoseConfig;
import unnamed.SlowInsulinCheckedConsumer;
import unnamed.SaveNoteAction;
import unnamed.DiscardNoteAction;
import unnamed.HoursChangedListener;
import io.reactivex.rxjava3.exceptions.Exceptions;
import unnamed.NoteActionErrorConsumer;
import unnamed.CarbsErrorFunction;
import unnamed.EnumSpinnerAdapter;
import unnamed.CheckStateFunction;
import unnamed.ExerciseCheckedConsumer;
import unnamed.FoodCheckedErrorConsumer;
import unnamed.StyledEnumAdapter;
import unnamed.CarbsValueFunction;
import unnamed.CarbsPatternCombiner;
import unnamed.NoteActionConsumer;
import unnamed.CarbUnitLabelFunction;
import unnamed.ColorUtils;

import unnamed.SlowInsulinErrorConsumer;
import unnamed.CarbsValueCheckFunction;
import unnamed.DoseTypeAdapter;
import unnamed.AnnotationReader;
import unnamed.ViewLifecycle;
import unnamed.DiscardNoteFunction;
import unnamed.FoodTypeFormatter;
import net.danlew.android.joda.DateUtils;
import unnamed.AlarmSettingsBase;
import unnamed.CarbInputFiltersConsumer;
import unnamed.FoodTypeSelectedListener;
import unnamed.ActivationResult;
import unnamed.FastInsulinErrorConsumer;
import unnamed.ExerciseTypeAdapter;
import unnamed.DecimalPatternFunction;
import unnamed.CarbUnitInputConsumer;
import unnamed.ExerciseIntensitySelectedListener;
import unnamed.VisibilityConsumer;
import unnamed.FoodTypeValidFunction;
import unnamed.InputTextWatcher;
import unnamed.StringConcat;
import javax.inject.Provider;

public class NotesEntryActivity extends AlarmSettingsBase {
    /**
     * Accepts optional digits, then at most one separator ('.', ',' or the Unicode Arabic decimal
     * separator U+066B) followed by at most one digit. Example: "12", "12.5", "3," and "" all
     * match, while "1.25" fails because two digits follow the separator. It is identical to the
     * pattern CarbsValidation.forUnit uses for its ordinal-1 unit.
     */
    public static final Pattern decimalPattern = Pattern.compile("^\\d*([.,\u066B]\\d?)?$");

    public ViewGroup noteDetailHeader, foodCarbGroup, foodGroup, insulinValuesGroup, insulinHeaderGroup, rapidInsulinHeader, rapidInsulinValue, rapidInsulinGroup, slowInsulinHeader, slowInsulinValue, slowInsulinGroup;
    public ViewGroup exerciseGroup, exerciseTimeGroup;
    public LinearLayout noteDetail, doseErrorHeader;
    public CheckBox foodCheckBox, fastInsulinCheckBox, slowInsulinCheckBox, exerciseCheckBox;
    public Spinner foodTypeSpinner, doseTypeSpinner, insulinTypeSpinner, exerciseIntensitySpinner;
    public NumberPicker hoursPicker, minutesPicker;

    public TextView carbTypeText, deviceText, unitText, insulinTypeHeader, noteHeaderTitle, toolbarTitle, noteTime, noteDate, scanResultTime, scanResultDate;

    public NoteEntity note;
    public EditText foodCarbsField, commentField, rapidInsulinField, slowInsulinField;
    public Button discardButton, doneButton;
    public ImageView naiIcon;
    public GlucoseStateLayout scanResultState;
    public GlucoseTrendView scanResultTrend;
    public float servingSize;

    public StyledEnumAdapter<DoseType> doseTypeAdapter;
    public EnumSpinnerAdapter<FoodType> foodTypeAdapter;
    public EnumSpinnerAdapter<ExerciseType> exerciseTypeAdapter;
    public DateTime dateTime;
    public ActivationResult<DateTime> realtimeGlucose;
    public boolean associatedToScan;

    /**
     * Both subjects start at NONE, so the streams mapped from them emit at once on subscribe and
     * the dependent views get an initial state before the user picks anything.
     */
    public final BehaviorSubject<ExerciseType> exerciseTypeSubject = BehaviorSubject.createDefault(ExerciseType.NONE);
    public final BehaviorSubject<FoodType> foodTypeSubject = BehaviorSubject.createDefault(FoodType.NONE);

    public Provider<Float> defaultServingSize;

    public GlucoseDisplaySettings glucoseReading;
    /**
     * Replaced in onCreate by a one-item stream of the note's stored unit when an existing food
     * note has one, so labels, input filters and validation then follow the saved unit rather than
     * the value supplied by injection.
     */
    public Observable<CarbohydrateUnit> carbUnitStream;

    /**
     * These hold the shared, replayed checkbox streams built in onCreate; the insulin pair is only
     * assigned when the note has no pen dose, and it is only read in that same case.
     */
    public Observable<Boolean> fastInsulinValid;
    public Observable<Boolean> slowInsulinValid;
    public Observable<Boolean> foodValid;

    // Changed states
    public boolean penChanged = false;
    public boolean foodChanged = false;
    public boolean exerciseChanged = false;
    public boolean commentChanged = false;
    /**
     * isValid, isDoseValid and isTimeValid all start true and are only read by updateDoneButton;
     * in this file they are never changed, so any change to them comes from code outside the shown
     * methods.
     */
    public boolean isValid = true;
    public boolean isDoseValid = true;
    public boolean isTimeValid = true;
    public boolean fastInsulinChanged = false, slowInsulinChanged = false;
    /**
     * Set only for a new note (no note passed in): they mark that the food or exercise checkbox is
     * ticked, which alone is enough to enable the done button.
     */
    public boolean hasExerciseNote = false, hasFoodNote = false;
    /**
     * Pen dose returned by the pen-list activity; non-null only after a result, and used by
     * collectNote, updatePenChanged and the spinner touch listener.
     */
    public PenDoseEntity selectedPenDose = null;
    public AlertDialog errorDialog = null;
    public AlertDialog dialogBack = null;
    public AlertDialog dialogOk = null;

    public boolean isEditing = false;

    //booleans to check pen or dose error
    public boolean hasPenDose = false;
    public boolean hasDoseError = false;

    /**
     * Every subscription made by this activity, including the carb-unit observer from collectNote,
     * is added here and disposed together in onDestroy.
     */
    public final ArrayList<Disposable> disposables = new ArrayList<>();

    /**
     * Copies services out of the component, most resolved once with get(); a few fields keep the
     * Provider or subject itself, so their values are read later at each use. The cast means this
     * only works when the supplied component is an AppComponent2.
     */
    @Override
    public void injectDependencies(ActivityComponent component) {
        AppComponent2 appComponent = (AppComponent2) component;
        hipaaConsentType = appComponent.urgentLowAlarmProvider.get();
        rweConsentType = appComponent.predictiveAlarmProvider.get();
        navigator = appComponent.sessionProvider.get();
        clock = appComponent.contextProvider.get();
        layoutHolder = appComponent.clockFormatProvider.get();
        scanSoundState = appComponent.scanSoundValueProvider;
        agreementRepository = appComponent.tokenProvider.get();
        pendingCountState = appComponent.snoozeMinutesProvider.get();
        highThreshold = appComponent.highThresholdProvider.get();
        lastAgreementCheckTime = appComponent.timestampProvider.get();
        launchIntentSubject = appComponent.intentProvider;
        agreementStatusSubject = appComponent.dataStoreProvider;
        pendingAgreementMap = appComponent.alarmMapProvider;
        alarmsEnabledStore = appComponent.connectedProvider.get();
        networkTimeEnabledSubject = appComponent.sensorActiveProvider;
        lastSyncTime = appComponent.startTimeProvider.get();
        lastScanTime = appComponent.endTimeProvider.get();
        glucoseUnitState = appComponent.unitProvider;
        userSession = appComponent.userProvider.get();
        analytics = appComponent.settingsProvider.get();
        scanController = appComponent.alarmServiceProvider.get();
        notifier = appComponent.notifierProvider.get();
        alarmManagerWrapper = appComponent.alarmManagerWrapperProvider.get();
        glucoseReading = appComponent.glucoseDisplayProvider.get();
        carbUnitStream = appComponent.carbUnitRxProvider.get();
        defaultServingSize = appComponent.lowLimitValueProvider;
    }

    /**
     * Builds an ACTION_EDIT intent, which makes onCreate treat the screen as editing and start
     * with the done button enabled. A null scanResult still stores the key, so onCreate first
     * falls back to the current time and then takes the note's own timestamp.
     */
    public static Intent createEditIntent(Context context, NoteEntity note, ActivationResult<DateTime> scanResult) {
        Intent intent = new Intent(context, NotesEntryActivity.class);
        intent.setAction(Intent.ACTION_EDIT);
        intent.putExtra("com.jaldalin.app.us.extras.NOTE", note);
        intent.putExtra("com.jaldalin.app.us.extras.REALTIME_GLUCOSE", scanResult);
        return intent;
    }

    /**
     * Sets commentChanged or foodChanged after each edit by comparing the whole current text with
     * the starting text, so typing a character and deleting it again clears the flag. A null
     * originalText never counts as a change.
     */
    public class ChangeTextWatcher implements TextWatcher {
        public final String originalText;
        public boolean isComment;

        public ChangeTextWatcher(final String originalText, Boolean isComment) {
            this.isComment = isComment;
            this.originalText = originalText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: with originalText "" a typed "a" makes changed true; deleting it back to ""
            // makes changed false again before updateDoneButton runs.
            final String text = s.toString();
            final boolean changed = originalText != null && !originalText.equals(text);
            if (isComment) {
                commentChanged = changed;
            } else {
                foodChanged = changed;
            }
            updateDoneButton();
        }
    }

    /**
     * Builds a validity stream for one insulin field from its trimmed text: the blank check and
     * the decimal-pattern match are combined with allOf, and that result is combined with anyOf
     * against the checkbox stream mapped by CheckStateFunction. Intrinsics.checkNotNullParameter
     * throws if field is null.
     */
    public static Observable<Boolean> createFieldValidity(Observable<Boolean> checkBoxStream, EditText field) {
        Intrinsics.checkNotNullParameter(field, "$this$textChanges");
        Observable<String> textChanges = new TextViewTextObservable(field)
                .map(CharSequence::toString)
                .map(String::trim);

        Observable<Boolean> empty = textChanges.map(BlankTextFunction.INSTANCE);
        Observable<Boolean> matches = textChanges.map(DecimalPatternFunction.INSTANCE).map(MatcherMatchesFunction.INSTANCE);
        return ColorUtils.anyOf(ColorUtils.allOf(empty, matches), checkBoxStream.map(CheckStateFunction.INSTANCE));
    }

    /**
     * Bundles the carb limits for one unit: the allowed value range, the regular expression the
     * trimmed text must match and the string resource used as the error message.
     */
    public static class CarbsValidation {
        public final int errorResId;
        public final Range<Double> valueRange;
        public final String pattern;

        /**
         * The digits argument is accepted but not stored; only range, pattern and error resource
         * reach the fields.
         */
        public CarbsValidation(int digits, Range<Double> valueRange, String pattern, int errorResId) {
            this.valueRange = valueRange;
            this.pattern = pattern;
            this.errorResId = errorResId;
        }

        /**
         * A null unit is replaced by GRAMS before the ordinal test. Only the constant at ordinal 1
         * gets the servings range with the one-decimal pattern; every other unit gets the grams
         * range with a 1-to-3-digit pattern, so "120" passes and "1200" or "12.5" fail there.
         */
        public static CarbsValidation forUnit(CarbohydrateUnit unit) {
            if (ObjectUtils.defaultIfNull(unit, CarbohydrateUnit.GRAMS).ordinal() != 1) {
                return new CarbsValidation(R.string.editTextDigitsDecimalSeparators, GlucoseConfig.CarbRanges.gramsRange,
                    "^\\d{1,3}$", R.string.carbsGramsError);
            } else {
                return new CarbsValidation(R.string.editTextDigitsDecimalSeparators, GlucoseConfig.CarbRanges.servingsRange,
                        "^\\d*([.,\u066B]\\d?)?$", R.string.carbsServingsError);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every findViewById below needs this layout set first, otherwise the lookups return null.
        setContentView(R.layout.noteentry_activity);

        scanResultState = findViewById(R.id.scanResultState);
        scanResultTrend = findViewById(R.id.scanResultTrend);
        scanResultTime = findViewById(R.id.scanResultTime);
        noteTime = findViewById(R.id.noteTime);
        scanResultDate = findViewById(R.id.scanResultDate);
        noteDate = findViewById(R.id.noteDate);
        naiIcon = findViewById(R.id.ic_nai);
        insulinTypeHeader = findViewById(R.id.txt_insulin_type_header);
        deviceText = findViewById(R.id.txt_device);
        unitText = findViewById(R.id.txt_unit);
        insulinValuesGroup = findViewById(R.id.group_insulin_values);
        insulinHeaderGroup = findViewById(R.id.group_insulin_header);
        insulinTypeSpinner = findViewById(R.id.spinner_insulin_type);
        doseTypeSpinner = findViewById(R.id.spinner_prime_type);
        noteDetail = findViewById(R.id.note_detail);

        foodCheckBox = findViewById(R.id.cbox_food_note);
        foodGroup = findViewById(R.id.group_food);
        foodCarbGroup = findViewById(R.id.foodCarbGroup);
        foodTypeSpinner = findViewById(R.id.spinner_food_type);
        foodCarbsField = findViewById(R.id.etext_food_carbs);
        carbTypeText = findViewById(R.id.text_carb_type);

        fastInsulinCheckBox = findViewById(R.id.cbox_fast_insulin_note);
        rapidInsulinGroup = findViewById(R.id.rapidInsulinGroup);
        rapidInsulinField = findViewById(R.id.rapidInsulinField);
        rapidInsulinHeader = findViewById(R.id.rapid_insulin_group_header);
        rapidInsulinValue = findViewById(R.id.rapid_insulin_group_value);

        slowInsulinCheckBox = findViewById(R.id.cbox_slow_insulin_note);
        slowInsulinGroup = findViewById(R.id.slowInsulinGroup);
        slowInsulinField = findViewById(R.id.slowInsulinField);
        slowInsulinHeader = findViewById(R.id.slow_insulin_group_header);
        slowInsulinValue = findViewById(R.id.slow_insulin_group_value);

        exerciseCheckBox = findViewById(R.id.cbox_exercise_note);
        exerciseGroup = findViewById(R.id.group_exercise);
        exerciseTimeGroup = findViewById(R.id.exerciseTimeGroup);
        exerciseIntensitySpinner = findViewById(R.id.spinner_exercise_intensity);
        hoursPicker = findViewById(R.id.picker_exercise_hours);
        minutesPicker = findViewById(R.id.picker_exercise_minutes);

        commentField = findViewById(R.id.etext_note_comments);
        discardButton = findViewById(R.id.note_discard);
        doneButton = findViewById(R.id.note_done);

        noteDetailHeader = findViewById(R.id.notedetail_header);
        noteHeaderTitle = findViewById(R.id.noteHeaderTitle);

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar_center);
        toolbarTitle = findViewById(R.id.toolbar_actionbar_text_view);

        //reference to error dose header
        doseErrorHeader = findViewById(R.id.dose_error_header);

        // Done button should be enabled on user interaction
        doneButton.setEnabled(false);

        // Picker values are saved and restored manually
        hoursPicker.setSaveFromParentEnabled(false);
        minutesPicker.setSaveFromParentEnabled(false);

        // A missing action leaves isEditing false and keeps the title set by the layout;
        // ACTION_INSERT and any other action take the add-note path.
        String intentAction = getIntent().getAction();
        if (intentAction != null) {
            switch (intentAction) {
                case Intent.ACTION_EDIT:
                    isEditing = true;
                    toolbarTitle.setText(getString(R.string.editNote));
                    // re enable the done button because we're editing
                    doneButton.setEnabled(true);
                    break;
                case Intent.ACTION_INSERT:
                default: {
                    isEditing = false;
                    toolbarTitle.setText(getString(R.string.addNote));
                    break;
                }
            }
        }

        // The three extras are read in a fixed order and each later one overrides dateTime:
        // DATE_TIME first, then the glucose reading's time (or the current time if that extra is
        // present but null), and finally the existing note's own timestamp in its stored zone.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("com.jaldalin.app.us.extras.DATE_TIME")) {
                dateTime = (DateTime) extras.getSerializable("com.jaldalin.app.us.extras.DATE_TIME");
            }

            if (extras.containsKey("com.jaldalin.app.us.extras.REALTIME_GLUCOSE")) {
                realtimeGlucose = extras.getParcelable("com.jaldalin.app.us.extras.REALTIME_GLUCOSE");
                if (realtimeGlucose != null) {
                    dateTime = (DateTime)realtimeGlucose.readingTime;
                    associatedToScan = true;
                } else {
                    dateTime = DateTime.now().withZone(DateTimeZone.getDefault());
                }
            }

            if (extras.containsKey("com.jaldalin.app.us.extras.NOTE")) {
                note = extras.getParcelable("com.jaldalin.app.us.extras.NOTE");
                if (note != null) {
                    // The note's UTC millis are shown in the zone it was recorded in, not the
                    // device's current zone.
                    dateTime = new DateTime(note.timestampUTC).withZone(DateTimeZone.forID(note.timeZoneLocal));
                    associatedToScan = note.isAssociatedToScan;
                    // Editing an existing note turns discard into delete; the pen-dose block below
                    // overrides this text again with cancel.
                    discardButton.setText(R.string.delete);
                }
            }
        }

        // Stays DEFAULT unless one of the three filters below matches; DEFAULT means no banner.
        PenDoseErrors error = PenDoseErrors.DEFAULT;

        // hidden unless a resolvable dose error is found
        doseErrorHeader.setVisibility(View.GONE);

        // if the note has pen and error check if it is resolvable error.
        if (note != null && note.hasUnusablePenDose()) {

            PenDoseEntity penDoseEntity = note.penDoseEntity;
            ArrayList errorCode;

            // Let's check if can address the dose error issue.
            if (penDoseEntity != null) {
                // interrupted dose error.
                ArrayList<Integer> types = new ArrayList<>();
                types.add(2);
                types.add(0);
                types.add(5);

                errorCode = new ArrayList<>();
                error = PenDoseErrors.ST_INTERRUPTED_DOSE;

                // if it is not an interrupted dose error
                if (!penDoseEntity.matchesErrorFilter(types, errorCode, error)) {

                    // check if it is a big dose error
                    types.clear();
                    errorCode.clear();
                    types.add(2);
                    types.add(0);
                    types.add(5);
                    types.add(4);

                    error = PenDoseErrors.ST_BIG_DOSE;

                    if (!penDoseEntity.matchesErrorFilter(types, errorCode, error)) {

                        // check if it is a sensor error
                        types.clear();
                        errorCode.clear();
                        types.add(2);
                        types.add(0);
                        types.add(5);
                        types.add(4);

                        error = PenDoseErrors.ST_SENSOR_ERR;

                        // after all the checks we could not find
                        // a solution to display error. reset default.
                        if (!penDoseEntity.matchesErrorFilter(types, errorCode, error))
                            error = PenDoseErrors.DEFAULT;
                    }
                }
            }

            Object[] params = { error.toString() };
            Logger.tree.debug("Dose error : %s", params);
            // we have an solvable dose error. Display the banner.
            if (error != PenDoseErrors.DEFAULT) {
                Logger.tree.debug("Display error banner while editing the note");
                doseErrorHeader.setVisibility(View.VISIBLE);
                hasDoseError = true;

                doseErrorHeader.setOnClickListener(new DoseErrorClickListener(this));
            }
        }

        // A missing time is only logged here; later, collectNote for a new note calls getMillis on
        // dateTime and would throw NullPointerException if it is still null.
        if (dateTime == null) {
            Exception e = new Exception("mDateTime has not been set");
            Logger.tree.error(e);
        }

        if (note != null)
            hasPenDose = note.penDoseEntity != null;

        // With a glucose reading the scan header shows its state and trend; without one the scan
        // view is hidden and the plain note header is shown, titled from the pen dose when there
        // is one.
        if( scanResultState != null) {
            if( realtimeGlucose != null && glucoseReading != null && scanResultTrend != null && naiIcon!=null) {
                // Missing targets fall back to 0.0F, so the state is computed even when no low or
                // high target is stored.
                Float lowTarget = glucoseReading.low.get();
                Float highTarget = glucoseReading.high.get();
                GlucoseState glucoseState = GlucoseState.fromValue(
                        realtimeGlucose.glucoseValue,
                        lowTarget != null ? lowTarget : 0.0F,
                        highTarget != null ? highTarget : 0.0F,
                        glucoseReading.getUnit());

                scanResultState.setGlucoseState(glucoseState);
                scanResultTrend.setSensorGlucose(realtimeGlucose, glucoseReading);

                showDateTime( scanResultDate, scanResultTime, dateTime);

                if (!realtimeGlucose.isActionable)
                    naiIcon.setVisibility(View.VISIBLE);
            } else {
                scanResultState.setVisibility(View.GONE);
                noteDetailHeader.setVisibility(View.VISIBLE);
                updateDoseHeader();
                showDateTime( noteDate, noteTime, dateTime);
            }
        }

        // hasPenDose implies note is non-null, so the note dereference below is safe within this
        // branch.
        if(hasPenDose) {
            discardButton.setText(R.string.cancel);

            PenDoseEntity penDoseEntity = note.penDoseEntity;

            // The spinner holds exactly one entry, the brand of the current pen; touching it opens
            // the pen list instead of a dropdown.
            ArrayList<String> spinnerArray = new ArrayList<>();
            if (penDoseEntity != null)
                spinnerArray.add(InsulinPenUtils.INSTANCE.getBrandName(this, penDoseEntity.getInsulinBrand()));

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter(this, R.layout.insulin_edit_list_item, spinnerArray);
            insulinTypeSpinner.setAdapter(spinnerArrayAdapter);

            if (penDoseEntity != null) {
                int insulinTypeStringRes = penDoseEntity.getInsulinTypeStringRes(this);
                insulinTypeHeader.setText(getString(insulinTypeStringRes));
                deviceText.setText(penDoseEntity.getPenName());

                String unitTxt;
                if(hasDoseError) {
                    unitTxt = new StringBuilder()
                            .append("-- ")
                            .append(getBaseContext().getString(R.string.units_novo))
                            .toString();
                } else {
                    String unit = getBaseContext().getString(R.string.unit);
                    // Picks the plural label for values above one: 1 gives the singular "unit"
                    // string, 2.5 gives the plural one.
                    if (penDoseEntity.getValue() > 1) {
                        unit = getString(R.string.units_novo);
                    }
                    unitTxt = NoteFormatter.formatDose(penDoseEntity.getValue()) + " " + unit;
                }
                unitText.setText(unitTxt);
            }

            doseTypeAdapter = new DoseTypeAdapter(this, this, DoseType.class);
            doseTypeSpinner.setAdapter(doseTypeAdapter);
            // Selecting by ordinal relies on the adapter listing DoseType constants in enum order.
            if (note != null) {
                if (note.hasPenDose() && note.doseType != null)
                    doseTypeSpinner.setSelection(note.doseType.ordinal());
            } else {
                servingSize = defaultServingSize.get();
            }

            Intrinsics.checkNotNullParameter(doseTypeSpinner, "$this$itemSelections");
            // Each spinner selection is mapped back to its DoseType through the adapter and handed
            // to DoseTypeSelectedConsumer; the subscription is kept for disposal in onDestroy.
            Observable<DoseType> doseTypeSelections = new ItemSelectionObservable(doseTypeSpinner)
                    .map(doseTypeAdapter::getItem);
            disposables.add(doseTypeSelections
                    .subscribe(new DoseTypeSelectedConsumer(this), DoseTypeErrorConsumer.INSTANCE));

            // The listener consumes the touch, so the spinner's own dropdown never opens.
            insulinTypeSpinner.setOnTouchListener(penListTouchListener);
            insulinValuesGroup.setVisibility(View.VISIBLE);
            insulinHeaderGroup.setVisibility(View.VISIBLE);
            // Pen mode hides the manual fast and slow insulin rows and shows the pen dose rows
            // instead.
            rapidInsulinValue.setVisibility(View.GONE);
            rapidInsulinHeader.setVisibility(View.GONE);
            slowInsulinHeader.setVisibility(View.GONE);
            slowInsulinValue.setVisibility(View.GONE);
        }

        // Update food components
        {
            // Widgets are reset before the adapter and listeners are attached, so restoring from
            // the note below is the only source of their starting state.
            foodCheckBox.setChecked(false);
            foodTypeSpinner.setSelection(0);
            foodCarbsField.setText(null);
            foodCarbsField.addTextChangedListener(new InputTextWatcher());

            foodTypeAdapter = new FoodTypeFormatter(this, this, FoodType.class);
            foodTypeSpinner.setAdapter(foodTypeAdapter);

            if (this.note != null) {
                // A stored null serving size becomes 0.0f; a new note takes the injected default
                // instead.
                if (this.note.servingSize != null)
                    servingSize = this.note.servingSize;
                else
                    servingSize = 0.0f;
                if (note.hasFoodType()) {
                    foodCheckBox.setChecked(true);
                    foodTypeSpinner.setSelection(note.foodType.ordinal());
                    if (note.carbUnit != null) {
                        // Must run before the subscriptions below, which all read carbUnitStream
                        // when they are built.
                        carbUnitStream = Observable.just(note.carbUnit);
                    }
                }
            } else {
                servingSize = defaultServingSize.get();
            }

            foodTypeSpinner.setOnItemSelectedListener(new FoodTypeSelectedListener(this));

            // replay(1) with ObservableRefCount shares one checkbox subscription among all later
            // subscribers and hands each new one the latest checked state, so foodValid and the
            // visibility stream see the current value when they subscribe.
            Observable<Boolean> foodChecked = new ObservableRefCount<>(ColorUtils.checkedChanges(foodCheckBox)
                    .replay(1));

            disposables.add(foodChecked
                    .compose(ViewLifecycle.bind(foodCheckBox))
                    .subscribe(new NotesVisibilityConsumer(this), FoodCheckedErrorConsumer.INSTANCE));

            // Combines the checked state with whether the selected food type passes
            // FoodTypeValidFunction; the carb input group's visibility follows this stream, with
            // View.GONE as the hidden state.
            foodValid = ColorUtils.allOf(foodChecked, foodTypeSubject.map(FoodTypeValidFunction.INSTANCE));

            Intrinsics.checkNotNullParameter(foodCarbGroup, "$this$visibility");
            disposables.add(foodValid
                    .compose(ViewLifecycle.bind(foodCarbGroup))
                    .subscribe(new VisibilityConsumer<>(foodCarbGroup, View.GONE), Functions.ERROR_CONSUMER));

            disposables.add(carbUnitStream
                    .map(CarbInputFiltersFunction.INSTANCE)
                    .compose(ViewLifecycle.bind(foodCarbsField))
                    .subscribe(new CarbInputFiltersConsumer(this), Functions.ERROR_CONSUMER));

            // skip(1) drops the first emission so only later edits reach CarbsTextChangedConsumer.
            disposables.add(ColorUtils.textChanges(foodCarbsField).skip(1L)
                    .compose(ViewLifecycle.bind(foodCarbsField))
                    .subscribe(new CarbsTextChangedConsumer(this), Functions.ERROR_CONSUMER));

            disposables.add(carbUnitStream
                    .map(CarbUnitLabelFunction.INSTANCE)
                    .compose(ViewLifecycle.bind(carbTypeText))
                    .subscribe(carbTypeText::setText, Functions.ERROR_CONSUMER));

            disposables.add(carbUnitStream
                    .map(new CarbUnitInputFunction(this))
                    .compose(ViewLifecycle.bind(foodCarbsField))
                    .subscribe(new CarbUnitInputConsumer(this), Functions.ERROR_CONSUMER));
        }

        // Manual insulin entry is only set up when there is no pen dose; with a pen dose the fast
        // and slow streams stay null and are never used.
        if(!hasPenDose) {

            // Update insulin components
            {
                boolean hasFastDose = this.note != null && this.note.hasFastInsulinDose();
                boolean hasSlowDose = this.note != null && this.note.hasSlowInsulinDose();

                fastInsulinCheckBox.setChecked(hasFastDose);
                slowInsulinCheckBox.setChecked(hasSlowDose);

                rapidInsulinField.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.editTextDigitsDecimalSeparators)));
                rapidInsulinField.addTextChangedListener(new InputTextWatcher());

                slowInsulinField.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.editTextDigitsDecimalSeparators)));
                slowInsulinField.addTextChangedListener(new InputTextWatcher());

                // A stored dose of zero leaves the field blank while the checkbox stays ticked.
                if (hasFastDose && note.fastInsulinDose != 0) {
                    rapidInsulinField.setText(NoteFormatter.formatDose(note.fastInsulinDose.floatValue()));
                }

                if (hasSlowDose && note.slowInsulinDose != 0) {
                    slowInsulinField.setText(NoteFormatter.formatDose(note.slowInsulinDose.floatValue()));
                }

                // Shared and replayed like the food checkbox, because the same stream is read
                // again by createFieldValidity later in onCreate.
                Observable<Boolean> checkBoxSignal = new ObservableRefCount<>(ColorUtils.checkedChanges(fastInsulinCheckBox)
                        .replay(1));
                fastInsulinValid = checkBoxSignal;

                disposables.add(checkBoxSignal
                        .compose(ViewLifecycle.bind(rapidInsulinGroup))
                        .subscribe(new FastInsulinCheckedConsumer(this), Functions.ERROR_CONSUMER));

                checkBoxSignal = new ObservableRefCount<>(ColorUtils.checkedChanges(slowInsulinCheckBox)
                        .replay(1));
                slowInsulinValid = checkBoxSignal;

                disposables.add(checkBoxSignal
                        .compose(ViewLifecycle.bind(slowInsulinGroup))
                        .subscribe(new SlowInsulinCheckedConsumer(this), Functions.ERROR_CONSUMER));

                insulinValuesGroup.setVisibility(View.GONE);
                insulinHeaderGroup.setVisibility(View.GONE);
                rapidInsulinValue.setVisibility(View.VISIBLE);
                rapidInsulinHeader.setVisibility(View.VISIBLE);
                slowInsulinHeader.setVisibility(View.VISIBLE);
                slowInsulinValue.setVisibility(View.VISIBLE);
            }

        }

        // Exercise components
        {
            exerciseCheckBox.setChecked(false);
            exerciseIntensitySpinner.setSelection(0);

            // Hours run 0 to 12 and minutes 0 to 59, so the longest duration the pickers can show
            // is 12 * 60 + 59 = 779 minutes.
            setupDurationPicker(hoursPicker, 0, 12, 0, R.plurals.abbrevDurationHrs);
            setupDurationPicker(minutesPicker, 0, 59, 0, R.plurals.abbrevDurationMins);

            exerciseTypeAdapter = new ExerciseTypeAdapter(this, this, ExerciseType.class);
            exerciseIntensitySpinner.setAdapter(exerciseTypeAdapter);

            hoursPicker.setOnValueChangedListener(new HoursChangedListener(this));
            minutesPicker.setOnValueChangedListener(new MinutesChangedListener(this));

            if (note != null && note.hasExerciseIntensity()) {
                exerciseCheckBox.setChecked(true);
                exerciseIntensitySpinner.setSelection(note.exerciseIntensity.ordinal());
                // Splits stored minutes across the two pickers: 135 minutes gives 2 hours and 15
                // minutes.
                hoursPicker.setValue(note.exerciseMinutes / 60);
                minutesPicker.setValue(note.exerciseMinutes % 60);
            }

            exerciseIntensitySpinner.setOnItemSelectedListener(new ExerciseIntensitySelectedListener(this));

            Intrinsics.checkNotNullParameter(exerciseTimeGroup, "$this$visibility");
            // exerciseTypeSubject starts at NONE, so the time group's visibility is set right away
            // and then follows every intensity chosen.
            disposables.add(exerciseTypeSubject
                    .map(ExerciseTypeValidFunction.INSTANCE)
                    .compose(ViewLifecycle.bind(exerciseTimeGroup))
                    .subscribe(new VisibilityConsumer<>(exerciseTimeGroup, View.GONE), Functions.ERROR_CONSUMER));

            Observable<Boolean> exerciseSignal = new ObservableRefCount<>(ColorUtils.checkedChanges(exerciseCheckBox)
                    .replay(1));

            disposables.add(exerciseSignal
                    .compose(ViewLifecycle.bind(exerciseGroup))
                    .subscribe(new ExerciseCheckedConsumer(this), ErrorLogConsumer.INSTANCE));
        }

        // Comments
        {
            // Lets the comment wrap onto as many lines as it needs instead of scrolling sideways.
            commentField.setHorizontallyScrolling(false);
            commentField.setMaxLines(Integer.MAX_VALUE);

            commentField.setText(null);

            String originalText = "";
            if (this.note != null) {
                // The saved comment is written before the watcher is attached, so filling the
                // field does not itself mark the comment as changed.
                commentField.setText(this.note.comment);
                if (this.note.comment != null)
                    originalText = this.note.comment;
            }

            // A new note uses "" as the baseline, so any non-empty comment counts as a change.
            TextWatcher tw = new ChangeTextWatcher(originalText, true);

            commentField.addTextChangedListener(tw);
        }

        // Progress validity
        {
            /* Verify carb textbox input is valid when set for grams, servings, or invalid unit */
            Observable<String> textChanges = ColorUtils.textChanges(foodCarbsField)
                    .map(CharSequence::toString)
                    .map(String::trim);

            // The carbs streams are built from the raw trimmed text, separately from the skipped
            // stream above, so they also see the first text value.
            Observable carbsValue = textChanges.map(CarbsValueFunction.INSTANCE);
            Observable carbsValueValid = carbsValue.map(CarbsValueCheckFunction.INSTANCE);

            Function<CarbohydrateUnit, CarbsValidation> toValidation = CarbsValidation::forUnit;

            // combineLatest waits until both the text and the unit have emitted once, then
            // re-checks the text against the unit's pattern each time either changes.
            Observable carbsPatternValid = Observable.combineLatest(textChanges, carbUnitStream.map(toValidation),
                    CarbsPatternCombiner.INSTANCE);

            // Carbs count as valid when the value is inside the unit's range, passes the value
            // check and matches the pattern, or else through the foodValid stream mapped by
            // CheckStateFunction.
            Observable isValidServing = ColorUtils.anyOf(
                    ColorUtils.allOf(Observable.combineLatest(carbsValue, carbUnitStream.map(CarbRangeFunction.INSTANCE),
                            DoubleRangeFilter.INSTANCE), carbsValueValid, carbsPatternValid),
                    foodValid.map(CheckStateFunction.INSTANCE));

            disposables.add(Observable.combineLatest(carbUnitStream.map(toValidation)
                            .map(new CarbsErrorFunction(this)), isValidServing, CarbsErrorCombiner.INSTANCE)
                    .compose(ViewLifecycle.bind(foodCarbsField))
                    .subscribe(new CarbsErrorConsumer(this), Functions.ERROR_CONSUMER));

            // With a pen dose the done button is disabled here even when editing, overriding the
            // earlier enable; a later change flag must turn it on through updateDoneButton.
            if (hasPenDose) {
                doneButton.setEnabled(false);
            } else {
                Observable<Boolean> isValidFast = createFieldValidity(fastInsulinValid, rapidInsulinField);

                disposables.add(isValidFast
                        .map(new FastInsulinValidFunction(this))
                        .compose(ViewLifecycle.bind(rapidInsulinField))
                        .subscribe(new FastInsulinErrorConsumer(this), Functions.ERROR_CONSUMER));

                Observable<Boolean> isValidSlow = createFieldValidity(slowInsulinValid, slowInsulinField);

                disposables.add(isValidSlow
                        .map(new SlowInsulinValidFunction(this))
                        .compose(ViewLifecycle.bind(slowInsulinField))
                        .subscribe(new SlowInsulinErrorConsumer(this), Functions.ERROR_CONSUMER));
            }

            // Done and discard clicks are mapped to note actions and merged into one stream;
            // flatMap runs the resulting inner streams with no concurrency limit and without
            // delaying errors, so any inner error reaches NoteActionErrorConsumer.
            Observable noteActions = Observable.merge(ColorUtils.clicks(doneButton)
                            .map(new DoneClickFunction(this))
                            .map(new DoneNoteFunction(this)),
                    ColorUtils.clicks(discardButton)
                            .map(new DiscardClickFunction(this))
                            .map(new DiscardNoteFunction(this)))
                    .flatMap(new NoteActionFunction(this), false, Integer.MAX_VALUE);

            disposables.add(noteActions
                    .compose(ViewLifecycle.bind(doneButton))
                    .subscribe(new NoteActionConsumer(this), new NoteActionErrorConsumer(this)));
        }
    }

    @Override
    public void onDestroy() {
        // Disposing every subscription before super.onDestroy stops stream callbacks after the
        // views are gone; dialogs are dismissed here as well.
        Iterable<Disposable> subscriptions = disposables;
        Intrinsics.checkNotNullParameter(subscriptions, "$this$destroy");
        for (Disposable subscription : subscriptions) {
            ColorUtils.disposeQuietly(subscription);
        }
        ColorUtils.dismissDialog(errorDialog, "errorDialog");
        ColorUtils.dismissDialog(dialogBack, "dialogBack");
        ColorUtils.dismissDialog(dialogOk, "dialogOk");
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The pickers opt out of automatic state saving in onCreate, so their values are restored
        // from these keys; a missing key reads as 0.
        hoursPicker.setValue(savedInstanceState.getInt("hours"));
        minutesPicker.setValue(savedInstanceState.getInt("minutes"));
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Keys must match those read in onRestoreInstanceState.
        savedInstanceState.putInt("hours", hoursPicker.getValue());
        savedInstanceState.putInt("minutes", minutesPicker.getValue());
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Object[] arr = new Object[0];
        Logger.tree.debug("Process request code ${requestCode}", arr);

        // Retrieve the pen data and check if any changes has been made
        if ((requestCode == 100) && (data != null)) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                ArrayList<String> spinnerArray = new ArrayList<>();
                NoteEntity dataNote = extras.getParcelable("com.jaldalin.app.us.extras.NOTE");
                if (dataNote != null) {
                    PenDoseEntity penDoseEntity = dataNote.penDoseEntity;
                    if (penDoseEntity != null) {
                        // Only selectedPenDose and the displayed brand and type change here; the
                        // note's own pen dose is replaced on the next spinner touch and merged by
                        // collectNote.
                        selectedPenDose = penDoseEntity;
                        spinnerArray.add(InsulinPenUtils.INSTANCE.getBrandName(this, penDoseEntity.getInsulinBrand()));
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter(this, R.layout.insulin_edit_list_item, spinnerArray);
                        insulinTypeSpinner.setAdapter(spinnerArrayAdapter);

                        int insulinTypeStringRes = penDoseEntity.getInsulinTypeStringRes(this);
                        insulinTypeHeader.setText(getString(insulinTypeStringRes));
                        if (note != null)
                            updatePenChanged();
                    }
                }
            }
        }
    }

    /**
     * Create the onTouchListener
     */
    public final View.OnTouchListener penListTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN launches the pen list, so one tap opens it once. Before launching,
            // any pen chosen earlier is written into the note so the list opens with it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (selectedPenDose != null) {
                    note.penDoseEntity = selectedPenDose;
                }
                Intent intent = new Intent(getApplicationContext(), InsulinPenListActivity.class);
                // Manage return intent
                intent.putExtra("com.jaldalin.app.us.extras.EDIT_NOTES", true);
                intent.putExtra("com.jaldalin.app.us.extras.NOTE", note);
                startActivityForResult(intent, 100);
            }
            return true;
        }
    };

    /**
     * Builds a fresh note from the widgets; an existing note keeps its original timestamp and
     * zone, while a new one takes them from dateTime.
     */
    public final NoteEntity collectNote() {
        final NoteEntity newNote = new NoteEntity();
        Object[] args = new Object[0];
        Logger.tree.debug("Save the note changes", args);

        if (this.note == null) {
            newNote.timestampUTC = dateTime.getMillis();
            newNote.timeZoneLocal = dateTime.getZone().getID();
        } else {
            newNote.timestampUTC = this.note.timestampUTC;
            newNote.timeZoneLocal = this.note.timeZoneLocal;
        }

        // Take the first carbohydrate unit into the note
        Objects.requireNonNull(carbUnitStream);
        // Takes only the first emitted carb unit and hands it to CarbUnitSetter; the try block
        // mirrors RxJava's subscribe contract, rethrowing NullPointerException and wrapping any
        // non-fatal failure into one.
        MaybeCallbackObserver carbUnitObserver = new MaybeCallbackObserver<>(new CarbUnitSetter(newNote), Functions.ERROR_CONSUMER,
                Functions.EMPTY_ACTION);
        try {
            carbUnitStream.elementAt(0L).subscribe(carbUnitObserver);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(e);
            throw npe;
        }
        // The observer is stored so onDestroy disposes it if the unit has not arrived by then.
        disposables.add(carbUnitObserver);

        newNote.doseType = null;
        if (hasPenDose) {
            newNote.doseType = doseTypeAdapter.getItem(doseTypeSpinner.getSelectedItemPosition());
            // Position 1 of the picker is Prime
            boolean isPrime = doseTypeSpinner.getSelectedItemPosition() == 1;
            // newNote gets the same PenDoseEntity object as the note, so setPrime and the
            // brand/type setters below also change the entity the current note holds.
            newNote.penDoseEntity = this.note.penDoseEntity;
            if (newNote.penDoseEntity != null) {
                newNote.penDoseEntity.setPrime(isPrime);
            }
            if (selectedPenDose != null) {

                newNote.penDoseEntity.setInsulinBrand(selectedPenDose.getInsulinBrand());
                newNote.penDoseEntity.setInsulinType(selectedPenDose.getInsulinType());

            }
        }
        newNote.foodType = null;
        newNote.foodCarbs = null;
        // Carbs are only kept when the food box is ticked, the type is not NONE and the field has
        // text; otherwise foodType and foodCarbs stay null.
        if (foodCheckBox.isChecked()) {
            newNote.foodType = foodTypeAdapter.getItem(foodTypeSpinner.getSelectedItemPosition());
            if (newNote.foodType != FoodType.NONE) {
                if (AnnotationReader.hasText(foodCarbsField.getText())) {
                    newNote.foodCarbs = ColorUtils.parseDoubleOrNull(foodCarbsField.getText().toString().trim());
                }
            }
        }
        newNote.servingSize = servingSize;

        // A ticked insulin box whose text does not parse stores 0.0; an unticked box stores null.
        // With a pen dose both stay as NoteEntity creates them.
        if(!hasPenDose) {
            newNote.fastInsulinDose = null;
            if (fastInsulinCheckBox.isChecked()) {
                Double dose = ColorUtils.parseDoubleOrNull(rapidInsulinField.getText().toString());
                newNote.fastInsulinDose = dose != null ? dose : 0.0;
            }
            newNote.slowInsulinDose = null;
            if (slowInsulinCheckBox.isChecked()) {
                Double dose = ColorUtils.parseDoubleOrNull(slowInsulinField.getText().toString());
                newNote.slowInsulinDose = dose != null ? dose : 0.0;
            }
        }

        newNote.isAssociatedToScan = associatedToScan;
        // The glucose reading is attached only when the note is tied to a scan.
        if (associatedToScan)
            newNote.sensorReading = realtimeGlucose;

        newNote.exerciseIntensity = null;
        newNote.exerciseMinutes = 0;
        // Duration is kept only for a real intensity: 1 hour and 30 minutes on the pickers gives
        // 90; NONE or an unticked box leaves 0.
        if (exerciseCheckBox.isChecked()) {
            newNote.exerciseIntensity = exerciseTypeAdapter.getItem(exerciseIntensitySpinner.getSelectedItemPosition());
            if (newNote.exerciseIntensity != ExerciseType.NONE) {
                newNote.exerciseMinutes = hoursPicker.getValue() * 60 + minutesPicker.getValue();
            }
        }

        newNote.comment = commentField.getText().toString();

        return newNote;
    }

    /**
     * Both arguments are color resource ids resolved against the base context; the date and time
     * views are optional in the layout, hence the null checks.
     */
    public final void applyHeaderColors(int textColor, int backgroundRes) {
        Context baseContext = getBaseContext();
        int strokeColor = ColorUtils.resolveColor(textColor, baseContext);
        int bkgtColor = ColorUtils.resolveColor(backgroundRes, baseContext);
        noteHeaderTitle.setTextColor(strokeColor);
        noteDetail.setBackgroundColor(bkgtColor);
        if (noteDate != null)
            noteDate.setTextColor(strokeColor);
        if (noteTime != null)
            noteTime.setTextColor(strokeColor);
    }

    /**
     * Only does anything for a pen dose that is present: the title is built from the dose value
     * and the dose-error flag, and the header gets white text on the not-available glucose color.
     */
    public final void updateDoseHeader() {
        if (hasPenDose) {
            PenDoseEntity penDose = note.penDoseEntity;
            if (penDose != null) {
                SpannableString string = ColorUtils.formatDoseTitle(penDose.getValue(), getApplicationContext(), hasDoseError);
                noteHeaderTitle.setText(string);
                applyHeaderColors(R.color.white, R.color.theme_glucose_na);
            }
        }
    }

    // Create a Duration picker
    public final void setupDurationPicker(final NumberPicker picker, final int min, final int max, final int value,
                                     final int resId) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);

        // One label per value, e.g. 0 to 12 gives 13 labels; getQuantityString picks the plural
        // form from the same number it formats.
        int count = max - min + 1;
        String[] displayedValues = new String[count];
        for (int i = 0; i < count; ++i) {
            int duration = min + i;
            displayedValues[i] = getResources().getQuantityString(resId, duration, duration);
        }

        picker.setDisplayedValues(displayedValues);
    }

    /**
     * A null dateTime leaves both views unchanged; each view may be null and is then skipped.
     */
    public final void showDateTime(TextView date, TextView time, DateTime dateTime) {
        if (dateTime != null) {
            if (date != null)
                date.setText(DateUtils.formatDateTime(this, dateTime.toLocalDate(), 98322));
            if (time != null)
                time.setText(DateUtils.formatDateTime(this, dateTime.toLocalTime(), 1));
        }
    }

    public void updateDoneButton() {
        boolean enabled;
        if (isEditing) {
            // When editing, this is true whenever there is no pen dose; with a pen dose it needs
            // at least one change flag and isValid. A new note instead needs all three validity
            // flags and at least one flag showing entered content.
            enabled = !hasPenDose || (penChanged || foodChanged || exerciseChanged || commentChanged) && isValid;
        } else {
            Object[] arr = {commentChanged, hasFoodNote, fastInsulinChanged, slowInsulinChanged, hasExerciseNote};
            Logger.tree.info("Change values: comment %s, food %s, fast %s, slow %s exersize %s", arr);

            enabled = isTimeValid && isDoseValid && isValid && (commentChanged || hasFoodNote || fastInsulinChanged || slowInsulinChanged || hasExerciseNote);
        }
        Object[] arr = {enabled};
        Logger.tree.info("Done button enabled: %s", arr);
        doneButton.setEnabled(enabled);
    }

    public final void updatePenChanged() {
        // Without an existing note there is nothing to compare against, and the button is not
        // refreshed here.
        if (note == null) {
            return;
        }

        int log = 0;

        // A different dose type is checked first (log 1); only if it matches is a newly chosen pen
        // compared with the note's pen (log 2). This method sets penChanged only to true, never
        // back to false.
        if (doseTypeAdapter.getItem(doseTypeSpinner.getSelectedItemPosition()) != note.doseType)
            penChanged = (log = 1) != 0;
        else if (this.selectedPenDose != null && !selectedPenDose.equals(note.penDoseEntity))
            penChanged = (log = 2) != 0;

        Object[] arr = {penChanged, log};
        String formatted = StringConcat.appendBooleanString(StringConcat.newBuilderFromString("hasPenChanged "), (boolean) arr[0], " (%d) ");
        Object[] args = {arr[1]};
        Logger.tree.debug(formatted, args);

        updateDoneButton();
    }

    public void updateFoodChanged() {
        int log = 0;
        // The flag is cleared first and then rebuilt from scratch, so undoing a change brings it
        // back to false.
        foodChanged = false;
        if (note != null) {
            // If food checkbox was changed.
            if (foodCheckBox.isChecked() != note.hasFoodType())
                foodChanged = true;
            // If food checkbox is checked.
            else if (foodCheckBox.isChecked()) {
                // If food type was changed.
                if (foodTypeAdapter.getItem(foodTypeSpinner.getSelectedItemPosition()) != note.foodType)
                    foodChanged = (log = 2) != 0;
                else {
                    // If food carbs were changed.
                    String text = foodCarbsField.getText().toString().trim();
                    // Empty text skips the carbs comparison. Example: note carbs 30.0 and text
                    // "30" give value 30.0, so no change is recorded; text "35" records one with
                    // log 3.
                    if (!text.isEmpty()) {
                        Double num = ColorUtils.parseDoubleOrNull(text);
                        double value = num != null ? num : 0.0;
                        boolean changed = note.foodCarbs == null || note.foodCarbs != value;
                        if (changed) {
                            foodChanged = (log = 3) != 0;
                        }
                    }
                    // Serving size is compared only when no carbs change was found; a null stored
                    // size is treated as 0.0f, matching how onCreate loads it.
                    if (!foodChanged && (servingSize != (note.servingSize != null ? note.servingSize.floatValue() : 0.0f)))
                        foodChanged = (log = 4) != 0;
                }
            }
        } else {
            // If the checkbox was just checked.
            if (foodCheckBox.isChecked())
                foodChanged = hasFoodNote = (log = 1) != 0;
            else
                hasFoodNote = false;
        }
        Object[] arr = {foodChanged, log};
        String formatted = StringConcat.appendBooleanString(StringConcat.newBuilderFromString("hasFoodChanged = "), (boolean) arr[0], " (%d)");
        Object[] args = {arr[1]};
        Logger.tree.debug(formatted, args);

        updateDoneButton();
    }

    public void updateExerciseChanged() {
        int log = 0;
        exerciseChanged = false;
        if (note != null) {
            // If exercise checkbox was changed.
            if (exerciseCheckBox.isChecked() != note.hasExerciseIntensity())
                exerciseChanged = (log = 2) != 0;
                // If exercise checkbox is checked.
            else if (exerciseCheckBox.isChecked() && note.hasExerciseIntensity()) {
                // If exercise type was changed.
                if (!note.exerciseIntensity.equals(exerciseTypeAdapter.getItem(exerciseIntensitySpinner.getSelectedItemPosition())))
                    exerciseChanged = (log = 3) != 0;
                    // If the exercise time was changed.
                else {
                    int minutes = minutesPicker.getValue();
                    // Same arithmetic as collectNote: 2 hours and 5 minutes gives 125, compared
                    // with the stored minutes.
                    int totalMinutes = hoursPicker.getValue() * 60 + minutes;
                    boolean duration = note.exerciseMinutes != totalMinutes;
                    if (duration) {
                        exerciseChanged = (log = 4) != 0;
                    }
                }
            }
        } else {
            // If the checkbox was just checked.
            if (exerciseCheckBox.isChecked())
                exerciseChanged = hasExerciseNote = (log = 1) != 0;
            else
                hasExerciseNote = false;
        }
        Object[] arr = {exerciseChanged, log};
        String formatted = StringConcat.appendBooleanString(StringConcat.newBuilderFromString("hasExersizeChanged "), (boolean) arr[0], " (%d)");
        Object[] args = {arr[1]};
        Logger.tree.debug(formatted, args);

        updateDoneButton();
    }

    @Override
    public void onBackPressed() {
        // The note is collected before the check, so it is built on both paths and reflects the
        // widgets at the moment of the press.
        final NoteEntity workingNote = collectNote();

        // An enabled done button is taken to mean there is something to save, so the user gets a
        // save/discard dialog; otherwise the screen closes without asking.
        if (doneButton.isEnabled()) {
            String title = getString(R.string.saveChanges);
            String message = getString(R.string.doYouWantToSaveChanges);
            SaveNoteAction saveAction = new SaveNoteAction(this, workingNote);
            DiscardNoteAction discardAction = new DiscardNoteAction(this);
            // The dialog is kept in dialogBack so onDestroy can dismiss it if the activity goes
            // away while it is showing.
            dialogBack = PassingObjects.Dialog.INSTANCE.create(8, this, false, title, message,
                    R.string.save, R.string.discard, null, null, 0, null, PassingObjects.Dialog.INSTANCE.inflateDialog(this, R.layout.ll_alert_dialog_title_message),
                    new SaveDiscardDialogSetup(saveAction, discardAction), null, null, null).show();
        } else {
            finish();
        }
    }
}
