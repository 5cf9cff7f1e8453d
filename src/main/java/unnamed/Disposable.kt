/*
 * Declares a single dispose() operation, whose effect each implementer defines.
 */
package unnamed

interface Disposable {
    fun dispose()
}
