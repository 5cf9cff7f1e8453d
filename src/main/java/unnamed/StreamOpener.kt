/*
 * Abstracts how an InputStream is obtained for a given Location.
 */
package unnamed

import java.io.InputStream

interface StreamOpener {
fun  open(location: Location) : InputStream
}
