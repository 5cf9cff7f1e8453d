/* Stand-in for the licence check (CpLicenseCheck verifies in a native library against its
 * server, neither of which is available): verification always refuses, so no start passes it. */
package com.torvodor.app.security;

import unnamed.LicenseCheckListener;
import unnamed.Logger;

public class CpLicenseCheck {
    private static CpLicenseCheck mInstance;

    public static synchronized CpLicenseCheck getInstance(LicenseCheckListener listener) {
        if (mInstance == null) {
            mInstance = new CpLicenseCheck();
        }
        return mInstance;
    }

    /** The licence cannot be verified: the answer is always no. */
    public boolean verify(String signedData) {
        Logger.instance.warn("Licence check stand-in: verification refused");
        return false;
    }
}
