/*
 * Immutable pair of a result and a cancellation callback, where two instances are equal only when
 * both the results and the callbacks compare equal.
 */
package unnamed

public class CompletedWithCancellation(result: Any?, onCancellation: Function1<Throwable, Unit>) {
  public final val result: Any?
  public final val onCancellation: Function1<Throwable, Unit>

  init {
    this.result = result
    this.onCancellation = onCancellation
  }

  public override fun toString(): String {
    return "CompletedWithCancellation(result=${result}, onCancellation=${onCancellation})"
  }

  public override fun hashCode(): Int {
    // A null result contributes 0, so a result hashing to 2 gives 2*31 plus the callback's hash.
    return (if (result != null) result.hashCode() else 0) * 31 + onCancellation.hashCode()
  }

  public override operator fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    return other is CompletedWithCancellation && (result == (other as CompletedWithCancellation).result && onCancellation == other.onCancellation)
  }
}
