/*
 * Mutable data class of four Int ids with value equality.
 */
package unnamed

data class Elements(
        var topTextId: Int,
        var imageId: Int,
        var titleId: Int,
        var messageId: Int
)
