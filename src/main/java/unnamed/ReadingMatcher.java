/*
 * Declares identity and content equality checks on pairs of TypeExpression, plus a nested
 * ItemMatcher for TypeConstructor pairs; instance comes from TypeMatcherFactory.Defaults.
 */
package unnamed;

public interface ReadingMatcher {

  public interface ItemMatcher {
    boolean matches(TypeConstructor oldItem, TypeConstructor newItem);
  }

  boolean areItemsTheSame(TypeExpression oldItem, TypeExpression newItem);

  boolean areContentsTheSame(TypeExpression a, TypeExpression b);

  ReadingMatcher instance = createInstance();

  static ReadingMatcher createInstance() {
    return TypeMatcherFactory.Defaults.instance;
  }

}
