package unnamed

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView

/**
 * What a balloon over a chart shows and where it points: NoteBalloonFrame asks it for the chart
 * it belongs to, the anchor point within that chart and the balloon's rows.
 */
interface BalloonAnchor {
    fun getChart(): ViewGroup

    /** What the balloon shows; null when there is nothing to show. */
    fun getModel(): Any?

    fun populateBalloon(balloonScroll: ScrollView, balloonContents: LinearLayout)

    fun getX(): Float

    fun getY(): Float

    /** The balloon itself was touched. */
    fun reset()
}
