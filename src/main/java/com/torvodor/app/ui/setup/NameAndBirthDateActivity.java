/*
 * Collects first name, last name and date of birth, then runs the network service's consent check
 * for the country code and birth date. onCreate reads the country code and activity source from
 * the launching intent, wires the listeners, and subscribes a validation stream that enables
 * submit only when all three fields have text. It then restores a saved birth date. The date field
 * accepts no typed input: dates flow from showDatePicker through onDateSet into setDateOfBirth,
 * which keeps the LocalDate field and the shown text in step. submit either shows a no-network
 * dialog or starts the check behind a progress dialog, and back navigation returns to an account
 * screen chosen by activitySource.
 */
package com.torvodor.app.ui.setup;

import io.reactivex.rxjava3.disposables.Disposable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.jaldalin.app.us.R;
import com.torvodor.app.network.NetworkService;
import com.torvodor.app.types.ActivitySource;
import com.torvodor.app.types.PassingObjects;
import com.torvodor.app.ui.account.AccountBenefitsActivity;
import com.torvodor.app.util.extensions.Direction;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import unnamed.ActivityComponent;
import unnamed.AnnotationReader;
import unnamed.AppComponent2;
import unnamed.BaseActivity2;
import unnamed.ColorUtils;
import unnamed.DateClickListener;
import unnamed.DateFocusListener;
import unnamed.DeviceRegistration;
import unnamed.DialogCallbacks;
import unnamed.ErrorFunctions;
import unnamed.GlucoseConfig;
import unnamed.Logger;
import unnamed.RegistrationErrorConsumer;
import unnamed.RegistrationStartListener;
import unnamed.StartRegistrationConsumer;
import unnamed.SubmitClickListener;
import javax.inject.Provider;

/**
 * Collects name and birthdate for user information.
 *
 */
public class NameAndBirthDateActivity extends BaseActivity2 implements DatePickerDialog.OnDateSetListener {
    public static final int defaultCode = 0;
    /**
     * Replaced in onCreate by the "country_code" extra, which is null when the launching intent
     * lacks that extra.
     */
    public String countryCode = "";
    /**
     * Stays NONE when no source is found, which sends onBackPressed to its default branch.
     */
    public ActivitySource activitySource = ActivitySource.NONE;

    public EditText firstNameInput;
    public EditText lastNameInput;
    public EditText dateOfBirthInput;
    public Button submitButton;
    /**
     * Read on every submit, so the state at click time decides between the dialog and the network
     * call.
     */
    public Provider<Boolean> networkConnected;
    public DeviceRegistration sessionStore;
    public NetworkService networkService;

    /**
     * Null until a date is chosen; it is changed only through setDateOfBirth so the field text
     * matches it.
     */
    public LocalDate dateOfBirth;

    public Disposable sendDisposable;
    public Disposable validationDisposable;
    /**
     * Both dialogs are kept so onDestroy can dismiss them if the activity goes away while they are
     * showing.
     */
    public AlertDialog networkDialog;
    public ProgressDialog progressDialog5;

    @Override
    public void injectDependencies(ActivityComponent component) {
        AppComponent2 appComponent = (AppComponent2) component;
        hipaaConsentType = appComponent.urgentLowAlarmProvider.get();
        rweConsentType = appComponent.predictiveAlarmProvider.get();
        navigator = appComponent.sessionProvider.get();
        clock = appComponent.contextProvider.get();
        layoutHolder = appComponent.clockProvider.get();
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
        networkService = appComponent.networkServiceProvider.get();
        // submit treats a false value from this provider as having no network.
        networkConnected = appComponent.hasCgmProvider;
        sessionStore = appComponent.deviceRegistrationProvider.get();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.name_and_birthdate_activity);
        Intent intent = getIntent();
        if (intent != null) {
            String extra = intent.getStringExtra("country_code");
            countryCode = extra;
        }
        if (intent != null) {
            activitySource = ActivitySource.Companion.findSourceFromIntent(intent);
        }

