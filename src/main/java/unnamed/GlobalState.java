/*
 * Static flag, lock object and counter that all code shares through the class.
 */
package unnamed;

public final class GlobalState {
   public static boolean enabled;
   public static Object LOCK = new Object();
   public static int counter;
}
