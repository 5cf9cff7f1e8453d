package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.widget.EditText
import com.jaldalin.app.us.R
import com.torvodor.app.ui.account.AccountActivity

/**
 * Checks an account form field as the user types and reports to the screen whether the field is
 * valid, so the screen enables its submit button once every required field is.
 */
class ViewTypeTextWatcher(private val activity: AccountActivity, private val viewType: AccountActivity.ViewType) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString().orEmpty()
        activity.fieldValidity[viewType] = isValid(text.trim(), text)
        if (viewType == AccountActivity.ViewType.PASSWORD &&
            activity.fieldValidity.containsKey(AccountActivity.ViewType.CONFIRM_PASSWORD)
        ) {
            // The confirmation was checked against the previous password, so it is checked again.
            val confirm = activity.findViewById<EditText>(R.id.confirm)?.text?.toString().orEmpty()
            activity.fieldValidity[AccountActivity.ViewType.CONFIRM_PASSWORD] = confirms(confirm, text)
        }
        activity.updateSubmitButton()
    }

    private fun isValid(trimmed: String, text: String): Boolean = when (viewType) {
        AccountActivity.ViewType.EMAIL -> Patterns.EMAIL_ADDRESS.matcher(trimmed).matches()
        AccountActivity.ViewType.PASSWORD -> isStrongPassword(text)
        AccountActivity.ViewType.CONFIRM_PASSWORD ->
            confirms(text, activity.findViewById<EditText>(R.id.password)?.text?.toString())
        AccountActivity.ViewType.OLD_PASSWORD -> text.isNotEmpty()
        else -> trimmed.isNotEmpty()
    }

    private fun confirms(confirm: String, password: String?): Boolean = confirm.isNotEmpty() && confirm == password

    /** 8 to 36 characters with a digit, an upper and a lower case letter, and no spaces. */
    private fun isStrongPassword(password: String): Boolean =
        password.length in 8..36 && password.any { it.isDigit() } && password.any { it.isUpperCase() } &&
            password.any { it.isLowerCase() } && password.none { it.isWhitespace() }
}
