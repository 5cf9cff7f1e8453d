/*
 * A Page value pairing low-glucose event data with its chart series. Equality, hashing and text
 * cover both fields.
 */
package unnamed

class LowGlucoseEventsViewModel(
    val model: LowGlucoseEventsModel,
    val chartData: SampleSeries
) : Page {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LowGlucoseEventsViewModel) return false
        return model == other.model && chartData == other.chartData
    }

    override fun hashCode(): Int {
        var result = model.hashCode()
        // The standard 31-multiplier combination keeps hashCode consistent with equals, which
        // compares both fields.
        result = 31 * result + chartData.hashCode()
        return result
    }

    override fun toString(): String {
        return "LowGlucoseEventsViewModel(model=$model, chartData=$chartData)"
    }
}
