/*
 * Wraps one Absent source. EMPTY is a shared instance built on Absent.INSTANCE.
 */
package unnamed;

public final class ValueHolder4<V> {
  public static final ValueHolder4<Object> EMPTY = new ValueHolder4<>(Absent.INSTANCE);

  public final Absent<V> source;

  public ValueHolder4(Absent<V> source) {
    this.source = source;
  }
}
