package com.renrorix.flashglucose.sensorabstractionservice.mathruntimechecks;

import unnamed.MathChecks;

/**
 * Stand-in for the math runtime checks library (native in the product): verifyNative checks that
 * this runtime's floating-point functions give the values they must.
 */
public class DefaultMathRuntimeChecks implements MathChecks {
    public static boolean verifyNative() {
        return Math.sqrt(144.0) == 12.0
                && Math.abs(Math.exp(Math.log(180.5)) - 180.5) < 1e-9
                && Math.abs(Math.pow(2.0, 10) - 1024.0) < 1e-12
                && Math.floor(-0.5) == -1.0;
    }
}