        firstNameInput = findViewById(R.id.firstName);
        lastNameInput = findViewById(R.id.lastName);
        submitButton = findViewById(R.id.submit);
        dateOfBirthInput = findViewById(R.id.dateOfBirth);
        dateOfBirthInput.setOnFocusChangeListener(new DateFocusListener(this));
        dateOfBirthInput.setOnClickListener(new DateClickListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));

        setupViews();
        // Removing the key listener stops keyboard input, so only the date picker can fill this
        // field.
        dateOfBirthInput.setKeyListener(null);
        // Submit is enabled only while all three fields hold text; combineLatest re-evaluates on
        // any field change once each field has produced a value.
        validationDisposable = Observable.combineLatest(ColorUtils.textChanges(firstNameInput).map(AnnotationReader::hasText),
                ColorUtils.textChanges(lastNameInput).map(AnnotationReader::hasText),
                ColorUtils.textChanges(dateOfBirthInput).map(AnnotationReader::hasText), (first, last, birth) -> first && last && birth)
                .subscribe(submitButton::setEnabled, Functions.ON_ERROR_MISSING);

        // The date is stored as a basic ISO string, so "19850312" is read back as 12 March 1985
        // and set into the field, which also feeds the validation stream.
        if (savedInstanceState != null) {
            String dob = savedInstanceState.getString("KEY_DATE_OF_BIRTH");
            if (dob != null) {
                setDateOfBirth(ISODateTimeFormat.basicDate().parseLocalDate(dob));
            }
        }
    }

    public void showDatePicker() {
        DateTime now = ColorUtils.now(clock);

        LocalDate currentChoice = dateOfBirth;
        // without a chosen date, the picker starts a fixed offset before today
        if (currentChoice == null) {
            // No date has been chosen yet, so the picker starts the configured offset before
            // today.
            currentChoice = now.toLocalDate().minus(GlucoseConfig.defaultBirthDateOffset);
        }

        // The picker counts months from 0 while Joda counts from 1, so March is 3 in LocalDate and
        // 2 here.
        DatePickerDialog dialog = DatePickerDialog.newInstance(this, currentChoice.getYear(), currentChoice.getMonthOfYear() - 1,
                currentChoice.getDayOfMonth());
        // The year list opens first only when no date was chosen, because the starting date is
        // then a guess.
        dialog.showYearPickerFirst(dateOfBirth == null);
        // Today is the latest date the picker allows, so a future birth date cannot be picked.
        dialog.setMaxDate(now.toCalendar(Locale.getDefault()));
        dialog.autoDismiss(true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            dialog.show(fragmentManager, "calendar_picker");
        }
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
        // Adding 1 undoes the 0-based picker month; picker month 11 becomes December.
        LocalDate date = new LocalDate(year, month + 1, day);
        setDateOfBirth(date);
    }

    public final void setDateOfBirth(LocalDate date) {
        dateOfBirth = date;
        if (dateOfBirth != null) {
            // In Joda a null locale means the default locale, so the short date follows the device
            // format.
            DateTimeFormatter shortDate = DateTimeFormat.shortDate().withLocale(null);
            dateOfBirthInput.setText(shortDate.print(dateOfBirth));
        } else {
            // Clearing the text makes the validation stream disable submit.
            dateOfBirthInput.setText(null);
        }
    }

    public final void submit() {
        if (!networkConnected.get()) {
            networkDialog = PassingObjects.Dialog.okRes(this, 0,
                    R.string.networkNotConnectedSetup, 0, DialogCallbacks.OK).show();
        } else {
            progressDialog5 = ProgressDialog.show(this, null, getString(R.string.sending), true);
            // Boolean.TRUE::equals turns false or null into false. Errors are replaced by the
            // value ErrorFunctions.defaultValue supplies, so the stream completes through the
            // success consumer in that case. Results arrive on the main thread for the dialog and
            // view handlers.
            sendDisposable = networkService
                    .checkConsent(countryCode, dateOfBirth)
                    .map(Boolean.TRUE::equals)
                    .onErrorReturn(ErrorFunctions.defaultValue)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new RegistrationStartListener(this))
                    .subscribe(new StartRegistrationConsumer(this), new RegistrationErrorConsumer(this));

        }
    }

    @Override
    public void onDestroy() {
        // Disposing both subscriptions stops callbacks into a destroyed activity; the dialogs are
        // dismissed for the same reason.
        ColorUtils.disposeQuietly(validationDisposable);
        ColorUtils.disposeQuietly(sendDisposable);
        ColorUtils.dismissDialog(networkDialog, "onDestroy()");
        ColorUtils.dismissDialog(progressDialog5, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved in the same basic ISO form that onCreate parses.
        if (dateOfBirth != null) {
            outState.putString("KEY_DATE_OF_BIRTH", ISODateTimeFormat.basicDate().print(dateOfBirth));
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent;
        // The two known sources get an account-required screen tagged with that source; any other
        // source, including NONE, uses the plain account intent.
        switch (activitySource) {
            case SETTINGS_LIST_ACTIVITY:
                intent = AccountBenefitsActivity.Companion.createAccountRequiredIntent(this, ActivitySource.SETTINGS_LIST_ACTIVITY);
                break;
            case NAVIGATION_DRAWER_ACTIVITY:
                intent = AccountBenefitsActivity.Companion.createAccountRequiredIntent(this, ActivitySource.NAVIGATION_DRAWER_ACTIVITY);
                break;
            default:
                boolean withFinish = false;
                // withFinish keeps its default value, false
                intent = AccountBenefitsActivity.Companion.createIntent(this, withFinish);
                break;
        }
        Activity activity = NameAndBirthDateActivity.this;
        Direction direction = Direction.BACKWARD;
        if (intent != null) {
            String localClassName = activity.getLocalClassName();
            // the animation duration keeps its default value, 0
            ColorUtils.addTransitionExtras(intent, direction, localClassName, 0);
            // NEW_TASK with CLEAR_TASK leaves the account screen as the only activity, so this
            // screen is not returned to.
            activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            Logger.instance.debug("intent is null - not starting");
        }
    }

}
