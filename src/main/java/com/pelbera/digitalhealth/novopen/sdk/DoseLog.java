package com.pelbera.digitalhealth.novopen.sdk;

import java.io.Serializable;

/**
 * The dose log read from a NovoPen. It is stored with the pen, so an implementation must
 * serialize.
 */
public interface DoseLog extends Serializable {
}
