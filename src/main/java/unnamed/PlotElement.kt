package unnamed

import com.torvodor.app.ui.charts.types.GraphElementColor
import com.torvodor.app.ui.charts.types.GraphHighlightColor
import org.joda.time.DateTime

/**
 * One reading as drawn on the glucose graph: its time and clamped value, its label, its colour
 * level and its highlight.
 */
class PlotElement(
    val timestamp: Long,
    val value: Int,
    val title: String,
    val color: GraphElementColor,
    val highlightColor: GraphHighlightColor,
    val reading: ReadingHolder<DateTime>
) {
    val x: Float
        get() = timestamp.toFloat()
    val y: Float
        get() = value.toFloat()

    /** A real-time reading; the line may bridge a longer gap to it than between historic ones. */
    val isLocal: Boolean
        get() = reading is ActivationResult<*>

    /** A reading with a glucose state; errors (negative values) have none. */
    val isValid: Boolean
        get() = highlightColor != GraphHighlightColor.NONE
}
