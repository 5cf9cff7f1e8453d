/*
 * Declares a source that reports whether it is available and supplies chart series and a
 * formatter.
 */
package unnamed

interface ChartDataSource {
    fun isAvailable(): Boolean
    fun getSeries(): List<ChartSeries>
    fun getFormatter(): ChartFormatter
}
