/*
 * Abstract marker type whose nested Default offers one shared singleton instance.
 */
package unnamed;

public abstract class Marker {

   public static final class Default extends Marker {
      public static final Default INSTANCE = new Default();
   }
}
