/*
 * Process-wide holder of a BoundedCache built with size 20 that maps string keys to compositions;
 * put ignores null keys.
 */
package unnamed;

public class KeyedCache {
   public static final KeyedCache instance = new KeyedCache();
   public final BoundedCache<String, Composition> cache = new BoundedCache<>(20);

   public void put(String key, Composition composition) {
      if (key != null) {
         this.cache.put(key, composition);
      }

   }
}
