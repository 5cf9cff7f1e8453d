/*
 * Parses one segment data reply from the PHD payload of an NDEF file into header values and the
 * raw entry bytes that follow them. The constructor reads the header in a fixed order starting at
 * offset six of phdData and keeps every remaining byte as segmentData. entryIndex is the only
 * mutable field, and advance adds entriesCount to it to step from one segment's entries to the
 * next. Equality and hashing come from NDEFFile, so they depend only on the bytes, not on
 * entryIndex.
 */
package com.pelbera.digitalhealth.novopen.sdk.nfc.file;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.Choice;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ChoiceType;

import unnamed.ByteReader;
import unnamed.StringHelpers;

public class SegmentResponse extends NDEFFile {
  private final int invokeId;
  private final Choice choice;
  private final int objHandle;
  private final int rtc;
  private final int eventType;
  private final int eventLength;
  private final int segmentId;
  private final int segmentEventEntryIndex;
  private int entryIndex;
  private final int segmentEventEntryCount;
  private final int entriesCount;
  private final int segmentEventStatus;
  private final int entriesLength;
  private final ByteArray segmentData;

  public SegmentResponse(ByteArray data) {
    super(data);

    ByteArray phdData = getPhdData();
    ByteReader reader = new ByteReader(phdData, 6);
    this.invokeId = reader.nextValue();
    this.choice = new Choice(ChoiceType.fromCode(reader.nextValue()).code, reader.nextValue());
    this.objHandle = reader.nextValue();
    // rtc is the only header value read with nextInt rather than nextValue.
    this.rtc = reader.nextInt();
    this.eventType = reader.nextValue();
    this.eventLength = reader.nextValue();
    this.segmentId = reader.nextValue();
    this.segmentEventEntryIndex = reader.nextValue();
    this.entryIndex = reader.nextValue();
    this.segmentEventEntryCount = reader.nextValue();
    this.entriesCount = reader.nextValue();
    this.segmentEventStatus = reader.nextValue();
    this.entriesLength = reader.nextValue();

    // At this point reader.position stands just past entriesLength, so segmentData holds every
    // byte after the header fields.
    this.segmentData = phdData.dropFirst(reader.position);
    reader.position = phdData.length();
  }

  public int getEntriesCount() {
    return entriesCount;
  }

  public int getEntryIndex() {
    return entryIndex;
  }

  /**
   * Moves the entry index past this segment's entries, to the first entry of the next segment.
   */
  public void advance() {
    // Example: an entryIndex of 10 and an entriesCount of 5 give 15; each further call adds
    // entriesCount again.
    entryIndex += entriesCount;
  }

  public int getInvokeId() {
    return invokeId;
  }

  public int getObjHandle() {
    return objHandle;
  }

  public ByteArray getSegmentData() {
    return segmentData;
  }

  public int getSegmentId() {
    return segmentId;
  }

  @Override
  public String toString() {
    StringBuilder sb = StringHelpers.newBuilderFromString("SegmentResponse{");
    sb.append("\n invokeId=").append(invokeId);
    sb.append("\n choice=").append(choice);
    sb.append("\n objHandle=").append(objHandle);
    sb.append("\n rtc=").append(rtc);
    sb.append("\n eventType=").append(eventType);
    sb.append("\n eventLength=").append(eventLength);
    sb.append("\n segmentId=").append(segmentId);
    sb.append("\n segmentEventEntryIndex=").append(segmentEventEntryIndex);
    sb.append("\n entryIndex=").append(entryIndex);
    sb.append("\n segmentEventEntryCount=").append(segmentEventEntryCount);
    sb.append("\n entriesCount=").append(entriesCount);
    sb.append("\n segmentEventStatus=").append(segmentEventStatus);
    sb.append("\n entriesLength=").append(entriesLength);
    // segmentData is printed as hex text rather than through its own toString.
    sb.append("\n segmentData=").append(segmentData.toHexString());
    sb.append("} ").append(super.toString());
    return sb.toString();
  }
}
