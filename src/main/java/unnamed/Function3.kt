/*
 * A function type taking three arguments, contravariant in each and covariant in R.
 */
package unnamed

interface Function3<in P1, in P2, in P3, out R> : Function<R> {
    public operator fun invoke(p1: P1, p2: P2, p3: P3): R
}
