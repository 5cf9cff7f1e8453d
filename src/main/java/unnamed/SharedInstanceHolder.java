/*
 * Declares one static, mutable slot for a shared instance, null until something assigns it.
 */
package unnamed;

public class SharedInstanceHolder {
    public static SharedInstanceHolder sharedInstance;
}
