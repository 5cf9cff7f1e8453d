package unnamed;

/**
 * Yields true when the given array contains no Boolean.FALSE element.
 */
public final class NoFalseFilter implements Function2 {
  public static final NoFalseFilter INSTANCE = new NoFalseFilter();

  /**
   * Throws ClassCastException unless the argument is an Object array.
   */
  @Override
  public final Object apply(Object array) {
    return !(ArrayHelper.indexOf((Object[]) array, Boolean.FALSE) != -1);
  }
}
