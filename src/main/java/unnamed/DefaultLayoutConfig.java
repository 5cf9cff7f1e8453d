/*
 * Layout settings that default to one column, one row and one span, with wrapping off and a 4 dp
 * offset.
 */
package unnamed;

public class DefaultLayoutConfig extends BaseConfig {
    public int columnCount = 1;
    public int rowCount = 1;
    public boolean wrapEnabled = false;
    public int spanCount = 1;

    public DefaultLayoutConfig() {
        offset = DisplayUtils.dpToPx(4f);
    }
}
