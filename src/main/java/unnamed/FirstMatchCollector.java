/*
 * Collector that records, in a one-element array shared with the caller, whether any accepted item
 * satisfied the predicate.
 */
package unnamed;

public final class FirstMatchCollector extends ResultCollector {
  public final Function1 predicate;
  public final boolean[] matched;

  public FirstMatchCollector(Function1 predicate, boolean[] matched) {
    this.predicate = predicate;
    this.matched = matched;
  }

  @Override
  public Object getResult() {
    return this.matched[0];
  }

  @Override
  public boolean accept(Object t) {
    // The result is read from the shared flag, so a flag that is already true before the first
    // item makes accept return false at once. Once a match is seen the flag stays true, and every
    // later call returns false, which tells the driver to stop.
    if ((Boolean) this.predicate.invoke(t)) {
      this.matched[0] = true;
    }
    return !this.matched[0];
  }
}
