package unnamed;

import io.reactivex.rxjava3.functions.Function;

import kotlin.collections.ArraysKt;

/**
 * Yields true when the given array contains no Boolean.FALSE element.
 */
public final class NoFalseFilter implements Function<Object, Object> {
  public static final NoFalseFilter INSTANCE = new NoFalseFilter();

  /**
   * Throws ClassCastException unless the argument is an Object array.
   */
  @Override
  public final Object apply(Object array) {
    return !(ArraysKt.indexOf((Object[]) array, Boolean.FALSE) != -1);
  }
}
