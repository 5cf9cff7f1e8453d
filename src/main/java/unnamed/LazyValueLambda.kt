/*
 * Returns the stored value cast to LazyValue for ids 0 and 1; other ids throw.
 */
package unnamed

import kotlin.jvm.internal.Lambda

public class LazyValueLambda(public val id: Int, public val value: Any) :
    Lambda<LazyValue>(0), ValueProvider<LazyValue> {
   public override fun provide(): LazyValue  =
      when (id) {
        0 -> value as LazyValue
        1 -> value as LazyValue
        else -> throw NullPointerException()
      }
}
