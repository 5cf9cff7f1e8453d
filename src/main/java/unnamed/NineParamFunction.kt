/*
 * Marker type for functions of nine parameters; it declares no invoke itself.
 */
package unnamed

interface NineParamFunction<in P1, in P2, in P3, in P4, in P5, in P6, in P7, in P8, in P9, out R> : Function<R> {
}
