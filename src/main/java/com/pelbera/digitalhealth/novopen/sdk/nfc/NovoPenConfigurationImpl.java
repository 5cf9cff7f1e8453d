/*
 * Answers configuration questions by reading from two parsed pen responses. Model, firmware,
 * relative time and system name come from the MDS attribute response, and the supervisory unit
 * code comes from the confirmed event report. Nothing is cached, so each getter reads the response
 * again.
 */
package com.pelbera.digitalhealth.novopen.sdk.nfc;

import com.pelbera.digitalhealth.novopen.sdk.nfc.file.ConfirmedEventReport;
import com.pelbera.digitalhealth.novopen.sdk.nfc.file.ConfirmedEventReportObjectKey;
import com.pelbera.digitalhealth.novopen.sdk.nfc.file.MDSAttributeResponse;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.MdcPartObj;

import java.io.Serializable;
import java.util.Objects;
import java.util.Optional;

import unnamed.NovoPenConfiguration;
import unnamed.SystemNameFunctions;

public class NovoPenConfigurationImpl implements NovoPenConfiguration, Serializable {
    public static final long serialVersionUID = 2L;

    private final ConfirmedEventReport confirmedEventReport;
    private final MDSAttributeResponse mdsAttributeResponse;

    public NovoPenConfigurationImpl(ConfirmedEventReport confirmedEventReport, MDSAttributeResponse mdsAttributeResponse) {
        this.confirmedEventReport = confirmedEventReport;
        this.mdsAttributeResponse = mdsAttributeResponse;
    }

    /**
     * Index 0 of the model names list; an empty list makes get throw.
     */
    public String getModelNumber() {
        return mdsAttributeResponse.getModelNames().get(0);
    }

    /**
     * Takes the second model name and keeps its first seven characters; a shorter string makes
     * substring throw.
     */
    public String getFirmwareVersion() {
        String firmwareVersion = mdsAttributeResponse.getModelNames().get(1);
        return firmwareVersion.substring(0, 7);
    }

    public int getNumericCode() {
        return mdsAttributeResponse.getRelativeTime();
    }

    /**
     * A null response, or a mapping that yields null, gives UNKNOWN.
     */
    public String getSystemName() {
        return Optional.ofNullable(mdsAttributeResponse)
                .map(SystemNameFunctions.SYSTEM_NAME)
                .orElse("UNKNOWN");
    }

    /**
     * Looks up the unit code attribute of the supervisory metric object and decodes its first two
     * bytes as an unsigned big-endian value.
     */
    public int getSupervisoryUnitCode() {
        ByteArray byteArray = confirmedEventReport.getObjectData(ConfirmedEventReportObjectKey.VMO_METRIC_NU_SUPERVISORY, MdcPartObj.MDC_ATTR_UNIT_CODE);
        return byteArray.getShortAt(0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || NovoPenConfigurationImpl.class != o.getClass()) return false;
        NovoPenConfigurationImpl that = (NovoPenConfigurationImpl) o;
        return Objects.equals(confirmedEventReport, that.confirmedEventReport) &&
                Objects.equals(mdsAttributeResponse, that.mdsAttributeResponse);
    }

    @Override
    public int hashCode() {
        return Objects.hash(confirmedEventReport, mdsAttributeResponse);
    }
}
