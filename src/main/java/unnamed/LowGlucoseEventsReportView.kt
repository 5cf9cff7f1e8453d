/*
 * A view contract for the low glucose events report; it adds nothing to BaseView.
 */
package unnamed

interface LowGlucoseEventsReportView : BaseView
