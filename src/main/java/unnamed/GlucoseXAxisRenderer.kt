package unnamed

import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * The time axis of the glucose graphs: its labels and grid lines sit exactly at the model's ticks
 * instead of at the positions the axis would pick itself.
 */
class GlucoseXAxisRenderer(
    private val values: List<TickMark>,
    viewPortHandler: ViewPortHandler,
    xAxis: XAxis,
    transformer: Transformer
) : XAxisRenderer(viewPortHandler, xAxis, transformer) {

    override fun computeAxisValues(min: Float, max: Float) {
        super.computeAxisValues(min, max)

        val tickValues = values.map { it.time.toFloat() }.toFloatArray()
        mAxis.mEntries = tickValues
        mAxis.mCenteredEntries = tickValues
        mAxis.mEntryCount = tickValues.size
        computeSize()
    }
}
