/*
 * Lazily maps a sequence: each iterator() call starts a new pass over the source, and the
 * transformer runs only as next() pulls each element.
 */
package unnamed

public class TransformingSequence<T, R>(private val sequence: Sequence<T>, private val transformer: Function1<T, R>) : Sequence<R> {
  public override operator fun iterator(): Iterator<R> {
    return object : Iterator<R> {
      private val iterator: Iterator<T> = sequence.iterator()

      public override operator fun hasNext(): Boolean {
        return iterator.hasNext()
      }

      public override operator fun next(): R {
        // An empty source ends the iteration at once, and an exception thrown by the transformer
        // reaches the caller of next().
        return transformer.invoke(iterator.next())
      }
    }
  }
}
