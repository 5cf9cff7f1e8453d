/*
 * Parses a response carrying one block of device attributes from the PHD payload of an NDEF file
 * and decodes two values from it. The constructor reads the same leading header fields as the
 * event report, in the same order. It then passes the block to MdcObject.parseAttributes with the
 * object handle and an UNKNOWN object class. getModelNames and getRelativeTime each look up one
 * attribute in that parsed block and decode its bytes.
 */
package com.pelbera.digitalhealth.novopen.sdk.nfc.file;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.Choice;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.MdcObject;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.MdcPartObj;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.PartitionNomenclature;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import unnamed.ByteReader;
import unnamed.StringHelpers;

public class MDSAttributeResponse extends NDEFFile {

  public static final long serialVersionUID = 1L;

  private int octetString;
  private int invokeId;
  private Choice choice;
  private PartitionNomenclature objectHandle;
  private int attributesCount;
  private int attributesLength;
  private MdcObject attributes;

  public MDSAttributeResponse(ByteArray data) {
    super(data);

    ByteReader phdData = new ByteReader(getPhdData(), 4); // skip the APDU type and length
    octetString = phdData.nextValue();
    invokeId = phdData.nextValue();
    choice = new Choice(phdData.nextValue(), phdData.nextValue());
    objectHandle = PartitionNomenclature.fromCode(phdData.nextValue());

    attributesCount = phdData.nextValue();
    attributesLength = phdData.nextValue();

    attributes = MdcObject.parseAttributes(phdData.nextBytes(attributesLength), MdcPartObj.UNKNOWN, objectHandle, attributesCount, attributesLength);
  }

  public MdcObject getAttributes() {
    return attributes;
  }

  /**
   * The model attribute holds entries back to back, each a 2-byte length followed by that many
   * ASCII bytes. For length 3, ABC, length 1, D, the offset goes 0, 2, 5, 7, 8, and the result is
   * [ABC, D]. An empty attribute gives an empty list.
   */
  public List<String> getModelNames() {
    List<String> values = new ArrayList<>();
    ByteArray models = attributes.getAttribute(MdcPartObj.MDC_ATTR_ID_MODEL);
    int offset = 0;
    while (offset < models.length()) {
      int length = models.getShortAt(offset);
      offset += Short.BYTES;
      ByteArray model = models.subArray(offset, offset + length);
      offset += length;
      values.add(new String(model.toBytes(), StandardCharsets.US_ASCII));
    }
    return values;
  }

  public int getRelativeTime() {
    // The relative time attribute's bytes are converted as a whole with toInt.
    return attributes.getAttribute(MdcPartObj.MDC_ATTR_TIME_REL).toInt();
  }

  @Override
  public String toString() {
    StringBuilder builder = StringHelpers.newBuilderFromString("MDSAttributeResponse{");
    builder.append("choice=");
    builder.append(choice);
    builder.append("\n octetString=");
    builder.append(octetString);
    builder.append("\n invokeId=");
    builder.append(invokeId);
    builder.append("\n objectHandle=");
    builder.append(objectHandle);
    builder.append("\n attributesCount=");
    builder.append(attributesCount);
    builder.append("\n attributesLength=");
    builder.append(attributesLength);
    builder.append("\n attributes=");
    builder.append(attributes);
    builder.append("} ");
    builder.append(super.toString());
    return builder.toString();
  }
}
