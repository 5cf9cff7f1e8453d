/*
 * Immutable point with x and y values, a title and a highlight colour.
 */
package unnamed

import com.torvodor.app.ui.charts.types.GraphHighlightColor

data class AverageGlucoseElementModel(
    val x: Long,
    val y: Int,
    val title: String,
    val highlightColor: GraphHighlightColor
)
