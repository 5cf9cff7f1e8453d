/*
 * Builds the app's alert dialogs as Generic descriptions that are shown later through
 * Generic.show. Each public helper in Dialog picks a dialogType, resolves its title and message
 * text and button labels, and hands a show action to create. create fills the custom view, which
 * by default is ll_alert_dialog with ll_alert_dialog_title_message in its stub, and then branches
 * on dialogType to set up buttons, progress bars, a checkbox or radio group, the e-mail field or a
 * logging switch. Button handlers are attached inside the stored onShowListener, which receives
 * the built AlertDialog, so they exist only once a dialog has been made from the Generic.
 */
package com.torvodor.app.types

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Typeface
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.res.ResourcesCompat
import com.jaldalin.app.us.R
import com.jaldalin.penabstractionservice.constants.PenDoseErrors
import com.torvodor.app.network.NetworkService
import javax.inject.Provider
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import unnamed.AcceptButtonCheckedListener
import unnamed.DialogContents
import unnamed.DependencyHolder
import unnamed.applyPrimaryStyle
import unnamed.applySecondaryStyle
import unnamed.buildAlertDialog
import unnamed.dpToPx
import unnamed.resolveString
import unnamed.resolveStringPair
import unnamed.setNegativeAction
import unnamed.setNegativeActionWithDismiss
import unnamed.setPositiveAction
import timber.log.Timber

/**
 * Serves only as a namespace for the nested Dialog object and holds no state of its own.
 */
class PassingObjects {


    object Dialog{

        /**
         * Constructs a red_blue dialog
         */
        @JvmStatic
        fun redBlue(activity: Activity?, posButt: Int, negButt: Int, title: Int, message: Int, fooPos: ((DialogInterface, which: Int) -> Unit)?, fooNeg: ((DialogInterface, which: Int) -> Unit)?): Generic =
            create(
                dialogType = 2,
                activity = activity,
                message = activity?.getString(message),
                title = activity?.getString(title),
                negTextId = negButt,
                onShowAction = { alertDialog ->
                    alertDialog.setPositiveAction(fooPos)
                    alertDialog.setNegativeAction(fooNeg)
                },
                posTextId = posButt
            )

        /**
         * Turns the title and message resource ids into text through resolveStringPair and
         * delegates to yesNo, so both overloads build the same dialog.
         */
        @JvmStatic
        fun yesNoRes(activity: Activity?, title: Int = 0, message: Int = 0, iconId: Int = 0, fooPositive: ((DialogInterface, which: Int) -> Unit)? = null, fooNegative: ((DialogInterface, which: Int) -> Unit)? = null): Generic =
            activity.resolveStringPair(title, message).let { (t, m) -> yesNo(activity, t, m, iconId, fooPositive, fooNegative) }

        /**
         * Uses dialogType 1 with fixed Yes and No labels; each callback is attached to its button
         * only when the dialog is shown.
         */
        @JvmStatic
        fun yesNo(activity: Activity?, title: String?, message: String?, iconId: Int, fooPositive: ((DialogInterface, which: Int) -> Unit)?, fooNegative: ((DialogInterface, which: Int) -> Unit)?): Generic =
            create(
                dialogType = 1,
                activity = activity,
                message = message,
                title = title,
                negTextId = R.string.no,
                iconId = iconId,
                onShowAction = { alertDialog ->
                    alertDialog.setPositiveAction(fooPositive)
                    alertDialog.setNegativeAction(fooNegative)
                },
                posTextId = R.string.yes
            )

        /**
         * A dialog with two buttons of the given labels; each runs its callback (a null positive
         * callback just closes the dialog).
         */
        @JvmStatic
        fun confirm(activity: Activity?, title: String?, message: String?, posTextId: Int, negTextId: Int, iconId: Int, fooPositive: ((DialogInterface, which: Int) -> Unit)?, fooNegative: ((DialogInterface, which: Int) -> Unit)?): Generic =
            create(
                dialogType = 1,
                activity = activity,
                message = message,
                title = title,
                posTextId = posTextId,
                negTextId = negTextId,
                iconId = iconId,
                onShowAction = { alertDialog ->
                    alertDialog.setPositiveAction(fooPositive)
                    alertDialog.setNegativeAction(fooNegative)
                }
            )

        /**
         * A Settings and Cancel pair under dialogType 1 with a fixed icon; the positive callback
         * is expected to open settings, while the layout only shows the labels.
         */
        @JvmStatic
        fun settingsCancel(activity: Activity?, title: String?, message: String?, fooPositive: ((DialogInterface, which: Int) -> Unit)?, fooNegative: ((DialogInterface, which: Int) -> Unit)?): Generic =
            create(
                dialogType = 1,
                activity = activity,
                message = message,
                title = title,
                negTextId = R.string.cancel,
                iconId = 2131231037,
                onShowAction = { alertDialog ->
                    alertDialog.setPositiveAction(fooPositive)
                    alertDialog.setNegativeAction(fooNegative)
                },
                posTextId = R.string.settingsMenuTitle
            )

