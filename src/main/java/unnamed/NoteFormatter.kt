/*
 * Builds display text for logbook notes by turning each filled part of a `NoteEntity` into a
 * localized string piece. The pieces are collected in a fixed order: pen dose, food, fast and slow
 * insulin, exercise, then comment. They are joined with a separator resource. Pen-dose pieces
 * carry inline HTML for italics, bold, line breaks and a coloured brand span, so the result is
 * meant for an HTML-aware view.
 */
package unnamed

import android.content.Context
import android.text.SpannableString
import com.jaldalin.app.us.R
import com.torvodor.app.database.NoteEntity
import com.torvodor.app.insulinpens.InsulinPenUtils
import com.torvodor.app.types.CarbohydrateUnit
import com.torvodor.app.types.ExerciseType
import com.torvodor.app.types.FoodType
import java.text.DecimalFormat
import kotlin.math.ceil
import kotlin.math.floor
import org.apache.commons.lang3.StringUtils
import org.joda.time.Duration

object NoteFormatter {
    @JvmStatic
    fun formatDose(dose: Float): String {
        // Formats with the default locale and at most one fraction digit, so 3.0 gives "3" and 1.5
        // gives "1.5".
        val format = DecimalFormat().apply {
            maximumFractionDigits = 1
            minimumFractionDigits = 0
        }

        return format.format(dose.toDouble())
    }

    @JvmStatic
    fun describeInsulin(context: Context, insulinType: Int, dose: Double): String {
        var type = context.getString(insulinType)
        // A dose of zero or less returns only the insulin type name.
        if (dose > 0) {
            val units = context.resources.getQuantityString(
                R.plurals.insulinUnits,
                if (dose >= 1) ceil(dose).toInt() else floor(dose).toInt(),
                InsulinDoseFormatter.format(dose)
            )
            type = context.getString(R.string.logbookDetailInsulinFormatTypeAndDose, type, units)
        }
        return type
    }

