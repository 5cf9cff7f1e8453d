/*
 * Names the four object kinds a report is indexed by, each a pair of object class and partition
 * nomenclature, plus UNKNOWN as a fallback. find scans the constants in declaration order and
 * returns the first whose pair matches both arguments by identity. Two constants share
 * MDC_MOC_VMO_METRIC_NU and differ only by handle, and any pair that matches none of them yields
 * UNKNOWN.
 */
package com.pelbera.digitalhealth.novopen.sdk.nfc.file;

import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.MdcPartObj;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.PartitionNomenclature;

public enum ConfirmedEventReportObjectKey {
  VMO_PMSTORE(MdcPartObj.MDC_MOC_VMO_PMSTORE, PartitionNomenclature.ExternalNomenclatureReferences),
  VMO_METRIC_NU_SUPERVISORY(MdcPartObj.MDC_MOC_VMO_METRIC_NU, PartitionNomenclature.SupervisoryControlAndDataAcquisitionSCADA),
  VMO_METRIC_ENUM(MdcPartObj.MDC_MOC_VMO_METRIC_ENUM, PartitionNomenclature.Events),
  VMO_METRIC_NU_DIMENSIONS(MdcPartObj.MDC_MOC_VMO_METRIC_NU, PartitionNomenclature.DimensionsUnitsOfMeasurement),
  UNKNOWN(null, null),
  ;

  private final MdcPartObj mdcPartObj;
  private final PartitionNomenclature handle;

  ConfirmedEventReportObjectKey(MdcPartObj mdcPartObj, PartitionNomenclature handle) {
    this.mdcPartObj = mdcPartObj;
    this.handle = handle;
  }

  public static ConfirmedEventReportObjectKey find(MdcPartObj mdcPartObj, PartitionNomenclature handle) {
    for (ConfirmedEventReportObjectKey key : values()) {
      if (key.handle == handle && key.mdcPartObj == mdcPartObj) {
        return key;
      }
    }
    return UNKNOWN;
  }
}
