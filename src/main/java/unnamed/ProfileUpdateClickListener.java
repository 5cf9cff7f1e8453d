/*
 * Handles two clicks on the account profile update screen, chosen by mode: 0 opens the date
 * picker, 1 validates and submits the profile. Submission reads and trims the name, email and
 * parent fields, clears old field errors, checks email format and password strength, and stops
 * with a dialog when guardian info is required. A valid profile is submitted at once, or after an
 * OK/cancel warning when the age from date of birth to today is under the minimum.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.jaldalin.app.us.R;
import com.torvodor.app.network.NetworkService;
import com.torvodor.app.types.PassingObjects;
import com.torvodor.app.ui.account.AccountProfileUpdateActivity;

import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Years;

public final class ProfileUpdateClickListener implements View.OnClickListener {
    /**
     * 0 or 1; any other value makes onClick throw.
     */
    public final int mode;
    /**
     * Must be an AccountProfileUpdateActivity in both modes, as onClick casts it.
     */
    public final Object target;

    public ProfileUpdateClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (this.mode != 0) {
            if (this.mode != 1) {
                // throw null raises a NullPointerException for an unknown mode.
                throw null;
            }
            AccountProfileUpdateActivity activity = (AccountProfileUpdateActivity) this.target;
            AccountProfileUpdateActivity.Companion companion = AccountProfileUpdateActivity.Companion;
            // A date of birth needing guardian info blocks submission before any field is read;
            // the dialog's action gets the activity.
            if (activity.isGuardianInfoRequired()) {
                PassingObjects.Dialog.okRes(activity, 0, R.string.invalidProfileDOB, 0,
                        new DateOfBirthErrorAction(activity)).show();
            } else {
                // Texts are trimmed like String.trim(): characters up to ' ' are removed from both ends
                EditText firstNameInput = activity.firstNameInput;
                // A missing EditText gives the four letters null as text, since String.valueOf on
                // a null object returns that, so it is trimmed and validated like typed input.
                String firstNameText = String.valueOf(firstNameInput == null ? null : firstNameInput.getText());
                // Example: with two spaces, Ann and a space, start moves to 2 at A, then end drops
                // from 5 to 4 at n, so the result is Ann. All-blank text ends with start past end
                // and gives an empty string; empty text skips the loop.
                int end = firstNameText.length() - 1;
                int start = 0;
                boolean startFound = false;
                while (start <= end) {
                    boolean isWhitespace = Intrinsics.compare(firstNameText.charAt(!startFound ? start : end), 32) <= 0;
                    if (!startFound) {
                        if (isWhitespace) {
                            ++start;
                            continue;
                        }
                        startFound = true;
                        continue;
                    }
                    if (!isWhitespace) {
                        break;
                    }
                    --end;
                }
                // end + 1 because subSequence excludes its end index.
                String firstName = firstNameText.subSequence(start, end + 1).toString();

                EditText lastNameInput = activity.lastNameInput;
                String lastNameText = String.valueOf(lastNameInput == null ? null : lastNameInput.getText());
                end = lastNameText.length() - 1;
                start = 0;
                startFound = false;
                while (start <= end) {
                    boolean isWhitespace = Intrinsics.compare(lastNameText.charAt(!startFound ? start : end), 32) <= 0;
                    if (!startFound) {
                        if (isWhitespace) {
                            ++start;
                            continue;
                        }
                        startFound = true;
                        continue;
                    }
                    if (!isWhitespace) {
                        break;
                    }
                    --end;
                }
                String lastName = lastNameText.subSequence(start, end + 1).toString();

                EditText passwordInput = activity.passwordInput;
                // The password is not trimmed, so leading or trailing spaces count toward the
                // strength check and are submitted.
                String password = String.valueOf(passwordInput == null ? null : passwordInput.getText());

                EditText emailInput = activity.emailInput;
                String emailText = String.valueOf(emailInput == null ? null : emailInput.getText());
                end = emailText.length() - 1;
                start = 0;
                startFound = false;
                while (start <= end) {
                    boolean isWhitespace = Intrinsics.compare(emailText.charAt(!startFound ? start : end), 32) <= 0;
                    if (!startFound) {
                        if (isWhitespace) {
                            ++start;
                            continue;
                        }
                        startFound = true;
                        continue;
                    }
                    if (!isWhitespace) {
                        break;
                    }
                    --end;
                }
                String email = emailText.subSequence(start, end + 1).toString();

                EditText parentFirstNameInput = activity.parentFirstNameInput;
                // Both parent fields must exist for either to be read; otherwise both parent names
                // are null and passed on as null.
                boolean hasParentInputs = parentFirstNameInput != null && activity.parentLastNameInput != null;
                String parentFirstName;
                if (hasParentInputs) {
                    String parentFirstNameText = String.valueOf(parentFirstNameInput == null ? null : parentFirstNameInput.getText());
                    end = parentFirstNameText.length() - 1;
                    start = 0;
                    startFound = false;
                    while (start <= end) {
                        boolean isWhitespace = Intrinsics.compare(parentFirstNameText.charAt(!startFound ? start : end), 32) <= 0;
                        if (!startFound) {
                            if (isWhitespace) {
                                ++start;
                                continue;
                            }
                            startFound = true;
                            continue;
                        }
                        if (!isWhitespace) {
                            break;
                        }
                        --end;
                    }
                    parentFirstName = parentFirstNameText.subSequence(start, end + 1).toString();
                } else {
                    parentFirstName = null;
                }
                String parentLastName;
                if (hasParentInputs) {
                    EditText parentLastNameInput = activity.parentLastNameInput;
                    String parentLastNameText = String.valueOf(parentLastNameInput == null ? null : parentLastNameInput.getText());
                    end = parentLastNameText.length() - 1;
                    start = 0;
                    startFound = false;
                    while (start <= end) {
                        boolean isWhitespace = Intrinsics.compare(parentLastNameText.charAt(!startFound ? start : end), 32) <= 0;
                        if (!startFound) {
                            if (isWhitespace) {
                                ++start;
                                continue;
                            }
                            startFound = true;
                            continue;
                        }
                        if (!isWhitespace) {
                            break;
                        }
                        --end;
                    }
                    parentLastName = parentLastNameText.subSequence(start, end + 1).toString();
                } else {
                    parentLastName = null;
                }

                // Errors from an earlier click are cleared first so only current problems show.
                EditText emailField = activity.emailInput;
                if (emailField != null) {
                    emailField.setError(null);
                }
                EditText passwordField = activity.passwordInput;
                if (passwordField != null) {
                    passwordField.setError(null);
                }
                boolean valid;
                // Email and password are both checked even when one fails, so both errors can show
                // on one click; after this, valid only ever changes from true to false.
                if (!ColorUtils.isEmailValid(email)) {
                    EditText emailErrorField = activity.emailInput;
                    if (emailErrorField != null) {
                        emailErrorField.setError(activity.getString(R.string.invalidEmailAddressErrorMessage));
                    }
                    valid = false;
                } else {
                    valid = true;
                }
                NetworkService networkService = activity.networkService;
                // Only a getPasswordStrength result of 1 passes. With no networkService the result
                // counts as 0, so the password is rejected.
                if ((networkService != null ? networkService.getPasswordStrength(password) : 0) != 1) {
                    EditText passwordErrorField = activity.passwordInput;
                    if (passwordErrorField != null) {
                        passwordErrorField.setError(activity.getString(R.string.invalidPasswordErrorMessage));
                    }
                    valid = false;
                }
                // The guardian check runs again after the field checks and also marks the form
                // invalid.
                if (activity.isGuardianInfoRequired()) {
                    PassingObjects.Dialog.okRes(activity, 0, R.string.invalidProfileDOB, 0,
                            new DateOfBirthErrorAction(activity)).show();
                    valid = false;
                }
                if (valid) {
                    // Today comes from the activity's clock; a null DateTime gives a null
                    // LocalDate, which is passed to yearsBetween as is.
                    DateTime dateTime = ColorUtils.now(activity.clock);
                    LocalDate localDate = dateTime != null ? dateTime.toLocalDate() : null;
                    // Whole years between date of birth and today, e.g. a birth 10 years and 11
                    // months ago gives 10.
                    Years years = Years.yearsBetween(activity.dateOfBirth, localDate);
                    DeviceRegistration accountRepository = activity.accountRepository;
                    // Without an accountRepository the minimum is 0, so only a negative age, a
                    // date of birth after today, counts as too young. E.g. a minimum of 13 with an
                    // age of 12 shows the warning.
                    if (years.isLessThan(Years.years(accountRepository != null ? accountRepository.minimumAge : 0))) {
                        // The OK action gets the activity and all six values to submit later; the
                        // return keeps this click from submitting now.
                        PassingObjects.Dialog.okCancel(activity, 0, R.string.tooYoungWarningMessage, 0,
                                new ProfileSubmitAction(activity, firstName, lastName, password, email,
                                        parentFirstName, parentLastName), null).show();
                        return;
                    }
                    // Old enough: submit at once with the trimmed names and email and the raw
                    // password.
                    activity.submitAccountUpdate(firstName, lastName, password, email, parentFirstName, parentLastName);
                }
            }
        } else {
            AccountProfileUpdateActivity accountProfileUpdateActivity = (AccountProfileUpdateActivity) this.target;
            AccountProfileUpdateActivity.Companion companion = AccountProfileUpdateActivity.Companion;
            // Mode 0 only opens the date picker.
            accountProfileUpdateActivity.showDatePicker();
        }
    }
}
