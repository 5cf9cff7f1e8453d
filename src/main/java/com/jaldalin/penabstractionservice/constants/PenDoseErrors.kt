/*
 * Translates the pen SDK's dose statuses into this service's error entries. Each entry carries a
 * category, a rank within that category, an overall priority and a pen bit number, which callers
 * read through the getters. fromPenStatuses turns a status set into a list of entries and leaves
 * out VALID, which maps to DEFAULT.
 */
package com.jaldalin.penabstractionservice.constants

import com.pelbera.digitalhealth.novopen.sdk.Dose.PenStatus
import kotlinx.serialization.Serializable

@Serializable
enum class PenDoseErrors(
    private val category: Int,
    private val priorityWithinCategory: Int,
    private val overallPriority: Int,
    private val status: PenStatus,
    private val penBitNumber: Int
) {
    /**
     * Sentinel for PenStatus.VALID. Its -1 category and -1 bit number match no other entry, and
     * fromPenStatuses drops it from results.
     */
    DEFAULT(category = -1, priorityWithinCategory = 0, overallPriority = 0, PenStatus.VALID, penBitNumber = -1),
    ST_WARNING_EOL(category = 1, priorityWithinCategory = 1, overallPriority = 9, PenStatus.ST_WARNING_EOL, penBitNumber = 0),
    /**
     * Shares category 3 with ST_BIG_DOSE, which ranks 1 there against this entry's 2.
     */
    ST_SENSOR_ERR(category = 3, priorityWithinCategory = 2, overallPriority = 8, PenStatus.ST_SENSOR_ERR, penBitNumber = 1),
    ST_INTERRUPTED_DOSE(category = 4, priorityWithinCategory = 1, overallPriority = 6, PenStatus.ST_INTERRUPTED_DOSE, penBitNumber = 2),
    ST_RECOVERABLE_ERR(category = 5, priorityWithinCategory = 1, overallPriority = 4, PenStatus.ST_RECOVERABLE_ERR, penBitNumber = 3),
    ST_UNRECOVERABLE_ERR(category = 2, priorityWithinCategory = 1, overallPriority = 1, PenStatus.ST_UNRECOVERABLE_ERR, penBitNumber = 4),
    ST_BIG_DOSE(category = 3, priorityWithinCategory = 1, overallPriority = 7, PenStatus.ST_BIG_DOSE, penBitNumber = 5),
    ST_CRC_CORRUPTED(category = 5, priorityWithinCategory = 2, overallPriority = 5, PenStatus.ST_CRC_CORRUPTED, penBitNumber = 8),
    ST_EXP_END_OF_LIFE(category = 2, priorityWithinCategory = 2, overallPriority = 2, PenStatus.ST_EXP_END_OF_LIFE, penBitNumber = 9),
    ST_DOSE_IN_PROGRESS(category = 0, priorityWithinCategory = 1, overallPriority = 3, PenStatus.ST_DOSE_IN_PROGRESS, penBitNumber = 10);

    fun getCategory(): Int = category

    fun getOverallPriority(): Int = overallPriority

    fun getPenBitNumber(): Int = penBitNumber

    companion object {
        /**
         * Output order follows the set's iteration order, not any priority field. An empty set, or
         * one holding only VALID, gives an empty list. For example, {VALID, ST_BIG_DOSE} yields
         * [ST_BIG_DOSE].
         */
        fun fromPenStatuses(status: Set<PenStatus>): List<PenDoseErrors> {
            return status
                .map { penStatus ->
                    when (penStatus) {
                        PenStatus.ST_WARNING_EOL -> ST_WARNING_EOL
                        PenStatus.ST_UNRECOVERABLE_ERR -> ST_UNRECOVERABLE_ERR
                        PenStatus.ST_SENSOR_ERR -> ST_SENSOR_ERR
                        PenStatus.ST_INTERRUPTED_DOSE -> ST_INTERRUPTED_DOSE
                        PenStatus.ST_RECOVERABLE_ERR -> ST_RECOVERABLE_ERR
                        PenStatus.ST_BIG_DOSE -> ST_BIG_DOSE
                        PenStatus.ST_CRC_CORRUPTED -> ST_CRC_CORRUPTED
                        PenStatus.ST_EXP_END_OF_LIFE -> ST_EXP_END_OF_LIFE
                        PenStatus.ST_DOSE_IN_PROGRESS -> ST_DOSE_IN_PROGRESS
                        PenStatus.VALID -> DEFAULT
                    }
                }
                .filterNot { it === DEFAULT }
                .toList()
        }
    }
}
