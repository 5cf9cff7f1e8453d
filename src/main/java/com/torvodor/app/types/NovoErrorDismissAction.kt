/*
 * Dismiss handler for the error dialog. It starts a database update on the owner's scope,
 * schedules a data upload, closes the dialog and notifies the owner.
 */
package com.torvodor.app.types

import android.content.DialogInterface
import com.torvodor.app.core.App
import com.torvodor.app.jobs.DataUploadJob
import kotlinx.coroutines.launch

class NovoErrorDismissAction(private val owner: NovoErrorDialogHandler): (DialogInterface, Int) -> Unit {

    override fun invoke(di: DialogInterface, which: Int) {
        with(owner) {
            // launch returns at once, so the dismiss and onDismiss calls below can run before the
            // update finishes.
            scope.launch {
                App.penDatabase?.update()
            }
            // The upload is scheduled only if the activity and its base context are both non-null.
            activity?.baseContext?.let { DataUploadJob.schedule(it) }
            di.dismiss()
            onDismiss()
        }
    }
}
