/*
 * Pairs a message text with its Position.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.incremental.components.Position

interface PositionedMessage {
    val message: String

    val position: Position
}
