package com.torvodor.app.ui.charts.types

/**
 * The colour level of a plotted reading: below 70 mg/dL it is VERY_LOW, otherwise GOOD.
 */
enum class GraphElementColor {
    VERY_LOW,
    GOOD
}
