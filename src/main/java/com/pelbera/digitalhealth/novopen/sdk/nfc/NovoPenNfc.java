/*
 * Holds one pen's identity, configuration, internal clock start and parsed dose log as an
 * immutable value behind the NovoPen interface. Every field is final and set only by the
 * constructor. Each with method copies all fields into a new instance, swapping in the given dose
 * log, error dose, or configuration and clock start, and leaves the receiver unchanged. Equality
 * and hashing rest on the system id bytes, configuration and dose log alone, so copies that differ
 * only in other fields still compare equal.
 */
package com.pelbera.digitalhealth.novopen.sdk.nfc;

import com.pelbera.digitalhealth.novopen.sdk.Dose;
import com.pelbera.digitalhealth.novopen.sdk.DoseLog;
import com.pelbera.digitalhealth.novopen.sdk.NovoPen;

import java.util.Date;
import java.util.Objects;

import unnamed.NovoPenConfiguration;
import unnamed.StringHelpers;

/**
 * This pen implementation depends on NFC.
 * A new instance is created for each update.
 */
public class NovoPenNfc implements NovoPen {
  public static final long serialVersionUID = 3L;

  /**
   * Numeric id returned by getSystemId; equals and hashCode use systemIdByteArray instead of this
   * value.
   */
  private final long uid;
  private final ByteArray systemIdByteArray;
  private final int companyCode;
  private final int productCode;
  private final String extensionId;
  private final Date lastInternalClockStart;
  private final NovoPenConfiguration novoPenConfiguration;
  private final DoseLogNfc doseLog;
  private final DoseEntry doseLogErrorDose;

  public NovoPenNfc(long uid, ByteArray systemId, int companyCode, int productCode, String extensionId, Date lastInternalClockStart, NovoPenConfiguration novoPenConfiguration, DoseLogNfc doseLog, DoseEntry doseLogErrorDose) {
    this.uid = uid;
    this.systemIdByteArray = systemId;
    this.companyCode = companyCode;
    this.productCode = productCode;
    this.extensionId = extensionId;
    this.lastInternalClockStart = lastInternalClockStart;
    this.novoPenConfiguration = novoPenConfiguration;
    this.doseLog = doseLog;
    this.doseLogErrorDose = doseLogErrorDose;
  }

  @Override
  public long getSystemId() {
    return uid;
  }

  @Override
  public String getSerialNumber() {
    return extensionId;
  }

  @Override
  public Dose getDose() {
    // Returns the entry stored as the dose log error dose, not an entry taken from doseLog.
    return doseLogErrorDose;
  }

  @Override
  public int getStatus() {
    return productCode;
  }

  public Date getLastInternalClockStart() {
    return lastInternalClockStart;
  }

  public boolean isNfcPen() {
    // True only for the exact pair of companyCode 0x1465 and productCode 1; any other company or
    // product code gives false.
    return companyCode == 0x1465 && productCode == 1;
  }

  public NovoPenNfc withDoseLog(DoseLogNfc doseLog) {
    return new NovoPenNfc(uid, systemIdByteArray, companyCode, productCode, extensionId, lastInternalClockStart, novoPenConfiguration, doseLog, doseLogErrorDose);
  }

  public NovoPenNfc withDoseLogErrorDose(DoseEntry doseLogErrorDose) {
    return new NovoPenNfc(uid, systemIdByteArray, companyCode, productCode, extensionId, lastInternalClockStart, novoPenConfiguration, doseLog, doseLogErrorDose);
  }

  public NovoPenNfc withConfigAndClockStart(NovoPenConfiguration config, Date clockStart) {
    // The clockStart and config arguments fill the clock start and configuration slots, and every
    // other field, including the dose log, is carried over unchanged.
    return new NovoPenNfc(uid, systemIdByteArray, companyCode, productCode, extensionId, clockStart, config, doseLog, doseLogErrorDose);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || NovoPenNfc.class != o.getClass()) return false;
    NovoPenNfc that = (NovoPenNfc) o;
    // The uid, companyCode, productCode, extensionId, lastInternalClockStart and doseLogErrorDose
    // fields take no part here, so two pens that differ only in those are equal.
    return Objects.equals(systemIdByteArray, that.systemIdByteArray) &&
        Objects.equals(novoPenConfiguration, that.novoPenConfiguration) &&
        Objects.equals(doseLog, that.doseLog);
  }

  @Override
  public DoseLog getDoseLog() {
    return doseLog;
  }

  @Override
  public int hashCode() {
    // Hashes only systemIdByteArray, which equals also compares, so equal pens always get equal
    // hash codes even though the configuration and dose log are left out.
    return Objects.hash(systemIdByteArray);
  }

  @Override
  public NovoPenConfiguration getConfiguration() {
    return novoPenConfiguration;
  }

  @Override
  public String toString() {
    StringBuilder builder = StringHelpers.newBuilderFromString("NovoPenNfc{\n");
    builder.append(" uid=");
    builder.append(uid);
    builder.append("\n systemIdByteArray=");
    builder.append(systemIdByteArray);
    builder.append("\n companyCode=");
    builder.append(companyCode);
    builder.append("\n productCode=");
    builder.append(productCode);
    builder.append("\n extensionId='");
    StringHelpers.appendStringCharString(builder, extensionId, '\'', "\n lastInternalClockStart=");
    builder.append(lastInternalClockStart);
    builder.append("\n novoPenConfiguration=");
    builder.append(novoPenConfiguration);
    builder.append("\n doseLog=");
    builder.append(doseLog);
    builder.append('}');
    return builder.toString();
  }
}
