package unnamed

/**
 * What a report page shows beside its chart: how many days of the period have data, and a
 * one-line summary (null when there is none).
 */
class PageViewModel(@JvmField val daysOfData: String, @JvmField val summary: String?)
