/*
 * Extends ClassDescriptorInfo with a read-only integer count.
 */
package unnamed

interface CountedItem : ClassDescriptorInfo {
    val count: Int
}
