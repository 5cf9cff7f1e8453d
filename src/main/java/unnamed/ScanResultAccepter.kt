/*
 * Handles each chart state emitted to the scan result screen, updating the activity and its detail
 * fragment. When the state holds graph data, its firstScanTime becomes the selected timestamp. A
 * non-null reading is shown in the detail fragment with a glucose state computed from the user's
 * low and high limits and unit, and activation results also get alarm text. The reading also
 * releases any previous speech controller and creates a new one only when speech is on and
 * firstLaunch is set. Finally, for every graph model, the note button is refreshed and a new
 * subscription feeds the value and units views.
 */
package unnamed

import android.view.View
import android.widget.TextView
import com.jaldalin.app.us.R
import com.torvodor.app.types.GlucoseState
import com.torvodor.app.types.TextToSpeechEnable
import com.torvodor.app.ui.scanresult.ScanResultActivity
import com.torvodor.app.ui.scanresult.ScanResultDetailFragment
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.functions.Functions

class ScanResultAccepter(val activity: ScanResultActivity) : Consumer<Any> {

    override fun accept(value: Any) {
        with(activity) {
            // The value must be a ChartViewState or null; any other type makes this cast throw
            // ClassCastException.
            val result = value as ChartViewState?
            val maxHistory = ScanResultActivity.defaultTimeout

            if (result != null) {
                val holder = result.model
                if (holder is ChartModelHolder) {
                    // A model of any other type than GraphData makes this cast throw.
                    val graphData = holder.model as GraphData
                    val reading = graphData.firstScanTime
                    // Assigned before the null check, so a null reading clears the selection and
                    // the add-note button below becomes disabled.
                    selectedTimestamp = reading
                    if (reading != null) {
                        // Show the reading, its glucose state and any alarm text in the detail fragment.
                        val fragment = detailFragment
                        fragment.currentReading = reading
                        // The state is derived from the reading's glucose value compared against
                        // the fragment's low and high limits, in its configured unit.
                        val state = GlucoseState.fromValue(
                            reading.glucoseValue,
                            fragment.glucoseSettings.low.get().toDouble(),
                            fragment.glucoseSettings.high.get().toDouble(),
                            fragment.glucoseSettings.getUnit()
                        )
                        fragment.glucoseState = state
                        fragment.glucoseStateView.setGlucoseState(state)
                        fragment.glucoseValueView.setSensorGlucose(fragment.currentReading, fragment.glucoseSettings)
                        fragment.timeView.setShowRelativeTime(true)
                        fragment.timeView.setTime(fragment.currentReading.time.millis)
                        // Hidden first and made visible again only for activation results, so any
                        // other reading shows no alarm text.
                        fragment.alarmTextView.visibility = View.GONE
                        val currentReading = fragment.currentReading
                        if (currentReading is ActivationResult<*>) {
                            // Text, tag and icon are cleared before the alarm is mapped, so
                            // nothing from an earlier reading carries over.
                            fragment.alarmTextView.text = null
                            fragment.alarmTextView.tag = null
                            fragment.alarmTextView.setCompoundDrawables(null, null, null, null)
                            var showIcon: Boolean
                            // Ordinals 1, 2, 4 and 5 set low, going low, going high and high text
                            // with a matching tag and an icon. Any other ordinal shows no icon,
                            // and sets in-range text only when the state is NORMAL.
                            when (currentReading.alarm.ordinal) {
                                1 -> {
                                    fragment.alarmTextView.setText(R.string.glucoseLow)
                                    fragment.alarmTextView.tag = ScanResultDetailFragment.AlarmDialogType.LOW
                                    showIcon = true
                                }
                                2 -> {
                                    fragment.alarmTextView.setText(R.string.glucoseGoingLow)
                                    fragment.alarmTextView.tag = ScanResultDetailFragment.AlarmDialogType.GOING_LOW
                                    showIcon = true
                                }
                                4 -> {
                                    fragment.alarmTextView.setText(R.string.glucoseGoingHigh)
                                    fragment.alarmTextView.tag = ScanResultDetailFragment.AlarmDialogType.GOING_HIGH
                                    showIcon = true
                                }
                                5 -> {
                                    fragment.alarmTextView.setText(R.string.glucoseHigh)
                                    fragment.alarmTextView.tag = ScanResultDetailFragment.AlarmDialogType.HIGH
                                    showIcon = true
                                }
                                else -> {
                                    if (fragment.glucoseState == GlucoseState.NORMAL) {
                                        fragment.alarmTextView.setText(R.string.glucoseInRange)
                                    }
                                    showIcon = false
                                }
                            }
                            // Out-of-range states override the alarm text.
                            val glucoseState = fragment.glucoseState
                            // This runs after the alarm mapping, so it wins: an alarm with ordinal
                            // 4 plus state LOW ends with below-range text, the LO tag and an icon.
                            if (glucoseState == GlucoseState.LOW) {
                                fragment.alarmTextView.setText(R.string.glucoseBelowRange)
                                fragment.alarmTextView.tag = ScanResultDetailFragment.AlarmDialogType.LO
                                showIcon = true
                            } else if (glucoseState == GlucoseState.HIGH) {
                                fragment.alarmTextView.setText(R.string.glucoseAboveRange)
                                fragment.alarmTextView.tag = ScanResultDetailFragment.AlarmDialogType.HI
                                showIcon = true
                            }
                            if (showIcon) {
                                // The icon is added only when the fragment has a context; without
                                // one, the text is shown without an icon.
                                val context = fragment.context
                                if (context != null) {
                                    val drawable = context.resources.getDrawable(2131231055, context.theme)
                                    fragment.alarmTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                                }
                            }
                            fragment.alarmTextView.visibility = View.VISIBLE
                        }
                        // Stop and release the previous speech output.
                        speechController?.also {
                            it.textToSpeech?.apply {
                                stop()
                                shutdown()
                            }
                            // Cleared so that a controller exists afterwards only when the
                            // condition below creates one.
                            speechController = null
                        }
                        // The new controller is built for the selected timestamp and glucose unit;
                        // when speech is off or firstLaunch is false, there is no speech after the
                        // release above.
                        if (textToSpeechEnable.get() === TextToSpeechEnable.ON && firstLaunch) {
                            speechController = SpeechController(activity, selectedTimestamp, glucoseUnit)
                        }
                    }

                    // Runs for every graph model, including when the reading is null.
                    selectedNote = graphData.firstNote
                    addNoteButton.isEnabled = selectedTimestamp != null
                    // The label reads edit when the selected note is current, otherwise add.
                    addNoteButton.setText(if (isSelectedNoteCurrent) R.string.editNote else R.string.addNote)
                    // Each call assigns a fresh subscription to extraSubscription; errors go to
                    // the shared error consumer and completion does nothing.
                    extraSubscription = scanPresenter.combine(
                        findViewById<TextView>(R.id.value),
                        findViewById<TextView>(R.id.units)
                    ).subscribe(ValueDisplayConsumer(activity), Functions.ERROR_CONSUMER, Functions.EMPTY_ACTION)
                }
            }
        }
    }
}
