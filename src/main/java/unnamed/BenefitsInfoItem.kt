/*
 * Groups three integer ids, for an image, a title and a message, as one value.
 */
package unnamed

data class BenefitsInfoItem(
        val imageId: Int,
        val titleId: Int,
        val messageId: Int
)
