package unnamed

import com.torvodor.app.types.PassingObjects
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

/** Shows the progress dialog when a download starts. */
class ProgressDialogSubscribeConsumer(private val dialog: PassingObjects.Dialog.Generic?) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        dialog?.show()
    }
}

/** Closes the progress dialog when a download ends, whichever way. */
class ProgressDialogTerminateAction(private val dialog: PassingObjects.Dialog.Generic?) : Action {
    override fun run() {
        dialog?.dismiss()
    }
}
