/*
 * An open base screen for account forms that other activities extend. It shows a header text and a
 * layout chosen at run time inside a view stub, and enables the submit button only when the
 * per-field validity map is complete and all true. Errors whose reason is an invalid token get a
 * dialog that closes the screen; any other error goes to the shared network error handler.
 * showContent needs onCreate to have run first, since it uses the binding and the stub.
 */
package com.torvodor.app.ui.account

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.ViewStub
import android.widget.Button
import android.widget.EditText
import com.jaldalin.app.us.R
import com.torvodor.app.core.AppError
import com.torvodor.app.types.PassingObjects.Dialog
import com.torvodor.app.ui.common.NetworkErrorHandler
import unnamed.ActivityAccountBinding
import unnamed.ActivityComponent
import unnamed.AlarmSettingsBase
import unnamed.ViewTypeTextWatcher
import unnamed.disable
import unnamed.dismissSafely
import unnamed.enable
import unnamed.log

open class AccountActivity : AlarmSettingsBase() {

    enum class ViewType {
        FIRST_NAME, LAST_NAME, EMAIL, OLD_PASSWORD, PASSWORD,
        CONFIRM_PASSWORD, RADIO_GROUP, DATE_OF_BIRTH,
        FIRST_NAME_PARENT, LAST_NAME_PARENT
    }

    open val logTag: String = "AccountActivity"
    /**
     * Validity per field; a field with no entry counts as not yet checked.
     */
    val fieldValidity = mutableMapOf<ViewType, Boolean>()
    var requiredFieldCount = 0
    private var contentStub: ViewStub? = null
    lateinit var binding: ActivityAccountBinding
    private var featureUnavailableDialog: AlertDialog? = null

    override fun injectDependencies(component: ActivityComponent?) {
        component?.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        contentStub = findViewById(R.id.viewStubAccountActivity)
    }

    override fun onDestroy() {
        onActivityDestroyed(logTag)
        super.onDestroy()
    }

    open fun onActivityDestroyed(activityName: String) {
        log("$activityName destroyed; cancelling coroutine scope")
        // Dismissing here keeps the dialog from outliving the activity's window.
        featureUnavailableDialog.dismissSafely("AccountActivity featureUnavailableDialog")
    }

    fun updateSubmitButton() {

        // Size is compared by equality: with 3 required fields and 2 entries, the button stays
        // disabled even if both are true.
        val allValid = fieldValidity.size == requiredFieldCount

        // Layouts without a submit view skip the update silently.
        val submitButton = findViewById<Button>(R.id.submit) ?: return

        if (fieldValidity.count { !it.value } == 0 && allValid) {
            submitButton.enable()
        } else {
            submitButton.disable()
        }
    }

    // A value of 0 leaves the corresponding part unchanged
    open fun showContent(topTextId: Int = 0, layoutIdToInflate: Int = 0) {
        // A ViewStub can be inflated only once, so a second call with a nonzero layout throws.
        if (layoutIdToInflate != 0) {
            contentStub?.layoutResource = layoutIdToInflate
            contentStub?.inflate()

        }
        if (topTextId != 0) binding.topTextAccountActivity.setText(topTextId)

    }

    fun EditText.setTextChangedListener(viewType: ViewType) {

        // this@AccountActivity is needed because plain this is the EditText here.
        addTextChangedListener(ViewTypeTextWatcher(activity = this@AccountActivity, viewType = viewType))

    }

    fun handleError(t: Throwable?, activity: Activity) {
        val rawError = AppError.reasonOf(t)

        // For this reason the OK button finishes the activity.
        if (rawError == AppError.Reason.NS_INVALID_TOKEN) {
            featureUnavailableDialog = Dialog.okRes(activity, 0, R.string.feature_unavailable, 0) { _, _ ->
                finish()
            }.show()
        } else {
            NetworkErrorHandler.showDefaultNetworkError(activity, t)
        }
    }

}