        /**
         * Mutable description of one dialog: create fills it, show builds the AlertDialog from it,
         * and alertDialog holds the live dialog so that dismiss can reach it.
         */
        data class Generic(
            var activity: Activity?,
            var title: String? = null,
            var message: String? = null,
            var iconId: Int = 0,
            var customView: View? = null,
            var alertDialog: AlertDialog? = null,
            var onShowListener: ((AlertDialog) -> Unit)? = null,
            var onDismissListener: ((AlertDialog) -> Unit)? = null
        ){
            // The check is true when activity is null as well as when it is finishing or
            // destroyed, so any of the three returns null without building anything.
            fun show(): AlertDialog? =
                if (activity?.isFinishing != false || activity?.isDestroyed != false) null else buildAlertDialog(this)

            // Safe to call again: once alertDialog is cleared, a second call dismisses nothing.
            fun dismiss() {
                alertDialog?.dismiss()
                // Dropping the reference keeps the Generic from holding a closed dialog and its
                // window.
                this.alertDialog = null
            }
        }

        /** A question with OK and Cancel, its message from a resource. */
        @JvmStatic
        fun content(activity: Activity?, titleId: Int = 0, messageId: Int = 0, okayListener: ((DialogInterface, which: Int) -> Unit)? = null, cancelListener: ((DialogInterface, which: Int) -> Unit)? = null): Generic =
            okCancel(activity, titleId, messageId, 0, okayListener, cancelListener)

        /** Asks whether this device becomes the user's registered device. */
        @JvmStatic
        fun deviceRegistrationDialog(activity: Activity?, titleId: Int = 0, messageId: Int = 0, okayListener: ((DialogInterface, which: Int) -> Unit)? = null, cancelListener: ((DialogInterface, which: Int) -> Unit)? = null): Generic =
            content(activity, titleId, messageId, okayListener, cancelListener)

        /**
         * An OK-only dialog: negTextId 0 makes create hide the cancel button and the middle bar,
         * and a fixed icon is shown.
         */
        @JvmStatic
        fun okWithAuBellIcon(activity: Activity?, title: String?, message: String?, fooAction: ((DialogInterface, which: Int) -> Unit)?): Generic =
            create(
                dialogType = 1,
                activity = activity,
                message = message,
                title = title,
                negTextId = 0,
                iconId = 2131231037,
                onShowAction = { alertDialog ->
                    alertDialog.setPositiveAction(fooAction)
                },
                posTextId = R.string.ok
            )


        /// Displays an error dialog built from the given dialog contents.
        /// - parameter activity: Activity which creates the dialog
        /// - parameter scope: scope of the dialog
        /// - parameter dialogContents: data model of dialog to display
        /// - parameter args1, args2: Arguments to pass into the message
        /// - parameter onDismiss: Function to run when the dialog is dismissed
        @JvmStatic
        fun novoError(activity: Activity?, scope: CoroutineScope,
                      dialogContents: DialogContents, args1: String?, args2: String?, onDismiss: () -> Unit
        ): Generic {
            // Log the dialog display
            Timber.d("dialog contents: $dialogContents")
            // Create the alert
            val alert = activity?.layoutInflater?.inflate(R.layout.ll_alert_dialog, null)
            // The error dialog uses its own inflated frame rather than create's default, so its
            // message view can be captured below and updated later by the toggle.
            alert?.findViewById<ViewStub>(R.id.ll_alertDialog_viewStub)?.apply {
                layoutResource = R.layout.ll_alert_dialog_title_message
                inflate()
            }

            // Kept from the custom view so that the negative-button handler can swap the message
            // text after the dialog is shown.
            val titleTextStringview: TextView? = alert?.findViewById(R.id.ll_alertDialog_message)
            val str1_temp = dialogContents.messageIds
            var str1: String? = ""
            // Joins the message parts, and the part at index 1 is set apart in bold. For ids [a,
            // b, c] the result is A<br/><br/><b> B </b><br/>C, while a single id gives just A.
            for (i in str1_temp.indices){
                if (i == 1){
                    str1 += "<br/><br/><b> ${activity.resolveString(str1_temp[i])} </b><br/>"
                }
                else{
                    str1 += activity.resolveString(str1_temp[i])
                }
            }
            // Placeholders are filled only when args1 is given; args2 may still be null and is
            // passed to format as it is.
            if (args1 != null) {
                str1 = str1?.format(args1, args2)
            }

            // Secondary text that the negative button swaps in; it is shown as plain text, not
            // parsed as HTML.
            val str2 = activity.resolveString(dialogContents.messageSecondaryId)

            // The two labels the negative button alternates between: cancelText starts on the
            // button, because create sets it from negTextPrimaryId, and posText names the
            // secondary label.
            val cancelText = activity.resolveString(dialogContents.negTextPrimaryId)
            val posText = activity.resolveString(dialogContents.negTextSecondaryId)
            // dialogType 9 gets the shared title, message and button setup plus the optional error
            // line from errorText.
            return create(
                dialogType = 9,
                activity = activity,
                message = str1,
                title = activity?.getString(dialogContents.titleId),
                negTextId = dialogContents.negTextPrimaryId,
                iconId = R.drawable.ic_modal_caution,
                errorText = dialogContents.errorText,
                customView = alert,
                onShowAction = { alertDialog ->
                    alertDialog.setPositiveAction { _, _ ->
                        onDismiss()
                    }

                    // Switches between the primary and the secondary message, keeping the dialog open
                    alertDialog.setNegativeActionWithDismiss(false) { _, _ ->
                        val cancelButton = alertDialog.findViewById<Button>(R.id.ll_alertDialog_cancel)
                        // Toggle by the button label. On the first press the label is cancelText,
                        // so the secondary message and posText are shown. On the next press the
                        // label equals posText, so the primary HTML message and cancelText come
                        // back. The dialog stays open throughout.
                        if (cancelButton?.text?.toString() == posText) {
                            titleTextStringview?.text =
                                str1?.let { Html.fromHtml(it.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY) }
                            cancelButton?.text = cancelText
                        } else {
                            titleTextStringview?.text = str2
                            cancelButton?.text = posText
                        }
                    }
                },
                posTextId = dialogContents.posTextId
            )
        }

