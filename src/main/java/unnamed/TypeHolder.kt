/*
 * Pairs a SimpleTypeBase with a nullable flag, both read-only.
 */
package unnamed

public class TypeHolder(
  public val type: SimpleTypeBase,
  public val nullable: Boolean
)
