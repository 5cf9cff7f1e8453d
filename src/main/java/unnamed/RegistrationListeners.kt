package unnamed

import android.view.View
import android.widget.RadioGroup
import com.jaldalin.app.us.R
import com.torvodor.app.types.PassingObjects
import com.torvodor.app.ui.account.AccountActivity
import com.torvodor.app.ui.account.RegistrationActivity
import com.torvodor.app.ui.account.UserChangeDialogListener

/**
 * Submits the registration. When the app still holds the data of another user, the user first
 * confirms that it is replaced.
 */
class RegistrationSubmitListener(private val activity: RegistrationActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val previousUser = ConsentPrefs.getPreviousUserToken(activity)
        if (!previousUser.isNullOrBlank() && !activity.userChangeConfirmed) {
            activity.confirmDialog = PassingObjects.Dialog.content(activity, messageId = R.string.changeUserMessage,
                okayListener = UserChangeDialogListener(activity), cancelListener = { dialog, _ -> dialog.dismiss() }).show()
        } else {
            activity.performRegister()
        }
    }
}

/** The contact opt-in counts as answered once either choice is checked. */
class RegistrationOptInListener(private val activity: RegistrationActivity) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        activity.fieldValidity[AccountActivity.ViewType.RADIO_GROUP] = checkedId != -1
        activity.updateSubmitButton()
    }
}