        /// Looks up the dialog contents for an error code and builds `novoError` from them; returns null if none match.
        /// - parameter activity: Activity which creates the dialog
        /// - parameter scope: scope of the dialog
        /// - parameter doseErrors: dose errors to match the code against
        /// - parameter penErrorCode: error code of the pen
        /// - parameter args1, args2: Arguments to pass into the message
        @JvmStatic
        fun novoError(
            activity: Activity?,
            scope: CoroutineScope,
            doseErrors: List<PenDoseErrors>?,
            penErrorCode: String,
            args1: String?,
            args2: String?
        ): Generic? {

            // forGotErrorCode yields a pair whose first item holds the contents; if no contents
            // match, the safe call returns null and no dialog is built. The dismiss action passed
            // on is empty.
            return DialogContents.forErrorCode(penErrorCode, doseErrors)
                ?.let { novoError(activity, scope, it.first, args1, args2) {} }
        }


        /**
         * Constructs a generic request dialog with the "Accept" and "Cancel" buttons
         * whose text strings can be custom
         */
        @JvmStatic
        fun custom(activity: Activity?, title: String?, message: String?, posButt: Int, negButt: Int, iconId: Int, fooAction: ((DialogInterface, which: Int) -> Unit)?, fooPositive: ((DialogInterface, which: Int) -> Unit)?): Generic =
            create(
                dialogType = 1,
                activity = activity,
                message = message,
                title = title,
                negTextId = negButt,
                iconId = iconId,
                onShowAction = { alertDialog ->

                    alertDialog.setPositiveAction(fooAction)
                    alertDialog.setNegativeAction(fooPositive)
                },
                posTextId = posButt
            )

        /**
         * The two branches differ only in the fixed icon; without customPresent, iconId stays 0
         * and the title row shows only if a title is given.
         */
        @JvmStatic
        fun next(activity: Activity?, title: String?, message: String?, customPresent: Boolean, action: ((alert: DialogInterface, id: Int) -> Unit)?): Generic =
            if (customPresent) create(
                activity = activity,
                message = message,
                title = title,
                iconId = 2131231037,
                onShowAction = { alertDialog ->

                    alertDialog.setPositiveAction(action)
                },
                posTextId = R.string.next,
                dialogType = 1
            )
            else create(
                activity = activity,
                message = message,
                title = title,
                onShowAction = { alertDialog ->

                    alertDialog.setPositiveAction(action)
                },
                posTextId = R.string.next,
                dialogType = 1
            )

        /**
         * Constructs an OK dialog with customizable text, and callback
         */
        @JvmStatic
        fun ok(activity: Activity?, title: String? = null, message: String? = null, iconId: Int = 0, fooAction: ((id: DialogInterface, which: Int) -> Unit)? = null): Generic =
            ok(activity, R.string.ok, title, message, iconId, fooAction)

