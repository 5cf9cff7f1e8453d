/*
 * A value whose toString throws NullPointerException every time instead of returning text.
 */
package unnamed;

public class PlaceholderValue
{
  @Override
  public String toString()
  {
    throw new NullPointerException();
  }
}
