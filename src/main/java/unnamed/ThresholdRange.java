/*
 * Declares no fields or methods. The constructor takes a type code and float upper and lower
 * bounds.
 */
package unnamed;

public class ThresholdRange {

    public ThresholdRange(int type, float upper, float lower) {
    }
}