        /**
         * Constructs an OK dialog with strings inside the app, and a callback
         */
        @JvmStatic
        fun okRes(activity: Activity?, title: Int, message: Int, icon: Int, fooAction: ((DialogInterface, which: Int) -> Unit)?): Generic {
            // The resolved strings are passed on as they are, so any null that resolveStringPair
            // returns reaches create as a missing title or message.
            val (titleText, messageText) = activity.resolveStringPair(title, message)
            return ok(activity, titleText, messageText, icon, fooAction)
        }

        /**
         * Same as okRes with no icon; the default ids of 0 go to resolveStringPair unchanged.
         */
        @JvmStatic
        fun okResTitle(activity: Activity?, title: Int = 0, message: Int = 0, fooAction: ((DialogInterface, which: Int) -> Unit)? = null): Generic {
            val (titleText, messageText) = activity.resolveStringPair(title, message)
            return ok(activity, titleText, messageText, 0, fooAction)
        }

        /**
         * Attempts to create a new run-time progress dialog, if possible.
         */
        @JvmStatic
        fun progress(
            activity: Activity?,
            isDeterm: Boolean,
            messageInt: Int = 0,
            negTextId: Int = 0,
            onDetermCancelAction: ((View) -> Unit)? = null
        ): Generic {
            // Resolved before inflation so that the text can go into both progress message views
            // in create.
            val messageString: String? = activity.resolveString(messageInt)

            // The progress dialog builds its own frame, so create's default title and message
            // layout is not used for it.
            val customView = activity?.layoutInflater?.inflate(R.layout.ll_alert_dialog, null)
            customView?.findViewById<ViewStub>(R.id.ll_alertDialog_viewStub)?.apply {
                // isDeterm picks the determinate layout, with the progress bar that create resets
                // to 0 and the optional cancel button, or the indeterminate one.
                layoutResource = if (isDeterm) R.layout.ll_alert_dialog_progress else R.layout.ll_alert_dialog_progress_ind
                inflate()
            }

            // dialogType 7 leaves the title, the icon and the shared button setup out; only the
            // progress branch in create applies.
            return create(
                dialogType = 7,
                activity = activity,
                message = messageString,
                negTextId = negTextId,
                customView = customView,
                onDetermCancelAction = onDetermCancelAction
            )
        }

        /**
         * OK and Cancel under dialogType 1; the content and deviceRegistrationDialog helpers end
         * up here with iconId 0.
         */
        @JvmStatic
        fun okCancel(activity: Activity?, title: Int = 0, message: Int = 0, iconId: Int = 0, fooPositive: ((DialogInterface, which: Int) -> Unit)? = null, fooNegative: ((DialogInterface, which: Int) -> Unit)? = null): Generic = activity.resolveStringPair(title, message).let { (t, m) -> create(dialogType = 1, activity = activity, message = m, title = t, iconId = iconId, posTextId = R.string.ok, negTextId = R.string.cancel, onShowAction = {
            it.setPositiveAction(fooPositive)
            it.setNegativeAction(fooNegative)
        }
            )
        }

        /**
         * The layout passes R.layout.ll_alert_dialog_title_message to inflateDialog, and create
         * shows its e-mail field for dialogType 6 with the accept button disabled until
         * onEmailChanged enables it.
         */
        @JvmStatic
        fun forgotPassword(
            activity: Activity, emailPreference: DependencyHolder<String?>?,
            networkService: NetworkService, isNetworkReachable: Provider<Boolean>,
            coroutineScope: CoroutineScope
        ): Generic {
            // Kept in the closures so that the keyboard can be shown on open and hidden on
            // dismiss.
            val imm: InputMethodManager? = activity.getSystemService(InputMethodManager::class.java)
            val alertView = activity.inflateDialog(R.layout.ll_alert_dialog_title_message)
            val message = activity.getString(R.string.passwordResetMessage)
            // These stay null if inflateDialog returns null, and then create gets no show or
            // dismiss action.
            var onShowListener: ((AlertDialog) -> Unit)? = null
            var onDismissListener: ((AlertDialog) -> Unit)? = null

            // Inside run, findViewById and buttonAccept resolve against alertView, the same view
            // that create fills and that the dialog displays.
            alertView?.run {
                // Enables the accept button only for a well-formed e-mail address
                val onEmailChanged: (CharSequence?) -> Unit = { email ->
                    buttonAccept?.isEnabled = email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()
                }

                // Runs when the dialog is shown: it wires the e-mail watcher, opens the keyboard
                // on the field and then calls ForgotPasswordDialogSetup with fresh ObjectRef
                // holders and the live AlertDialog.
                onShowListener = {
                    val emailField = findViewById<EditText>(R.id.ll_alertDialog_email)
                    emailField?.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                        override fun afterTextChanged(s: Editable?) {
                            onEmailChanged(s)
                        }
                    })
                    // Show keyboard for e-mail field input
                    emailField?.requestFocus()
                    imm?.showSoftInput(emailField, 0)
                    // The stored e-mail, its check as it is typed, and the buttons: Done sends the reset request
                    ForgotPasswordDialogSetup(this, ForgotPasswordValidator(this, activity), activity, Ref.ObjectRef(), emailPreference, imm, isNetworkReachable, coroutineScope, networkService, Ref.ObjectRef())(it)
                }

