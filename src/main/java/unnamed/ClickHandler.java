/*
 * Single click listener that picks its behaviour by kind, and each handled kind casts target to
 * AccountLoginActivity. Kind 0 validates the email and password fields and then either starts a
 * login or shows field errors. Kind 1 routes to account creation. Kind 2 stores the trimmed email
 * and opens the forgot-password dialog. The class keeps no state beyond kind and target; it reads
 * and updates the activity's fields, and any other kind reaches throw null, which throws
 * NullPointerException.
 */
package unnamed;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jaldalin.app.us.R;
import com.torvodor.app.network.NetworkService;
import com.torvodor.app.types.ActivitySource;
import com.torvodor.app.types.PassingObjects$Dialog;
import com.torvodor.app.ui.account.AccountBenefitsActivity;
import com.torvodor.app.ui.account.AccountLoginActivity;
import com.torvodor.app.ui.setup.CountrySelectionActivity;
import com.torvodor.app.util.extensions.Direction;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                final AccountLoginActivity activity = (AccountLoginActivity)(this.target);
                final Kvar[] properties = AccountLoginActivity.validationProperties;
                // hide the soft keyboard before validating the input
                View currentFocus = activity.getCurrentFocus();
                if (currentFocus == null) {
                    // With nothing focused, a new unattached View stands in, so a window token can
                    // still be requested without a null check.
                    currentFocus = new View(activity);
                }
                final Object holder = NoOpHolder.instance;
                final InputMethodManager inputMethodManager = activity.getSystemService(InputMethodManager.class);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                final EditText emailField = activity.emailField;
                if (emailField != null) {
                    emailField.setError(null);
                }
                final EditText emailField2 = activity.emailField;
                Editable text;
                String string;
                boolean emailValid;
                // A missing field or text makes the email count as invalid instead of failing.
                if (emailField2 != null && (text = emailField2.getText()) != null && (string = text.toString()) != null) {
                    Intrinsics.e(string, "$this$isEmailValid");
                    emailValid = AppExtensions.isEmailValid(string);
                }
                else {
                    emailValid = false;
                }
                activity.setEmailValid(emailValid);
                final EditText passwordField = activity.passwordField;
                if (passwordField != null) {
                    passwordField.setError(null);
                }
                final NetworkService networkService = activity.networkService;
                int passwordResult;
                if (networkService != null) {
                    final EditText passwordField2 = activity.passwordField;
                    Editable text2;
                    String password;
                    // A missing field or text is validated as the empty string.
                    if (passwordField2 == null || (text2 = passwordField2.getText()) == null || (password = text2.toString()) == null) {
                        password = "";
                    }
                    passwordResult = networkService.validatePassword(password);
                }
                else {
                    // Without a NetworkService the result is 0, which is not 1, so
                    // setPasswordValid receives false and the login cannot start on this path.
                    passwordResult = 0;
                }
                // Only a result of exactly 1 from validatePassword counts as a valid password; any
                // other value is a failure.
                final boolean passwordOk = passwordResult == 1;
                activity.setPasswordValid(passwordOk);
                // The password flag is read back through the delegated passwordValid property
                // using the second validation property. Only when both flags hold does the handler
                // log and start the login, which skips the error display below.
                if (activity.getEmailValid() && (Boolean) activity.passwordValid.getValue(activity, AccountLoginActivity.validationProperties[1])) {
                    activity.logMessage("submit clicked", null);
                    activity.performLogin(false, false, R.string.networkNotConnectedSetup, false);
                    return;
                }
                // The log names only the first failure, so an invalid email is reported even when
                // the password is also invalid.
                if (!activity.getEmailValid()) {
                    activity.logMessage("email is invalid, not logging in", null);
                }
                else {
                    activity.logMessage("password is invalid, not logging in", null);
                }
                // From here a second pass re-checks both fields and sets error messages, and its
                // results overwrite the flags set above.
                final EditText emailField4 = activity.emailField;
                if (emailField4 != null) {
                    emailField4.setError(null);
                }
                final EditText emailField5 = activity.emailField;
                CharSequence text3;
                boolean empty2;
                if (emailField5 != null) {
                    text3 = emailField5.getText();
                }
                else {
                    text3 = null;
                }
                boolean empty;
                if (text3 != null) {
                    if (text3.length() == 0) {
                        empty = true;
                    }
                    else {
                        empty = false;
                    }
                }
                else {
                    empty = false;
                }
                // An empty email is marked invalid with no error text. A missing field is not
                // treated as empty: in the else branch its null text gives emailInvalid false, so
                // the flag ends up true.
                if (empty) {
                    activity.setEmailValid(false);
                }
                else {
                    final EditText emailField6 = activity.emailField;
                    Editable text4;
                    if (emailField6 != null) {
                        text4 = emailField6.getText();
                    }
                    else {
                        text4 = null;
                    }
                    boolean emailInvalid;
                    if (text4 != null) {
                        // This pass uses isEmailInvalid on the Editable, a different check from
                        // the isEmailValid call in the first pass, and only a positive result
                        // attaches the error message.
                        Intrinsics.e(text4, "$this$isEmailInvalid");
                        emailInvalid = AppExtensions.isEmailInvalid(text4);
                    }
                    else {
                        emailInvalid = false;
                    }
                    if (emailInvalid) {
                        activity.setEmailValid(false);
                        final EditText emailField7 = activity.emailField;
                        if (emailField7 != null) {
                            emailField7.setError(activity.getString(R.string.invalidEmailAddressErrorMessage));
                        }
                    }
                    else {
                        activity.setEmailValid(true);
                    }
                }
                final EditText passwordField3 = activity.passwordField;
                if (passwordField3 != null) {
                    passwordField3.setError(null);
                }
                final EditText passwordField4 = activity.passwordField;
                if (passwordField4 != null) {
                    final CharSequence text5 = passwordField4.getText();
                    if (text5 == null) {
                        empty2 = false;
                    }
                    else {
                        if (text5.length() == 0) {
                            empty2 = true;
                        }
                        else {
                            empty2 = false;
                        }
                    }
                    // An empty password is marked invalid and the handler returns at once, with no
                    // error text and no second call to validatePassword.
                    if (empty2) {
                        activity.setPasswordValid(false);
                        return;
                    }
                }
                final NetworkService networkService2 = activity.networkService;
                int passwordResult2;
                if (networkService2 != null) {
                    final EditText passwordField5 = activity.passwordField;
                    Editable text6 = null;
                    if (passwordField5 != null) {
                        text6 = passwordField5.getText();
                    }
                    CharSequence passwordText;
                    if (text6 == null) {
                        passwordText = "";
                    }
                    else {
                        passwordText = text6;
                    }
                    // Here the Editable itself is passed rather than its String, and missing text
                    // becomes the empty string; without a NetworkService the result is again 0,
                    // which shows the invalid-password message.
                    passwordResult2 = networkService2.validatePassword(passwordText);
                }
                else {
                    passwordResult2 = 0;
                }
                final boolean passwordOk2 = passwordResult2 == 1;
                if (!passwordOk2) {
                    activity.setPasswordValid(false);
                    final EditText passwordField6 = activity.passwordField;
                    if (passwordField6 != null) {
                        passwordField6.setError(activity.getString(R.string.invalidPasswordErrorMessage));
                    }
                }
                else {
                    activity.setPasswordValid(true);
                }
                return;
            case 1:
                final AccountLoginActivity loginActivity = (AccountLoginActivity)this.target;
                final Kvar[] properties2 = AccountLoginActivity.validationProperties;
                final Direction forward = Direction.FORWARD;
                loginActivity.logMessage("create account clicked", null);
                Intent countryIntent;
                // A user arriving from the app tour goes to country selection, tagged as coming
                // from the login screen, and nothing further runs.
                if (loginActivity.activitySource == ActivitySource.APP_TOUR_ACTIVITY) {
                    countryIntent = CountrySelectionActivity.Companion.createIntent(loginActivity, ActivitySource.ACCOUNT_LOGIN_ACTIVITY);
                    AppExtensions.launchActivity(countryIntent, loginActivity, forward);
                    return;
                }
                // When the login screen was opened with createAccountSignin set, the handler goes
                // back instead of opening a new screen.
                if (loginActivity.getIntent().getBooleanExtra("createAccountSignin", false)) {
                    loginActivity.onBackPressed();
                    return;
                }
                // Otherwise the benefits screen opens with the login's own source plus two true
                // extras; if createIntent returns null, launchActivity receives null.
                final Intent benefitsIntent = AccountBenefitsActivity.Companion.createIntent(loginActivity, loginActivity.activitySource);
                Intent putExtra = null;
                if (benefitsIntent != null) {
                    final Intent putExtra2 = benefitsIntent.putExtra("extra_back_button_finish", true);
                    if (putExtra2 != null) {
                        putExtra = putExtra2.putExtra("signinCreateAccount", true);
                    }
                }
                AppExtensions.launchActivity(putExtra, loginActivity, forward);
                return;
            case 2:
                final AccountLoginActivity accountActivity = (AccountLoginActivity)this.target;
                final Kvar[] properties3 = AccountLoginActivity.validationProperties;
                accountActivity.logMessage("forgot password clicked", null);
                final DependencyHolder savedEmail = accountActivity.savedEmail;
                // The email is stored only when a savedEmail holder exists; the dialog below opens
                // either way and receives the same holder, possibly null.
                if (savedEmail != null) {
                    final EditText emailField8 = accountActivity.emailField;
                    Editable emailText;
                    if (emailField8 != null) {
                        emailText = emailField8.getText();
                    }
                    else {
                        emailText = null;
                    }
                    String email;
                    if (emailText == null || (email = emailText.toString()) == null) {
                        email = "";
                    }
                    // trim leading and trailing whitespace
                    int end = email.length() - 1;
                    int start = 0;
                    boolean startFound = false;
                    while (start <= end) {
                        // The loop checks the character at start until the first non-whitespace
                        // character is found, then checks the one at end; a character counts as
                        // whitespace when Intrinsics.g with 32 returns zero or less.
                        final boolean whitespace = Intrinsics.g(email.charAt(!startFound ? start : end), 32) <= 0;
                        if (!startFound) {
                            if (!whitespace) {
                                startFound = true;
                                continue;
                            }
                            start++;
                            continue;
                        }
                        if (!whitespace) {
                            break;
                        }
                        end--;
                    }
                    final String trimmed = email.subSequence(start, end + 1).toString();
                    if (trimmed != null) {
                        email = trimmed;
                    }
                    savedEmail.set(email);
                }
                // The shown dialog is kept in forgotPasswordDialog.
                accountActivity.forgotPasswordDialog = PassingObjects$Dialog.forgotPassword(accountActivity, accountActivity.savedEmail, accountActivity.networkService, accountActivity.emailValidFlow, accountActivity).show();
                return;
            default:
                throw null;
        }
    }
}
