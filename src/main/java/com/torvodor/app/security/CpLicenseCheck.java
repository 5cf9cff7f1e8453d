package com.torvodor.app.security;

import com.torvodor.app.ui.common.LicenseCheckActivity;

import unnamed.LicenseCheckListener;
import unnamed.LicenseResultRunnable;
import unnamed.Logger;

public class CpLicenseCheck {
    public static final int SCP_RESULT_LICENSED = 0;
    public static final int SCP_RESULT_NOT_LICENSED = 1;
    public static final int SCP_RESULT_LICENSED_OLD_KEY = 2;
    public static final int SCP_RESULT_ERROR_NOT_MARKET_MANAGED = 3;
    public static final int SCP_RESULT_ERROR_SERVER_FAILURE = 4;
    public static final int SCP_RESULT_ERROR_OVER_QUOTA = 5;

    public static final int SCP_RESULT_ERROR_CONTACTING_SERVER = 0x101;
    public static final int SCP_RESULT_ERROR_INVALID_PACKAGE_NAME = 0x102;
    public static final int SCP_RESULT_ERROR_NON_MATCHING_UID = 0x103;

    public static final int SCP_RESULT_INVALID_SIGNATURE = -2;
    public static final int SCP_RESULT_INVALID_FORMAT = -3;
    public static final int SCP_RESULT_TIMEOUT = -1;
    public static final int SCP_RESULT_SERVICE_ERROR = -4;

    private static CpLicenseCheck mInstance;
    private static LicenseCheckListener mListener;

    /**
     * Gets an instance to perform the license check.
     */
    public static synchronized CpLicenseCheck getInstance(
            LicenseCheckListener listener) {
        // The listener is stored only when the single instance is created, so listeners passed to
        // later calls are ignored.
        if (mInstance == null) {
            mInstance = new CpLicenseCheck(listener);
        }
        return mInstance;
    }

    private CpLicenseCheck(LicenseCheckListener listener) {
        mListener = listener;
    }

    /**
     * Verifies the given signed data in native code.
     * 
     * @param signed_data
     *            The data to verify.
     * @return True if verified, false otherwise.
     */
    public boolean verify(String signed_data) {
        return verifyNative(signed_data);
    }

    /*
     * Receives the license check result, stores it on the listening activity,
     * logs it and lets the activity handle it on the UI thread.
     */
    public static void onCheckCompleted(final int retry, final int error, final String message) {
        if (mListener != null) { 
            // The listener must be a LicenseCheckActivity, otherwise this cast throws
            // ClassCastException.
            LicenseCheckActivity activity = (LicenseCheckActivity) mListener;
            activity.licenseRetry = retry;
            activity.licenseError = error;
            Logger.instance.info("License checked returned (" + activity.licenseRetry + ","
                    + activity.licenseError + "): " + message);
            // The retry and error fields are set before the runnable is posted, so the UI thread
            // reads this result.
            activity.runOnUiThread(new LicenseResultRunnable(activity));
        }
    }

    private static native boolean verifyNative(String signed_data);

    static {
        // The library loads when the class initializes, so verifyNative is bound before any
        // instance exists.
        System.loadLibrary("MathRuntimeChecks");
    }
}
