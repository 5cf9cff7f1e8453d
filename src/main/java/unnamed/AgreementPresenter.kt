package unnamed

import android.app.AlertDialog
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.torvodor.app.core.state.AppStateValue

/**
 * What an agreement page (AgreementFragment) works with, built for it by the host activity: the
 * agreement shown and the version of its text, whether it is an update of one the user had
 * accepted, the app state the page was opened in, the page's views and the dialogs it shows.
 */
class AgreementPresenter(
    val activity: BaseActivity2,
    val listener: AgreementFragment.OnNextClickedListener?,
    val currentAgreement: Agreement?,
    /** The version of the text shown; -1 until the web service has named it. */
    var version: Int,
    val isUpdate: Boolean,
    val appState: AppStateValue,
    val checkBox: CheckBox?,
    val checkBoxText: TextView?,
    val hipaaRadioGroup: RadioGroup?,
    val hipaaYesRadioButton: RadioButton?,
    val acceptButton: Button?,
    val declineButton: Button?,
    val webView: WebView?
) {
    /** The acceptance dialog's button labels. */
    var acceptRes = 0
    var cancelRes = 0

    var acceptanceDialog: AlertDialog? = null
    var progressDialog: AlertDialog? = null
    var storageFullDialog: AlertDialog? = null
    var signOutDialog: AlertDialog? = null
}
