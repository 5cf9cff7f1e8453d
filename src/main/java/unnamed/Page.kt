package unnamed

/**
 * A page of a report: the chart it shows.
 */
interface Page
