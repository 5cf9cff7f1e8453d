/*
 * Process-wide FeatureFlags provider that forwards get to a delegate made by ParcelUtils.memoize
 * around FeatureFlagsImpl; ensureInitialized calls get and isEnabled once and always returns true.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzie;

public final class VersionProvider implements Provider<FeatureFlags> {
   public static final VersionProvider instance = new VersionProvider();
   public final Provider<FeatureFlags> delegate = ParcelUtils.memoize(new zzie(new FeatureFlagsImpl()));

   public VersionProvider() {
   }

   public static boolean ensureInitialized() {
      instance.get().isEnabled();
      return true;
   }

   public final FeatureFlags get() {
      return this.delegate.get();
   }
}
