/*
 * Binds one logbook row. A pen dose shows an error flag, a prime label or a formatted insulin
 * title. Any other note shows the supplied item text and a glucose state colored against the
 * user's target range. Target limits and unit are taken from the display settings when the holder
 * is built, falling back to zero limits and mg/dL. Each bind first resets the highlight and error
 * flag, then fills the binding and flushes it at once.
 */
package unnamed

import android.content.Context
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jaldalin.app.us.R
import com.jaldalin.penabstractionservice.constants.PenDoseErrors
import com.torvodor.app.database.NoteEntity
import com.torvodor.app.types.GlucoseState
import com.torvodor.app.types.GlucoseUnit
import com.torvodor.app.ui.logbook.LogbookEntry

class LogbookEntryViewHolder(
    val context: Context,
    inflater: LayoutInflater,
    parent: ViewGroup,
    userProfile: GlucoseDisplaySettings?,
    val logbookItemText: String
) : LogbookListAdapter.ViewHolder<NoteEntity, LogbookListItemBinding>(
    LogbookListItemBinding.inflate(inflater, parent, false)
) {

    /**
     * Without settings both limits are 0, so every reading is classified against a 0 to 0 range.
     */
    var glucoseTargetMin = userProfile?.low?.get() ?: 0f
    var glucoseTargetMax = userProfile?.high?.get() ?: 0f
    var glucoseUnit = userProfile?.getUnit() ?: GlucoseUnit.MG_PER_DECILITER

    override fun bind(entry: LogbookEntry<Timestamped>) {

        // The cast accepts null, so an entry without a note takes the non-dose branch with a null
        // note and glucose.
        val note = entry.note as NoteEntity?
        val reading = note?.sensorReading
        val penDose = note?.penDoseEntity
        val glucose = reading?.glucoseValue

        var state = GlucoseState.NONE

        // Reset before branching because a reused holder may still carry the previous entry's
        // color or error flag.
        setHighlightColor(ResourceUtils.getColor(R.color.theme_glucose_na, context))
        binding.setHasError(false)
        when {
            penDose != null -> {
                val errors = penDose.errors
                // Recoverable or CRC errors only set the error flag; no item text or glucose state
                // is set in this case.
                if (errors.contains(PenDoseErrors.ST_RECOVERABLE_ERR) ||
                    errors.contains(PenDoseErrors.ST_CRC_CORRUPTED)
                ) {
                    binding.setHasError(true)
                } else if (penDose.isPrime) {
                    binding.logbookItemText.text =
                        context.getString(R.string.novo_injection_prime)
                    setHighlightColor(ResourceUtils.getColor(R.color.white_grey, context))
                } else {
                    // Regular dose: the title is marked when isFaultFree() is false, and the
                    // glucose state stays NONE.
                    val insulinText = ColorUtils.formatDoseTitle(
                        penDose.value, context,
                        !penDose.isFaultFree()
                    )
                    binding.logbookItemText.text = SpannableString(insulinText)
                    binding.glucoseState = state
                }
                binding.noteEntity = note
                binding.glucoseUnit = glucoseUnit
                // Dose rows never hide the bg element, unlike non-dose rows with a sensor reading.
                binding.bgHidden = false
            }
            else -> {
                binding.noteEntity = note
                binding.glucoseUnit = glucoseUnit

                binding.logbookItemText.text = logbookItemText
                // With no glucose value the state stays NONE and the N/A highlight set earlier is
                // kept.
                if (glucose == null) binding.glucoseState = state
                else {
                    // Limits are widened to Double for fromValue. If the resulting state is null,
                    // the N/A highlight stays.
                    binding.glucoseState = GlucoseState.fromValue(
                        glucose,
                        glucoseTargetMin.toDouble(),
                        glucoseTargetMax.toDouble(),
                        glucoseUnit
                    )
                    binding.glucoseState?.let { state ->
                        state.toColor(context).let { color ->
                            setHighlightColor(color)
                        }
                    }
                }

                // A missing note or reading counts as manual, so the icon also shows then. A sensor
                // reading is never a manual entry.
                val reading = note?.sensorReading

                // show icon only if the glucose value is manually entered
                binding.bgHidden = reading != null
            }
        }

        // Applies pending binding changes immediately, so the reused row shows this entry's values
        // when it is laid out.
        binding.executePendingBindings()
    }

    /**
     * Colors the row background with the N/A default, the prime grey or the glucose state color.
     */
    fun setHighlightColor(color: Int) {
        binding.background.setBackgroundColor(color)
    }
}
