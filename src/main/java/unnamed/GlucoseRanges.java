package unnamed;

/**
 * The glucose ranges the time-in-target report sorts readings into.
 */
public final class GlucoseRanges {

    /**
     * The bounds between the ranges, in mg/dL: below 54, 54 up to the low target, the target
     * range, the high target up to 250, above 250. The two middle bounds stand for the user's
     * targets.
     */
    public static final class Defaults {
        public static final int[] BOUNDS = {54, 70, 180, 250};
    }
}
