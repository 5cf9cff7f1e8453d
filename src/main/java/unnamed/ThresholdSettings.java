package unnamed;

/**
 * The sensors the sensor service accepts: the highest algorithm version (first), the sensor
 * configuration's revision (second) and version (third), and whether the service logs verbosely
 * (fourth).
 */
public final class ThresholdSettings {
    public final int first = 1;
    public final int second = 0;
    public final int third = 1;
    public final boolean fourth = false;
}