    @JvmStatic
    fun buildNoteText(
        context: Context,
        noteEntity: NoteEntity,
        notePiecesSeparator: Int,
        forBreaks: Boolean
    ): String {
        // Prime entries replace the normal pen-dose text and later suppress the fast and slow
        // insulin pieces.
        val isPrime = noteEntity.hasPenDose() && noteEntity.penDoseEntity?.isPrime == true
        val list = ArrayList<String?>()

        if (noteEntity.hasPenDose()) {
            noteEntity.penDoseEntity?.let { pde ->
                if (isPrime) {
                    val insulinTypePrime = context.getString(pde.getInsulinTypeStringRes(context)) + " "
                    val prime = context.getString(R.string.novo_injection_prime)
                    val penDoseEntity2 = noteEntity.penDoseEntity
                    val curPenBrandName = InsulinPenUtils.getBrandName(context, penDoseEntity2?.insulinBrand)
                    // The span is closed by the surrounding markup below
                    val curPenBrandNameHtmlColor = curPenBrandName?.let { "<span style=\"color: #808080\">$it" }
                    // With `forBreaks` the brand name moves onto its own line; with no brand name
                    // nothing is appended.
                    val primeNote = if (forBreaks) {
                        "$insulinTypePrime <i>(<b>$prime</b>)</i> <br>${curPenBrandNameHtmlColor?.let { "$it</span>" } ?: ""}</br>"
                    } else {
                        "$insulinTypePrime <i>(<b>$prime</b>)</i> ${curPenBrandNameHtmlColor?.let { "$it</span>" } ?: ""}"
                    }
                    checkNotNull(primeNote) { "primeNote" }
                    list.add(primeNote)
                } else {
                    val insulinTypeStringRes = pde.getInsulinTypeStringRes(context)
                    val doseValue = pde.value
                    val isRtl = LocaleUtils.isRightToLeftLocale()
                    val strDose = "${context.getString(insulinTypeStringRes)} "
                    val curPenBrandName = InsulinPenUtils.getBrandName(context, noteEntity.penDoseEntity?.insulinBrand)
                    val curPenBrandNameHtmlColor = curPenBrandName?.let { "<span style=\"color: #808080\">$it" }
                    val penDoseEntity3 = noteEntity.penDoseEntity
                    // A dose flagged as not fault-free shows the error text and units in
                    // parentheses instead of the number; interpolation turns the SpannableString
                    // back into plain text.
                    val strPenDose: String = if (penDoseEntity3 != null && !penDoseEntity3.isFaultFree()) {
                        val strNovoError = context.getString(R.string.novo_dose_error)
                        val strUnitNovo = context.getString(R.string.units_novo)
                        "(${SpannableString("$strNovoError $strUnitNovo")})"
                    } else {
                        val isRtlUnits = LocaleUtils.isRightToLeftLocale()
                        var doseUnit = context.getString(R.string.unit)
                        // The plural unit string is chosen only above 1, so exactly 1.0 keeps the
                        // singular unit.
                        if (doseValue > 1) {
                            doseUnit = context.getString(R.string.units_novo)
                        }
                        "(" + (if (isRtlUnits) "$doseUnit ${formatDose(doseValue)}" else "${formatDose(doseValue)} $doseUnit") + ")"
                    }

                    // Without a brand name the order follows text direction and `forBreaks` has no
                    // effect; with a brand name and `forBreaks`, the left-to-right order is always
                    // used.
                    val formattedDose = if (curPenBrandNameHtmlColor == null) {
                        if (isRtl) {
                            "<i><b>$strPenDose</b></i> $strDose"
                        } else {
                            "$strDose <i><b>$strPenDose</b></i>"
                        }
                    } else {
                        if (forBreaks) {
                            "$strDose <i><b>$strPenDose</b></i> <br>$curPenBrandNameHtmlColor</span></br>"
                        } else {
                            if (isRtl) {
                                "$curPenBrandNameHtmlColor</span> <i><b>$strPenDose</b></i> $strDose"
                            } else {
                                "$strDose <i><b>$strPenDose</b></i> $curPenBrandNameHtmlColor</span>"
                            }
                        }
                    }

                    checkNotNull(formattedDose) { "penDoseNote" }
                    list.add(formattedDose)
                }
            }
        }
        if (noteEntity.hasFoodType()) {
            val foodStr = StringBuilder()
            // `FoodType.NONE` falls back to the generic food label, and the carbs piece is still
            // appended when present.
            noteEntity.foodType.let { if (it == FoodType.NONE) {
                foodStr.append(context.getString(R.string.food))
            } else {
                foodStr.append(context.getString(ColorUtils.foodTypeStringRes(it)))
            } }
            noteEntity.foodCarbs?.let {
                val type = ColorUtils.formatCarbs(noteEntity.carbUnit, it)
                // A missing carb unit defaults to SERVINGS; only the constant with ordinal 1 gets
                // the servings symbol, and every other one gets grams.
                val unit = (noteEntity.carbUnit ?: CarbohydrateUnit.SERVINGS)
                    .let {
                        if (it.ordinal != 1)
                            context.getString(R.string.gramsSymbol)
                        else
                            context.getString(R.string.servingsSymbol)
                    }
                foodStr.append(context.getString(R.string.logbookDetailCarbFormatDoseAndUnit, type, unit))
            }
            list.add(foodStr.toString())
        }
        if (!isPrime) {
            if (noteEntity.hasFastInsulinDose()) {
                list.add(describeInsulin(context, R.string.rapidActingInsulin,
                    noteEntity.fastInsulinDose))
            }
            if (noteEntity.hasSlowInsulinDose()) {
                list.add(describeInsulin(context, R.string.longActingInsulin,
                    noteEntity.slowInsulinDose))
            }
        }
        if (noteEntity.hasExerciseIntensity()) {
            val exerciseStr = StringBuilder()
            val exerciseIntensity = noteEntity.exerciseIntensity
            // With no exercise type, only the generic label is shown and the duration is skipped.
            val hasExerciseDetails = exerciseIntensity != ExerciseType.NONE
            exerciseStr.append(
                if (hasExerciseDetails)
                    context.getString(
                        R.string.logbookDetailExerciseFormatType,
                        context.getString(exerciseIntensity.stringResId)
                    )
                else context.getString(R.string.logbookDetailExerciseType)
            )
            if (hasExerciseDetails) {
                val exerciseMinutes = noteEntity.exerciseMinutes
                // Minutes are converted to a Joda Duration so that `formatDose`'s sibling
                // formatter can render hours and minutes.
                if (exerciseMinutes > 0) {
                    exerciseStr.append(
                        context.getString(
                            R.string.logbookDetailExerciseFormatDuration,
                            ColorUtils.formatDuration(context, Duration.standardMinutes(exerciseMinutes.toLong()))
                        )
                    )
                }
            }
            list.add(exerciseStr.toString())
        }
        if (noteEntity.hasComment()) {
            list.add(noteEntity.comment)
        }
        // Commons-lang joins null entries as empty strings, and an entity with no filled parts
        // yields an empty string.
        return StringUtils.join(list, context.getString(notePiecesSeparator))
    }
}
