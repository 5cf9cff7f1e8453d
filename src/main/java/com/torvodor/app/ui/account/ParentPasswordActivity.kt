/*
 * Asks the user for a parent's password and reports to the caller whether it was accepted.
 * onCreate inflates the layout, sets the result to canceled and wires the submit button, which
 * stays disabled until the field holds text. A click hands the typed text to submitClicked, which
 * runs an authentication request through performNetworkRequest and, in its success callback, sets
 * the result to OK and finishes. onDestroy dismisses the dialogs before the base class tears down.
 */
package com.torvodor.app.ui.account

import unnamed.ActivityComponent

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.jaldalin.app.us.R
import com.torvodor.app.network.NetworkService
import com.torvodor.app.util.CoroutineUtils.Runners.performNetworkRequest
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.AppComponent2
import unnamed.DependencyHolder
import unnamed.disable
import unnamed.dismissSafely
import javax.inject.Provider

class ParentPasswordActivity: AccountActivity() {
    private var passwordField: EditText? = null
    private var submitButton: Button? = null
    private var forgotPasswordButton: Button? = null
    private var infoDialog: AlertDialog? = null
    private var progressDialog: AlertDialog? = null
    private var confirmDialog: AlertDialog? = null

    override val logTag = "ParentPasswordActivity"
    @Inject @JvmField var accountIdSource: DependencyHolder<String>? = null
    @Inject @JvmField var booleanFlow: Provider<Boolean>? = null
    @Inject @JvmField var networkService: NetworkService? = null

    override fun injectDependencies(component: ActivityComponent?) {
        (component as AppComponent2?)?.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showContent()
        setupToolbar()
        // Canceled is set first, so leaving the screen any way other than a successful login
        // reports failure to the caller.
        setResult(Activity.RESULT_CANCELED)
        passwordField = findViewById(R.id.password)
        submitButton = findViewById(R.id.submit)
        forgotPasswordButton = findViewById(R.id.forgotPassword)
        // Starts disabled because the text watcher only fires on later edits, so an initially
        // empty field would otherwise leave submit enabled.
        submitButton?.disable()
        submitButton?.setOnClickListener {
            ParentPasswordActivity@submitClicked(passwordField?.text.toString())
        }
        forgotPasswordButton?.setOnClickListener {
        }
        passwordField?.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Submitting is only possible once a password has been typed
                submitButton?.isEnabled = !s.isNullOrEmpty()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * The dialogs are dismissed before super.onDestroy so none stays attached to the closing
     * window.
     */
    override fun onDestroy() {
        infoDialog.dismissSafely()
        progressDialog?.dismissSafely()
        confirmDialog?.dismissSafely()
        onActivityDestroyed(logTag)
        super.onDestroy()
    }

    /**
     * The arguments are ignored. The base is always given no top text and this screen's layout,
     * and the shared top text view is then hidden.
     */
    override fun showContent(topTextId: Int, layoutIdToInflate: Int) {
        super.showContent(0, R.layout.parent_password_activity)
        binding.topTextAccountActivity.visibility = View.GONE
    }

    /**
     * The account id is read when the request runs, and the three false flags pass straight to
     * authenticate. blockingFirst(false) waits for the first emitted value and falls back to false
     * if none comes, and a null service also yields false.
     */
    private fun submitClicked(password: String) = launch {
        performNetworkRequest(this@ParentPasswordActivity, progressDialog,
            "Login with parent's password", onSuccess = {
                setResult(Activity.RESULT_OK)
                finish()
            }, request = {
                networkService?.authenticate(this@launch, applicationContext, accountIdSource?.get(), password,
                    false, false, false)
                    ?.blockingFirst(false) ?: false
            })
    }

    companion object
}
