/*
 * A NamedElement that can also supply a GlucoseHistory, or null.
 */
package unnamed

interface NamedContainer : NamedElement {
    fun getContainer() : GlucoseHistory?
}
