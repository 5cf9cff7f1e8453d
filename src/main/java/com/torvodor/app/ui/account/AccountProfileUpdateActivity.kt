/*
 * Lets a signed-in user view and edit their account profile, loading the current data over the
 * network and sending the edited fields back. On create, saved state is restored first, then a
 * coroutine fetches the profile plus a minor check, and its success handler picks the adult or
 * minor layout, binds the inputs and fills them. The date of birth is held in dateOfBirth and
 * changed through setDateOfBirth, fed by the date picker, the fetched data or the saved bundle.
 * Submitting runs another request in a coroutine and closes the screen only on a successful
 * completion. accountData, isUserMinor and the date of birth survive recreation through the saved
 * bundle.
 */
package com.torvodor.app.ui.account

import android.app.AlertDialog
import android.os.Bundle
import android.view.ViewStub
import android.widget.Button
import android.widget.EditText
import com.jaldalin.app.us.R
import com.torvodor.app.network.NetworkService
import com.torvodor.app.types.PassingObjects.Dialog
import com.torvodor.app.util.CoroutineUtils
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Locale
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.apache.commons.lang3.tuple.ImmutablePair
import org.joda.time.LocalDate
import org.joda.time.Years
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.ISODateTimeFormat
import android.view.View
import org.joda.time.Period
import unnamed.ActivityComponent
import unnamed.ColorUtils
import unnamed.DeviceRegistration
import unnamed.ProfileUpdateClickListener
import unnamed.dismissSafely

class AccountProfileUpdateActivity : AccountActivity(), DatePickerDialog.OnDateSetListener {
    val TAG = "AccountProfileUpdateActivity"

    @JvmField var firstNameInput: EditText? = null
    @JvmField var lastNameInput: EditText? = null
    @JvmField var parentFirstNameInput: EditText? = null
    @JvmField var parentLastNameInput: EditText? = null
    @JvmField var emailInput: EditText? = null
    var countryInput: EditText? = null
    @JvmField var passwordInput: EditText? = null
    var dateOfBirthInput: EditText? = null
    var submitButton: Button? = null

    @JvmField var dateOfBirth: LocalDate? = null
    /**
     * Holds the value dateOfBirth had before the latest setDateOfBirth call, so only one earlier
     * choice is kept.
     */
    var previousDateOfBirth: LocalDate? = null

    var offlineDialog: AlertDialog? = null
    var progressDialog: AlertDialog? = null

    @Inject
    @JvmField
    var networkService: NetworkService? = null
    @Inject
    @JvmField
    var networkConnected: Provider<Boolean>? = null
    @Inject
    @JvmField
    var accountRepository: DeviceRegistration? = null

    /**
     * Profile as last fetched or restored; whether it is already set before a fetch completes is
     * how the success handler tells a recreated screen from a fresh one.
     */
    var accountData: NetworkService.UserAccountData? = null
    var isUserMinor = false
    /**
     * Birth date read back from the bundle in Joda's basicDate form, applied only when accountData
     * was restored too.
     */
    var savedDateOfBirth: String? = null

    /**
     * Without a component nothing is injected and the injected fields stay null; the ?. calls
     * through them are then skipped.
     */
    override fun injectDependencies(component: ActivityComponent?) {
        if (component != null) {
            component.inject(this)
        }
    }

    override val logTag: String
        get() = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupToolbar()

        // Restore before any fetch so the later success handler sees accountData set and keeps the
        // user's unsaved edits instead of overwriting them.
        if (savedInstanceState != null) {
            accountData = savedInstanceState.getSerializable("accountData") as NetworkService.UserAccountData?
            isUserMinor = savedInstanceState.getBoolean("isUserAMinor")
            savedDateOfBirth = savedInstanceState.getString(KEY_DATE_OF_BIRTH)
        }

        if (accountData != null) {
            showContent()
            // Rebuilds the form at once from saved state, then puts back the saved birth date,
            // which needs showContent to have bound dateOfBirthInput first.
            savedDateOfBirth?.let { setDateOfBirth(ISODateTimeFormat.basicDate().parseLocalDate(it)) }
        }

        val progressDialog = Dialog.progress(this, false, R.string.loading).show()

