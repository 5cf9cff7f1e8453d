/*
 * Emits a SeekBar's progress as an RxJava stream, starting with the bar's current progress as the
 * initial value. Subscribing installs a ProgressChangeListener that forwards progress values until
 * it is disposed, and disposing clears the bar's listener. The nullable Boolean filters by origin:
 * null passes every change, true passes only user changes and false passes only other changes.
 */
package unnamed

import android.widget.SeekBar
import com.jakewharton.rxbinding3.InitialValueObservable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

class SeekBarProgressObservable internal constructor(
        private val seekBar: SeekBar,
        expectedValue: Boolean?)
    : InitialValueObservable<Int>() {

    // The constructor argument selects which progress changes are emitted.
    private val expectedValue: Boolean? = expectedValue

    override fun subscribeListener(observer: Observer<in Int>) {
        // When checkMainThread returns false, no listener is installed and onSubscribe is not
        // called.
        if (!checkMainThread(observer)) {
            return
        }
        val listener = ProgressChangeListener(seekBar, expectedValue, observer)
        // A SeekBar holds one change listener, so a new subscription replaces any listener set
        // earlier.
        seekBar.setOnSeekBarChangeListener(listener)
        observer.onSubscribe(listener)
    }

    override val initialValue: Int
        get() = seekBar.progress

    private class ProgressChangeListener(
            private val seekBar: SeekBar,
            private val expectedValue: Boolean?,
            private val observer: Observer<in Int>)
        : MainThreadDisposable(), SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (!isDisposed) {
                if (expectedValue == null || expectedValue == fromUser) {
                    observer.onNext(progress)
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            //required override
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            //required override
        }

        override fun onDispose() {
            seekBar.setOnSeekBarChangeListener(null)
        }
    }
}
