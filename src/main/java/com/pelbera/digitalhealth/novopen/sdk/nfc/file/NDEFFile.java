/*
 * Checks and splits an NDEF record that wraps a PHD message, and rebuilds one from its parts. The
 * parsing constructor keeps the first six bytes as header, byte 6 as the PHD header and everything
 * after it as phdData. phdData still begins with the APDU type and length, so the subclasses start
 * their readers past those bytes. The second constructor builds the same layout from a payload,
 * and toByteArray joins the parts back together.
 */
package com.pelbera.digitalhealth.novopen.sdk.nfc.file;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ApduChoice;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ApduType;

import java.io.Serializable;
import java.util.Objects;

public class NDEFFile implements Serializable {
  public static final ByteArray NDEF_MAGIC = ByteArray.ofInts(0xd1, 0x03);
  public static final ByteArray PHD_MAGIC = ByteArray.ofInts(0x50, 0x48, 0x44);

  private final ByteArray header;
  private final int phdHeader;
  private final ApduChoice apduChoice;
  private final ByteArray phdData;

  public NDEFFile(ByteArray data) {
    if (data.length() < 7) {
      throw new IllegalArgumentException("Not a valid NDEFFile Header");
    }
    // Byte 2 lies between the two magic checks and is not compared; it is kept in header as it is.
    if (!data.subArray(0, 2).equals(NDEF_MAGIC)) {
      throw new IllegalArgumentException("Not a valid NDEFFile Header");
    }
    if (!data.subArray(3, 6).equals(PHD_MAGIC)) {
      throw new IllegalArgumentException("Not a valid NDEFFile Header");
    }
    this.header = data.subArray(0, 6);
    this.phdHeader = data.getUnsignedByteAt(6);
    // The APDU type and length are decoded only when data is longer than 8 bytes; otherwise
    // apduChoice stays null. A type code that matches no ApduType becomes UNKNOWN.
    if (data.length() > 8) {
      int code = data.getShortAt(7);
      ApduType type = ApduType.UNKNOWN;
      for (ApduType t : ApduType.values()) {
        if (t.code == code) {
          type = t;
          break;
        }
      }
      this.apduChoice = new ApduChoice(type, data.getShortAt(9));
    } else {
      this.apduChoice = null;
    }
    this.phdData = data.dropFirst(7);
  }

  public ApduChoice getApduChoice() {
    return apduChoice;
  }

  public ByteArray getPhdData() {
    return phdData;
  }

  public int getPhdHeader() {
    return phdHeader;
  }

  public ByteArray toByteArray() {
    return header
        .append2(phdHeader)
        .concat(phdData);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Because getClass is compared, a subclass such as SegmentResponse never equals a plain
    // NDEFFile built from the same bytes.
    if (o == null || getClass() != o.getClass()) return false;
    NDEFFile ndefFile = (NDEFFile) o;
    return phdHeader == ndefFile.phdHeader &&
        Objects.equals(header, ndefFile.header) &&
        Objects.equals(phdData, ndefFile.phdData) &&
        Objects.equals(apduChoice, ndefFile.apduChoice);
  }

  @Override
  public int hashCode() {
    return Objects.hash(header, phdHeader, phdData, apduChoice);
  }

  public NDEFFile(ApduType apduType, int phdHeader, ByteArray phdData) {
    this.apduChoice = apduType != null ? new ApduChoice(apduType, phdData.length()) : null;
    this.phdHeader = phdHeader;
    this.phdData = apduChoice != null ? apduChoice.toByteArray().concat(phdData) : phdData;
    // The length value counts phdData plus one for the PHD header byte; for example, a phdData of
    // 20 bytes after prefixing gives 21.
    this.header = NDEF_MAGIC.append2(this.phdData.length() + 1).concat(PHD_MAGIC);
  }
}
