/*
 * Reports a name lookup at a file position within a named scope of a given kind, behind an enabled
 * flag; NoopReporter is disabled and ignores every report.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.incremental.components.Position
import kotlin.reflect.jvm.internal.impl.incremental.components.ScopeKind

interface ScopeReporter {
    fun isEnabled(): Boolean
    fun report(filePath: String, position: Position, scopeFqName: String, scopeKind: ScopeKind, name: String)

    object NoopReporter : ScopeReporter {
        override fun isEnabled(): Boolean = false
        override fun report(filePath: String, position: Position, scopeFqName: String, scopeKind: ScopeKind, name: String) {}
    }
}
