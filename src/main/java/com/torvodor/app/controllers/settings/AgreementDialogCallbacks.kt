package com.torvodor.app.controllers.settings

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.widget.CheckBox
import com.jaldalin.app.us.R
import com.torvodor.app.core.App
import com.torvodor.app.util.extensions.Direction
import unnamed.AgreementAcceptance
import unnamed.AgreementPresenter
import unnamed.AppComponent2
import unnamed.LocaleUtils
import unnamed.MainLogger
import unnamed.startActivityWithDirection

/*
 * The buttons of the agreement pages' dialogs.
 */

/**
 * Accept in the acceptance dialog (shown when Accept is pressed before the box is ticked): with the
 * dialog's box ticked, the page's box is ticked too and the agreement accepted.
 */
class AcceptanceDialogCallback(
    private val presenter: AgreementPresenter,
    private val resources: Resources?,
    private val labels: AgreementPresenter
) : (DialogInterface, Int) -> Unit {
    override fun invoke(dialog: DialogInterface, which: Int) {
        MainLogger.channel("AGREEMENTS").info("Acceptance dialog: %s", resources?.getString(labels.acceptRes))
        if ((dialog as? Dialog)?.findViewById<CheckBox>(R.id.checkBox)?.isChecked != true) {
            return
        }
        presenter.checkBox?.isChecked = true
        dialog.dismiss()
        AgreementAcceptance.acceptAgreement(presenter)
    }
}

/** The acceptance dialog's buttons: cancel closes it, accept goes to the acceptance callback. */
class AgreementSelectorDialogCallback(private val acceptance: (DialogInterface, Int) -> Unit) : (DialogInterface, Int) -> Unit {
    override fun invoke(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_NEGATIVE) dialog.dismiss() else acceptance(dialog, which)
    }
}

/**
 * Signing out, confirmed after declining an updated agreement: the user is signed out and the app
 * goes back to its welcome tour.
 */
class OnClickDeclineListener(private val presenter: AgreementPresenter) : (DialogInterface, Int) -> Unit {
    override fun invoke(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val activity = presenter.activity
        App.appStateMachine.agreementPending = false
        startActivityWithDirection(LocaleUtils.signOut(activity, (App.appComponent as AppComponent2).eventBusProvider.get()), activity, Direction.BACKWARD)
        activity.finish()
    }
}
