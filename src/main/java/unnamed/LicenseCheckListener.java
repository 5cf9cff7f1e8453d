package unnamed;

/**
 * The screen that asked for the licence check and receives its result (CpLicenseCheck writes the
 * result into it).
 */
public interface LicenseCheckListener {
}
