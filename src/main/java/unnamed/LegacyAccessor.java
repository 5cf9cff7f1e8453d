/*
 * Deprecated LifecycleProvider that also hands out a LifecycleStore through getAccessor.
 */
package unnamed;

@Deprecated
public interface LegacyAccessor extends LifecycleProvider {
     LifecycleStore getAccessor();
}
