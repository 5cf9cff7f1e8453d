/*
 * Mutable holder for one enabled flag, whose toString gives text such as "enabled=true".
 */
package unnamed;

public class EnabledState {
    public boolean enabled;

    public EnabledState(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return StringHelpers.newBuilderFromString("enabled=").append(enabled).toString();
    }
}