        // Only an explicit false counts as offline; a null provider falls through to the fetch.
        // Offline, the screen has no data to show, so acknowledging the dialog closes it.
        if (networkConnected?.get() == false) {
            progressDialog.dismissSafely()
            Dialog.okRes(this, 0, R.string.networkNotConnectedProfileUpdate, 0) { _, _ -> finish() }.show()
        } else {
            // The fetch runs in a coroutine and receives this local dialog, not the progressDialog
            // field.
            launch {
                displayCurrentAccountData(progressDialog)
            }
        }
    }

    override fun onDestroy() {
        // Dismiss any dialogs still showing before the window goes away.
        offlineDialog?.dismissSafely()
        progressDialog?.dismissSafely()
        onActivityDestroyed(TAG)
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Written in basicDate form and parsed back with the same format in onCreate; with no date
        // the key is absent and nothing is restored.
        dateOfBirth?.let {
            outState.putString(KEY_DATE_OF_BIRTH, ISODateTimeFormat.basicDate().print(it))
        }

        outState.putSerializable("accountData", accountData)
        outState.putBoolean("isUserAMinor", isUserMinor)
    }

    override fun showContent(topTextId: Int, layoutIdToInflate: Int) {
        // Minors get a layout with guardian name fields; any input the chosen layout lacks comes
        // back null from findViewById and the ?. calls below skip it.
        val layoutResId = if (!isUserMinor)
            R.layout.account_profile_update_adult_content
        else
            R.layout.account_profile_update_minor_content

        // A ViewStub leaves the hierarchy once inflated, so when this runs a second time (restore,
        // then fetch) the stub is not found and the first inflated layout stays.
        findViewById<ViewStub>(R.id.viewStubAccountActivity)?.apply {
            layoutResource = layoutResId
            inflate()
        }

        firstNameInput = findViewById(R.id.firstName)
        lastNameInput = findViewById(R.id.lastName)
        parentFirstNameInput = findViewById(R.id.parentFirstName)
        parentLastNameInput = findViewById(R.id.parentLastName)
        emailInput = findViewById(R.id.email)
        countryInput = findViewById(R.id.country)
        passwordInput = findViewById(R.id.password)
        dateOfBirthInput = findViewById(R.id.dateOfBirth)
        submitButton = findViewById(R.id.submit)

        // Gaining focus opens the date picker; clicks on this field and on submit go to
        // ProfileUpdateClickListener, told apart by the codes 0 and 1.
        dateOfBirthInput?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus -> if (hasFocus) showDatePicker() }
        dateOfBirthInput?.setOnClickListener(ProfileUpdateClickListener(0, this))

        submitButton?.setOnClickListener(ProfileUpdateClickListener(1, this))

        firstNameInput?.setTextChangedListener(ViewType.FIRST_NAME)
        lastNameInput?.setTextChangedListener(ViewType.LAST_NAME)
        emailInput?.setTextChangedListener(ViewType.EMAIL)
        passwordInput?.setTextChangedListener(ViewType.PASSWORD)
        dateOfBirthInput?.setTextChangedListener(ViewType.DATE_OF_BIRTH)
        // Guardian fields are watched only for minors, matching the seven required fields counted
        // after a fetch, against five for adults.
        if (isUserMinor) {
            parentFirstNameInput?.setTextChangedListener(ViewType.FIRST_NAME_PARENT)
            parentLastNameInput?.setTextChangedListener(ViewType.LAST_NAME_PARENT)
        }
    }

    override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // The picker reports months from 0 while Joda counts from 1, so a picked monthOfYear of 0
        // becomes month 1, January.
        val date = LocalDate(year, monthOfYear + 1, dayOfMonth)
        setDateOfBirth(date)
    }

    /**
     * True only when the entered date makes the user a minor, the stored date did not, and both
     * stored guardian names exist but are blank; a null name makes it false.
     */
    fun isGuardianInfoRequired(): Boolean =
        isMinor(dateOfBirth) && !isMinor(accountData?.dateOfBirth)
                && accountData?.parentFirstName?.isBlank() == true
                && accountData?.parentLastName?.isBlank() == true

    fun isMinor(dateOfBirth: LocalDate?): Boolean =
        dateOfBirth?.let {
            val today = ColorUtils.now(clock)?.toLocalDate()
            // Elvis binds tighter than <, so a missing minorRule compares against 0 and gives
            // false for any past date; with minorRule 18, someone aged 17 is a minor because 17 <
            // 18. A null date of birth gives false.
            Years.yearsBetween(it, today).years < accountData?.minorRule ?: 0
        } ?: false

    fun showDatePicker() {
        val now = ColorUtils.now(clock)
        // With no date chosen the picker opens exactly 18 years before today; otherwise it opens
        // on the current choice.
        val minDate = dateOfBirth ?: now?.toLocalDate()?.minus(Period.years(18))
        // The picker expects a zero-based month
        val dateToShow: LocalDate? = minDate

        DatePickerDialog.newInstance(
            this, dateToShow?.year ?: 0, dateToShow?.monthOfYear?.minus(1) ?: 0,
            dateToShow?.dayOfMonth ?: 0
        )
            .apply {
                // Year list first only while no date exists yet; a max date of now keeps birth
                // dates out of the future.
                showYearPickerFirst(dateOfBirth == null)
                setMaxDate(now?.toCalendar(Locale.getDefault()))
                autoDismiss(true)
            }
            .show(supportFragmentManager, "calendar_picker")
    }

    /**
     * Records the old value before replacing it; a null date clears the field text instead of
     * leaving a stale date shown.
     */
    fun setDateOfBirth(date: LocalDate?) {
        previousDateOfBirth = dateOfBirth
        dateOfBirth = date
        date?.let {
            // Short style is for display only; the saved bundle uses basicDate instead.
            val text = DateTimeFormat.shortDate()
                .withLocale(null)
                .print(it)

            dateOfBirthInput?.setText(text)
        } ?: dateOfBirthInput?.setText(null)
    }

    fun submitAccountUpdate(
        firstName: String?,
        lastName: String?,
        password: String?,
        email: String?,
        guardianFirstName: String?,
        guardianLastName: String?
    ) {
        // Offline, OK just closes the dialog and keeps the user's edits; it is kept in
        // offlineDialog so onDestroy can dismiss it.
        if (networkConnected?.get() == false) {
            offlineDialog = Dialog.okRes(this, 0, R.string.networkNotConnectedProfileUpdate, 0) { _, _ -> }.show()
        } else {
            // Stored in the field so submitInBackground and onDestroy both reach the same dialog.
            progressDialog = Dialog.progress(this, false, R.string.accountUpdateProgressMessage).show()

            launch {
                // The launched coroutine's own scope is passed on to the network call along with
                // the raw field values.
                submitInBackground(this, firstName, lastName, email, password, guardianFirstName, guardianLastName)
            }
        }
    }

    /**
     * Fetches the profile, then asks checkConsent with its country and date of birth whether the
     * user counts as a minor, defaulting to false when that yields nothing; both come back as one
     * pair.
     */
    private suspend fun displayCurrentAccountData(diag: AlertDialog?) =
        CoroutineUtils.Runners.performNetworkRequest(
            activity = this,
            progressDialog = diag,
            requestName = "Retrieve account data",
            onFailure = { e -> handleError(e, this) },
            onSuccess = { result ->
                val accountDataCurrent = result?.getLeft()
                val isUserMinorCurrent = result?.getRight() ?: false
                val restoredState = accountData != null
                accountData = accountDataCurrent
                isUserMinor = isUserMinorCurrent

                showContent()

                accountDataCurrent?.let {
                    // On a fresh fetch the inputs are filled from the server; after a restore they
                    // are left alone, but the country is always refreshed as its display name
                    // built from the stored code.
                    binding.topTextAccountActivity.setText(R.string.profileUpdateTopText)
                    // After a restore the fields already hold the user's edits.
                    if (!restoredState) {
                        firstNameInput?.setText(accountDataCurrent.firstName)
                        lastNameInput?.setText(accountDataCurrent.lastName)
                        emailInput?.setText(accountDataCurrent.email)
                        setDateOfBirth(accountDataCurrent.dateOfBirth)
                    }
                    countryInput?.setText(Locale("", accountDataCurrent.country ?: "").displayCountry)

                    // Guardian fields are filled only when both inputs were bound.
                    if (!restoredState && parentFirstNameInput != null && parentLastNameInput != null) {
                        parentFirstNameInput?.setText(accountDataCurrent.parentFirstName)
                        parentLastNameInput?.setText(accountDataCurrent.parentLastName)
                    }
                }

                val viewTypes = hashSetOf(
                    ViewType.FIRST_NAME,
                    ViewType.LAST_NAME,
                    ViewType.DATE_OF_BIRTH,
                    ViewType.EMAIL,
                    ViewType.PASSWORD
                )

                if (isUserMinor) {
                    // The required count becomes 7 for minors against 5 for adults.
                    viewTypes.add(ViewType.FIRST_NAME_PARENT)
                    viewTypes.add(ViewType.LAST_NAME_PARENT)
                }

                requiredFieldCount = viewTypes.size
            },
            request = {
                val userAccountData = networkService?.getUserProfile()?.blockingFirst()
                val isMinor =
                    networkService?.checkConsent(userAccountData?.country, userAccountData?.dateOfBirth)?.blockingFirst(false) ?: false
                ImmutablePair<NetworkService.UserAccountData?, Boolean>(userAccountData, isMinor)
            }
        )

    /**
     * Sends the edits with the dateOfBirth field and the country from the fetched profile, which
     * no input changes; on any completion other than SUCCESSFUL the screen stays open with the
     * edits.
     */
    private suspend fun submitInBackground(
        scope: CoroutineScope,
        firstName: String?,
        lastName: String?,
        email: String?,
        password: String?,
        guardianFirstName: String?,
        guardianLastName: String?
    ) = CoroutineUtils.Runners.performNetworkRequest(
        activity = this,
        requestName = "Change account data",
        onSuccess = { completion ->
            if (completion == NetworkService.Completion.SUCCESSFUL) {
                finish()
            }
        },
        progressDialog = progressDialog,
        request = {
            networkService?.signInAndFetch(
                scope, applicationContext, firstName,
                lastName, guardianLastName, dateOfBirth,
                password, guardianFirstName,
                email, accountData?.country
            )?.blockingFirst()
        }
    )

    companion object {
        // Bundle key for the birth date; the other two keys are literal strings that must match
        // between onCreate and onSaveInstanceState.
        private const val KEY_DATE_OF_BIRTH = "KEY_DATE_OF_BIRTH"
    }
}
