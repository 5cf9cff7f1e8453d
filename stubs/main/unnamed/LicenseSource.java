package unnamed;

/**
 * Stand-in for the licensing library's policy (not available here): it only records the last
 * answer of the licensing service.
 */
public final class LicenseSource {
    public static final int LICENSED = 0x0100;
    public static final int NOT_LICENSED = 0x0231;
    public static final int RETRY = 0x0123;

    public int lastResponse = RETRY;

    public boolean allowAccess() {
        return lastResponse == LICENSED;
    }
}
