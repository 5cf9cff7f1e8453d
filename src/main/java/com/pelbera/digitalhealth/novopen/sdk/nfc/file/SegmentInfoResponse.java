/*
 * Parses the reply that describes a stored segment from the PHD payload of an NDEF file. The
 * constructor reads its header values in a fixed order, starting six bytes into phdData. It then
 * parses the trailing attribute block with an UNKNOWN object class and Unspecified nomenclature.
 * getInstanceNumber and getSegmentUsageCount each decode a single attribute from that block. Of
 * the header values only objectHandle has a getter; the rest appear only in toString.
 */
package com.pelbera.digitalhealth.novopen.sdk.nfc.file;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ActionType;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.Choice;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ChoiceType;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.MdcObject;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.MdcPartObj;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.PartitionNomenclature;

import unnamed.ByteReader;
import unnamed.StringHelpers;

public class SegmentInfoResponse extends NDEFFile {
  private int invokeId;
  private Choice choice;
  private int objectHandle;
  private ActionType actionType;
  private int actionInfoArgsLength;
  private int segmentCount;
  private int segmentLength;
  private int segmentInstanceId;
  private int attributesCount;
  private int attributesLength;
  private MdcObject attributes;

  public SegmentInfoResponse(ByteArray data) {
    super(data);

    ByteArray phdData = getPhdData();
    // Offset 6 skips six leading bytes of phdData before invokeId, two more than the event report
    // readers skip.
    ByteReader reader = new ByteReader(phdData, 6);
    this.invokeId = reader.nextValue();
    // The choice code goes through ChoiceType.fromCode and back to its code. Arguments are
    // evaluated left to right, so the code is read before the value that follows it.
    this.choice = new Choice(ChoiceType.fromCode(reader.nextValue()).code, reader.nextValue());
    this.objectHandle = reader.nextValue();
    this.actionType = ActionType.fromCode(reader.nextValue());
    this.actionInfoArgsLength = reader.nextValue();
    this.segmentCount = reader.nextValue();
    this.segmentLength = reader.nextValue();
    this.segmentInstanceId = reader.nextValue();
    this.attributesCount = reader.nextValue();
    this.attributesLength = reader.nextValue();
    this.attributes = MdcObject.parseAttributes(
        reader.nextBytes(attributesLength),
        MdcPartObj.UNKNOWN,
        PartitionNomenclature.Unspecified,
        attributesCount,
        attributesLength
    );
  }

  public int getObjectHandle() {
    return objectHandle;
  }

  public int getInstanceNumber() {
    ByteArray instNo = attributes.getAttribute(MdcPartObj.MDC_ATTR_ID_INSTNO);
    // Only the first two bytes of the instance-number attribute are used, read as a short at
    // offset 0.
    return instNo.getShortAt(0);
  }

  public int getSegmentUsageCount() {
    // The whole usage-count attribute is converted with toInt.
    return attributes.getAttribute(MdcPartObj.MDC_ATTR_SEG_USAGE_CNT).toInt();
  }

  @Override
  public String toString() {
    StringBuilder sb = StringHelpers.newBuilderFromString("SegmentInfoResponse{");
    sb.append("invokeId=").append(invokeId);
    sb.append("\n choice=").append(choice);
    sb.append("\n objectHandle=").append(objectHandle);
    sb.append("\n actionType=").append(actionType);
    sb.append("\n actionInfoArgsLength=").append(actionInfoArgsLength);
    sb.append("\n segmentCount=").append(segmentCount);
    sb.append("\n segmentLength=").append(segmentLength);
    sb.append("\n segmentInstanceId=").append(segmentInstanceId);
    sb.append("\n attributesCount=").append(attributesCount);
    sb.append("\n attributesLength=").append(attributesLength);
    sb.append("\n attributes=").append(attributes);
    sb.append("} ").append(super.toString());
    return sb.toString();
  }
}