                // Hides the keyboard that was opened for the e-mail field, using that field's
                // window token.
                onDismissListener = {
                    imm?.hideSoftInputFromWindow(findViewById<EditText>(R.id.ll_alertDialog_email)?.windowToken, 0)
                }
            }

            // dialogType 6 gives Done and Cancel, the visible e-mail field and a disabled, grey
            // accept button.
            return create(
                dialogType = 6,
                activity = activity,
                message = message,
                posTextId = R.string.done,
                negTextId = R.string.cancel,
                customView = alertView,
                onShowAction = onShowListener,
                onDismiss = onDismissListener
            )
        }

        /**
         * Constructs an OK dialog with customizable text, and callback
         */
        @JvmStatic
        fun ok(activity: Activity?, posTextId: Int, title: String?, message: String?, drawableResId: Int, fooAction: ((id: DialogInterface, which: Int) -> Unit)?): Generic =
            create(dialogType = 1,
                activity = activity,
                title = title,
                message = message,
                negTextId = 0,
                iconId = drawableResId,
                onShowAction = { alertDialog ->
                    if (fooAction == null) {
                        // With no callback, the dialog can be closed by back or outside touch and
                        // OK just dismisses it.
                        alertDialog.setCancelable(true)
                        alertDialog.setPositiveAction { dialogInterface, _ -> dialogInterface.dismiss() }
                    } else {
                        alertDialog.setPositiveAction(fooAction)
                    }
                },
                posTextId = posTextId)

        //********************************* Factory function to create alert dialog ************************

        @JvmOverloads
        fun create(
            dialogType: Int,
            activity: Activity? = null,
            hasCheckBox: Boolean = false,
            title: String? = null,
            message: String? = null,
            posTextId: Int = 0,
            negTextId: Int = 0,
            posButt: String? = null,
            negButt: String? = null,
            iconId: Int = 0,
            errorText: String? = null,
            customView: View? = activity.inflateDialog(R.layout.ll_alert_dialog_title_message),
            onShowAction: ((AlertDialog) -> Unit)? = null,
            onDismiss: ((AlertDialog) -> Unit)? = null,
            onDetermCancelAction: ((View) -> Unit)? = null,
            onCheckedChangeAction: ((CompoundButton, Boolean) -> Unit)? = null,
            // Without onShowAction, both buttons run onClick with their DialogInterface.BUTTON_*.
            onClick: ((DialogInterface, Int) -> Unit)? = null
        ): Generic {
            // Every step of the setup needs the custom view; with a null view, as from a null
            // activity, create only packs the arguments into Generic.
            if (customView != null) {
                // The shared title, message, button and icon setup, for the types built on the
                // title and message layout.
                if (dialogType == 1 || dialogType == 6 || dialogType == 2 || dialogType == 8 || dialogType == 9) {
                    // The cast is not nullable, so the custom view must contain
                    // ll_alertDialog_bottom_bar with margin layout params for these types.
                    val bottomBarParams = customView.findViewById<LinearLayout>(R.id.ll_alertDialog_bottom_bar)?.layoutParams as ViewGroup.MarginLayoutParams
                    bottomBarParams.topMargin = activity.dpToPx(8f)
                    customView.layoutParams = bottomBarParams

                    // The 16 dp gap added where the title or the message is left out, so that the
                    // remaining text does not touch the frame.
                    val marginReplacementPx = customView.context.dpToPx(16f)


                    // A title makes the title view visible in bold at 16sp, over several lines.
                    // Without one, the message view's top margin is set to 16 dp instead.
                    title?.let {
                        customView.findViewById<TextView>(R.id.ll_alertDialog_title)?.visibility =
                            View.VISIBLE
                        customView.findViewById<TextView>(R.id.ll_alertDialog_title)?.text = it
                        customView.findViewById<TextView>(R.id.ll_alertDialog_title)?.setSingleLine(false)
                        customView.findViewById<TextView>(R.id.ll_alertDialog_title)?.apply {
                            // Bold font
                            val typeface = try {
                                // getFont throws NotFoundException if the font is missing; that is
                                // logged and the default typeface stays.
                                ResourcesCompat.getFont(context, R.font.source_sans_pro_bold)
                            } catch (e: Resources.NotFoundException) {
                                Timber.e(e, "setFontBold")
                                null
                            }
                            if (typeface != null) {
                                setTypeface(typeface, Typeface.BOLD)
                            }
                            textSize = 16f
                        }
                    } ?: run {
                        (customView.findViewById<TextView>(R.id.ll_alertDialog_message)?.layoutParams as ViewGroup.MarginLayoutParams?)?.let { params ->
                            params.topMargin = marginReplacementPx
                            customView.layoutParams = params
                        }
                    }

                    // A message is shown as HTML with newlines turned into <br>. A blank message
                    // makes the view visible but leaves its text as it is, and a null message
                    // gives the title a 16 dp bottom margin.
                    message?.let {
                        customView.findViewById<TextView>(R.id.ll_alertDialog_message)?.visibility = View.VISIBLE
                        customView.findViewById<TextView>(R.id.ll_alertDialog_message)?.apply {
                            if (!it.isBlank()) {
                                this.text = Html.fromHtml(it.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY)
                            }
                        }
                    } ?: run {
                        (customView.findViewById<TextView>(R.id.ll_alertDialog_title)?.layoutParams as ViewGroup.MarginLayoutParams?)?.let { params ->
                            params.bottomMargin = marginReplacementPx
                            customView.layoutParams = params
                        }
                    }

                    // A button counts as absent only when both its resource id is 0 and its
                    // literal text is null; then it is hidden along with the middle bar.
                    if (posTextId == 0 && posButt == null) {
                        customView.buttonAccept?.visibility = View.GONE
                        customView.middleBar?.visibility = View.GONE
                        customView.findViewById<View>(R.id.ll_alertDialog_header_accept)?.visibility = View.GONE
                    } else {
                        // Literal text wins over the resource id when both are given.
                        val posText: String = posButt ?: customView.context.getString(posTextId)
                        customView.buttonAccept?.text = posText
                        customView.buttonAccept?.applyPrimaryStyle(true)
                    }

                    // For example, okWithAuBellIcon passes negTextId 0 and no negButt, so the
                    // cancel button, the middle bar and the cancel header are all hidden.
                    if (negTextId == 0 && negButt == null) {
                        customView.cancelButton?.visibility = View.GONE
                        customView.middleBar?.visibility = View.GONE
                        customView.headerCancelView?.visibility = View.GONE
                    } else {
                        val negText: String = negButt ?: customView.context.getString(negTextId)
                        customView.cancelButton?.text = negText
                        customView.cancelButton?.applySecondaryStyle(true)
                    }

                    // An icon makes the title row visible even without a title; with no icon, the
                    // row shows only when a title is given.
                    if (iconId != 0) {
                        customView.findViewById<ImageView>(R.id.ll_alertDialog_icon)?.setImageResource(iconId)
                        customView.findViewById<ImageView>(R.id.ll_alertDialog_icon)?.visibility = View.VISIBLE
                        customView.titleLayout?.visibility = View.VISIBLE
                    } else {
                        if (title == null) {
                            customView.titleLayout?.visibility = View.GONE
                        } else {
                            customView.titleLayout?.visibility = View.VISIBLE
                        }
                    }

                    // The accept button starts disabled and grey; only the forgot-password e-mail
                    // watcher turns it on.
                    if (dialogType == 6) {
                        customView.findViewById<EditText>(R.id.ll_alertDialog_email)?.visibility =
                            View.VISIBLE
                        customView.findViewById<Button>(R.id.ll_alertDialog_accept)?.isEnabled = false
                        customView.findViewById<Button>(R.id.ll_alertDialog_accept)
                            ?.setTextColor(customView.context.getColor(R.color.bg_grey_button_disabled))
                        customView.buttonAccept?.applyPrimaryStyle(true)
                        customView.cancelButton?.applySecondaryStyle(true)
                    }

                    // The accept button is enabled with red text, as used by redBlue.
                    if (dialogType == 2) {
                        customView.findViewById<Button>(R.id.ll_alertDialog_accept)?.isEnabled = true
                        customView.findViewById<Button>(R.id.ll_alertDialog_accept)
                            ?.setTextColor(customView.context.getColor(R.color.red))
                        customView.buttonAccept?.applyPrimaryStyle(true)
                        customView.cancelButton?.applySecondaryStyle(true)
                    }

                    // Here it is the cancel button that gets red text, not accept.
                    if (dialogType == 8) {
                        customView.findViewById<Button>(R.id.ll_alertDialog_accept)?.isEnabled = true
                        customView.findViewById<Button>(R.id.ll_alertDialog_cancel)
                            ?.setTextColor(customView.context.getColor(R.color.red))
                        customView.buttonAccept?.applyPrimaryStyle(true)
                        customView.cancelButton?.applySecondaryStyle(true)
                    }

                    // The error line shows only for the error dialog, and only when errorText is
                    // not null.
                    if (dialogType == 9 && errorText != null) {
                        customView.findViewById<TextView>(R.id.ll_alertDialog_error)?.visibility =
                            View.VISIBLE
                        customView.findViewById<TextView>(R.id.ll_alertDialog_error)?.text = errorText
                    }
                }

                // The types from here on are set up on any custom view and do not rely on the
                // title and message setup above.
                if (dialogType == 5) {
                    // Labels change only for non-zero ids, so a 0 keeps the text from the layout.
                    if (posTextId != 0) {
                        customView.findViewById<Button>(R.id.ll_alertDialog_accept)?.setText(posTextId)
                    }
                    if (negTextId != 0) {
                        customView.findViewById<Button>(R.id.ll_alertDialog_cancel)?.setText(negTextId)
                    }
                    customView.findViewById<Button>(R.id.ll_alertDialog_accept)?.isEnabled = false
                    customView.findViewById<Button>(R.id.ll_alertDialog_accept)
                        ?.setTextColor(customView.context.getColor(R.color.bg_grey_button_disabled))
                    customView.buttonAccept?.applyPrimaryStyle(true)
                    customView.cancelButton?.applySecondaryStyle(true)

                    // When hasCheckBox is true, the checkbox is hidden and the radio group is
                    // shown. When it is false, the checkbox is shown and the radio group is
                    // hidden. The checkbox text is hidden in both cases.
                    // Ticking the box or picking an answer turns accept on.
                    val acceptListener = AcceptButtonCheckedListener(customView.findViewById(R.id.ll_alertDialog_accept))
                    // One listener serves both the checkbox and the radio group, so whichever is
                    // visible can enable accept.
                    customView.findViewById<CheckBox>(R.id.checkBox)?.setOnCheckedChangeListener(acceptListener)
                    customView.findViewById<RadioGroup>(R.id.radioGroupHipaa)?.setOnCheckedChangeListener(acceptListener)
                    if (hasCheckBox) {
                        customView.findViewById<CheckBox>(R.id.checkBox)?.visibility = View.GONE
                        customView.findViewById<TextView>(R.id.checkBoxText)?.visibility = View.GONE
                        customView.findViewById<RadioGroup>(R.id.radioGroupHipaa)?.visibility =
                            View.VISIBLE
                    } else {
                        customView.findViewById<CheckBox>(R.id.checkBox)?.visibility = View.VISIBLE
                        customView.findViewById<TextView>(R.id.checkBoxText)?.visibility = View.GONE
                        customView.findViewById<RadioGroup>(R.id.radioGroupHipaa)?.visibility =
                            View.GONE
                    }
                }

                if (dialogType == 7) {  // Progress dialog case
                    customView.cancelButton?.visibility = View.GONE //Hides some buttons
                    customView.middleBar?.visibility = View.GONE
                    customView.headerCancelView?.visibility = View.GONE
                    customView.buttonAccept?.visibility = View.GONE

                    // Resets the determinate bar so that a reused layout starts empty.
                    customView.findViewById<ProgressBar>(R.id.ll_alertDialog_determ_progress_bar)?.progress =
                        0

                    // The text goes into both the indeterminate and the determinate message views,
                    // since only one of them is present in the inflated layout.
                    if (message == null) {
                        customView.progressMessage?.visibility = View.GONE  // Hides progress message
                        customView.determProgressMessage?.visibility = View.GONE  // Hides progress message

                    } else { // Sets progress message
                        customView.progressMessage?.text = message
                        customView.progressMessage?.visibility = View.VISIBLE
                        customView.progressMessage?.applyPrimaryStyle(true)
                        customView.determProgressMessage?.text = message
                        customView.determProgressMessage?.visibility = View.VISIBLE
                        customView.determProgressMessage?.applyPrimaryStyle(true)
                    }
                    // The cancel button is shown only with a label; its click runs
                    // onDetermCancelAction, a View callback rather than a DialogInterface one.
                    if (negTextId != 0) {
                        customView.determCancelButton?.text = customView.context.getText(negTextId)
                        customView.determCancelButton?.visibility = View.VISIBLE //displays cancel button
                        customView.determCancelButton?.setOnClickListener(onDetermCancelAction)
                    } else {
                        customView.determCancelButton?.visibility = View.GONE //Cancel button not visible unless specified
                    }
                }

                // Both buttons are enabled and labelled from ids; setText with id 0 has no
                // resource to load, so callers must pass real ids for both.
                if (dialogType == 3) {
                    customView.findViewById<Button>(R.id.ll_alertDialog_accept)?.isEnabled = true
                    customView.findViewById<Button>(R.id.ll_alertDialog_cancel)?.isEnabled = true
                    customView.buttonAccept?.applyPrimaryStyle(true)
                    customView.cancelButton?.applySecondaryStyle(true)
                    customView.findViewById<Button>(R.id.ll_alertDialog_accept)?.setText(posTextId)
                    customView.findViewById<Button>(R.id.ll_alertDialog_cancel)?.setText(negTextId)
                }

                // A single-button variant: accept is labelled from posTextId, and cancel, the
                // middle bar and the cancel header are hidden.
                if (dialogType == 4) {
                    customView.findViewById<Button>(R.id.ll_alertDialog_accept)?.isEnabled = true
                    customView.buttonAccept?.applyPrimaryStyle(true)

                    customView.findViewById<Button>(R.id.ll_alertDialog_accept)?.setText(posTextId)
                    customView.findViewById<Button>(R.id.ll_alertDialog_cancel)?.visibility =
                        View.GONE //Hides some buttons
                    customView.findViewById<View>(R.id.ll_alertDialog_middleBar)?.visibility =
                        View.GONE
                    customView.findViewById<View>(R.id.ll_alertDialog_header_cancel)?.visibility =
                        View.GONE
                }

                // Two labelled buttons plus a logging switch when the layout has one.
                if (dialogType == 10) {
                    customView.findViewById<Button>(R.id.ll_alertDialog_accept)?.isEnabled = true
                    customView.findViewById<Button>(R.id.ll_alertDialog_cancel)?.isEnabled = true
                    customView.buttonAccept?.applyPrimaryStyle(true)
                    customView.cancelButton?.applySecondaryStyle(true)
                    customView.findViewById<Button>(R.id.ll_alertDialog_accept)?.setText(posTextId)
                    customView.findViewById<Button>(R.id.ll_alertDialog_cancel)?.setText(negTextId)

                    // The switch only reads its starting state here; saving changes is left to
                    // onCheckedChangeAction.
                    val soundSwitch = customView.findViewById<SwitchCompat>(R.id.log_export_alert_dialog_Enable_disable_switch)
                    if (soundSwitch != null) {
                        val context: Context? = customView.context
                        // Preferences are named after the package, and an unset logging_enabled
                        // reads as false.
                        val myPrefs = context?.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
                        soundSwitch.isChecked = myPrefs?.getBoolean("logging_enabled", false) ?: false
                        soundSwitch.setOnCheckedChangeListener(onCheckedChangeAction)
                    }
                }

            } // end if view != null
            // An explicit onShowAction wins; otherwise onClick is wrapped into a show action, and
            // with neither the dialog has no button handlers.
            return Generic(activity, title, message, iconId, customView, onDismissListener = onDismiss,
                onShowListener = onShowAction ?: onClick?.let { { dialog ->
                    dialog.setPositiveAction { d, _ -> it(d, DialogInterface.BUTTON_POSITIVE) }
                    dialog.setNegativeAction { d, _ -> it(d, DialogInterface.BUTTON_NEGATIVE) } } })
        }


        /**
         * Inflates the alert dialog frame and fills its stub with the given layout; returns null for layout 0.
         */
        fun Activity?.inflateDialog(layoutId: Int): View? {
            // A null activity has nothing to inflate with, so no view is made.
            this ?: return null // return if context is null

            // The frame is inflated before the id is checked, so layout 0 still costs an inflation
            // but gives null, and create then skips all view setup.
            return layoutInflater.inflate(R.layout.ll_alert_dialog, null)?.let { view ->
                val stub = view.findViewById<ViewStub>(R.id.ll_alertDialog_viewStub)
                // The stub is filled only with a real layout, so the returned view always has its
                // content inflated.
                if (layoutId != 0) {
                    stub?.layoutResource = layoutId
                    stub?.inflate()
                    view
                } else {
                    null
                }
            }
        }

        /**
         * Views are looked up on each access and not cached; each getter returns null when the id
         * is not in the inflated layout.
         */
        val View.buttonAccept: Button?
            get() = findViewById(R.id.ll_alertDialog_accept)

        val View.cancelButton: Button?
            get() = findViewById(R.id.ll_alertDialog_cancel)

        val View.determCancelButton: Button?
            get() = findViewById(R.id.ll_alertDialog_determ_cancel)

        val View.determProgressMessage: TextView?
            get() = findViewById(R.id.ll_alertDialog_determ_progress_message)

        val View.headerCancelView: View?
            get() = findViewById(R.id.ll_alertDialog_header_cancel)

        val View.progressMessage: TextView?
            get() = findViewById(R.id.ll_alertDialog_progress_message)

        /**
         * The divider between the two buttons; it is hidden whenever either button is hidden.
         */
        val View.middleBar: View?
            get() = findViewById(R.id.ll_alertDialog_middleBar)

        /**
         * The row holding the icon and the title; create shows it when either of them is present.
         */
        val View.titleLayout: LinearLayout?
            get() = findViewById(R.id.ll_alertDialog_title_layout)

    }
}
