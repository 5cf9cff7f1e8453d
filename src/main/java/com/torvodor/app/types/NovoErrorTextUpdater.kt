/*
 * Button handler that switches the error dialog between its primary and secondary content. It uses
 * the cancel button's current label to decide which content is showing.
 */
package com.torvodor.app.types

import android.app.AlertDialog
import android.content.DialogInterface
import android.text.Html
import android.widget.Button
import android.widget.TextView
import com.jaldalin.app.us.R
import timber.log.Timber

class NovoErrorTextUpdater(
    private val owner: NovoErrorDialogHandler,
    private val alertDialog: AlertDialog
    ): (DialogInterface, Int) -> Unit {

    override fun invoke(di: DialogInterface, which: Int) {
        with(owner) {
            alertDialog.apply {
                val cancelButton: Button? = findViewById(R.id.ll_alertDialog_cancel)
                val exceptionMessageView: TextView? = messageView
                // The branches are tried in order, so if both labels are equal, only the first
                // branch can match. If the button is missing and negTextPrimary is null, null ==
                // null is true and the first branch runs. A label that matches neither branch
                // changes nothing.
                when {
                    cancelButton?.text == negTextPrimary -> {
                        Timber.e("messageView?.text == negTextPrimary")
                        exceptionMessageView?.run {
                            // A null secondary message or label leaves that view's text unchanged.
                            messageSecondary?.let {
                                text = it
                                invalidate()
                                requestLayout()
                            }
                        }
                        cancelButton?.run {
                            negTextSecondary?.let {
                                text = it
                                invalidate()
                                requestLayout()
                            }
                        }
                    }
                    cancelButton?.text == negTextSecondary -> {
                        Timber.e("messageView?.text == negTextSecondary")
                        exceptionMessageView?.run {
                            // Newlines are converted to <br> so the HTML renders the line breaks,
                            // for example "A\nB" becomes "A<br>B". A null or blank primary message
                            // gives null, and the message is left unchanged.
                            val messagePrimaryOrNull = messagePrimary.element?.let { inputText ->
                                inputText.replace("\n", "<br>").takeIf { inputText.isNotBlank() }
                            }
                            messagePrimaryOrNull?.let {
                                text = Html.fromHtml(messagePrimaryOrNull, Html.FROM_HTML_MODE_LEGACY)
                            }
                        }
                        cancelButton?.run {
                            negTextPrimary?.let {
                                text = it
                                invalidate()
                                requestLayout()
                            }
                        }
                    }
                }
            }
        }
    }
}
