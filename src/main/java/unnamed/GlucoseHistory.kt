/*
 * Adds timestamp, settings, active state and events to a history.
 */
package unnamed

interface GlucoseHistory : HistoryBase {
    fun getTimestamp(): Timestamp?
    fun getSettings(): HistorySettings?
    fun isActive(): Boolean
    fun getEvents(): Collection<HistoryEvent?>?
}
