/*
 * Item with a type string and a set of group entries.
 */
package unnamed;

import java.util.Set;

public interface TypedItemGroup extends Item {
    String getType();
    Set<? extends GroupEntry> getItems();
}
