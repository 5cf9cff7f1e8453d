/*
 * Holds one mutable Layout.Builder reference, which stays null until a caller assigns it.
 */
package unnamed;

import android.text.Layout;

public final class BuilderHolder {
  public Layout.Builder builder;
}
