/*
 * Extends Item with a read-only name string that implementers provide.
 */
package unnamed

interface NamedItem : Item {

    val name: String
}
