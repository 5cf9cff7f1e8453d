/*
 * Getter-only serializable view of one pen: system ID, serial number, latest dose, status code,
 * dose log and configuration.
 */
package com.pelbera.digitalhealth.novopen.sdk;

import java.io.Serializable;

import unnamed.NovoPenConfiguration;

public interface NovoPen extends Serializable {
    long getSystemId();

    String getSerialNumber();

    Dose getDose();

    int getStatus();

    DoseLog getDoseLog();

    NovoPenConfiguration getConfiguration();
}
