package standins.licence;

import com.torvodor.app.security.CpLicenseCheck;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in: the licence check's native library (and its server) under Robolectric. The library
 * is not loaded, and native verification always refuses, so the check stays in force: no start,
 * setting or test passes it. Registered for every run in robolectric.properties.
 */
@Implements(CpLicenseCheck.class)
public class ShadowCpLicenseCheck {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static boolean verifyNative(String signedData) {
        return false;
    }
}
