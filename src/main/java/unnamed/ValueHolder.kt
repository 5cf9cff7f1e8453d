/*
 * Immutable wrapper holding the single ValueItem given at construction.
 */
package unnamed

public class ValueHolder(value: ValueItem) {
  public final val value: ValueItem

  init {
    this.value = value
  }
}
