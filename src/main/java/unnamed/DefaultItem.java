/*
 * Provides one shared DefaultItem that adds nothing to BaseItem's members.
 */
package unnamed;

public class DefaultItem extends BaseItem implements Item {
    public static final DefaultItem INSTANCE = new DefaultItem();
}
