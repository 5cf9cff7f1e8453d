/*
 * Names partition codes and maps a raw code to them, returning UNKNOWN for any code without a
 * constant.
 */
package com.pelbera.digitalhealth.novopen.sdk.nfc.phdc;

public enum PartitionNomenclature {
    /**
     * Code 0 maps to Unspecified, not to UNKNOWN.
     */
    Unspecified(0),
    ObjectOriented(1),
    SupervisoryControlAndDataAcquisitionSCADA(2),
    Events(3),
    DimensionsUnitsOfMeasurement(4),
    VirtualAttributes(5),
    ParameterGroups(6),
    BodySites(7),
    Infrastructure(8),
    FileExchangeFormat(9),
    ElectrocadiogramECGExtensions(10),
    IDCOExtensions(11),
    PersonalHealthDevicesDiseaseManagement(128),
    PersonalHealthDevicesHealthAndFitness(129),
    PersonalHealthDevicesAgingIndependently(130),
    ReturnCodes(255),
    ExternalNomenclatureReferences(256),
    Private(1024),
    UNKNOWN(Integer.MIN_VALUE);

    public final int code;

    PartitionNomenclature(int code) {
        this.code = code;
    }

    /**
     * Linear scan; 12, 131 and 1023 all return UNKNOWN, since the codes jump from 11 to 128 and
     * from 256 to 1024.
     */
    public static PartitionNomenclature fromCode(int code) {
        for (PartitionNomenclature value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
