/*
 * Exposes a single read-only metadata value of type dv3.
 */
package unnamed

interface MetadataProvider {
    val metadata: dv3
}
