/*
 * Turns a float value into a string; implementations choose the format.
 */
package unnamed;

public interface FloatFormatter {
   String format(float value);
}
