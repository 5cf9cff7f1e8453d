/*
 * Parses a confirmed event report from the PHD payload of an NDEF file into header values and a
 * list of configuration objects, then indexes those objects by key. The constructor reads every
 * value through one ByteReader in a fixed order, so each field depends on how many bytes the
 * earlier reads consumed. After construction the list is unmodifiable, and getObjectData only
 * reads the map, fetching one object's data for a key. Equality covers the raw bytes from NDEFFile
 * plus every parsed field.
 */
package com.pelbera.digitalhealth.novopen.sdk.nfc.file;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.Choice;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.MdcObject;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.MdcPartObj;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.PartitionNomenclature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import unnamed.ByteReader;
import unnamed.MdcObjectPassthrough;
import unnamed.MissingObjectSupplier;
import unnamed.ObjectDataMapper;
import unnamed.ObjectKeyFunction;
import unnamed.StringHelpers;

public class ConfirmedEventReport extends NDEFFile {

  public static final long serialVersionUID = 1L;
  public static final int ZERO = 0;

  private int octetString;
  private int invokeId;
  private Choice choice;
  private PartitionNomenclature objectHandle;

  private int eventTime;
  private int eventType;
  private int eventInfoLength;
  private int configReportId;

  private int configObjectListCount;
  private int configObjectListLength;

  private List<MdcObject> mdcObjectList;
  private Map<ConfirmedEventReportObjectKey, MdcObject> mdcObjectMap;

  public ConfirmedEventReport(ByteArray data) {
    super(data);

    ByteReader phdData = new ByteReader(getPhdData(), 4); // skip the APDU type and length
    // The reads below are positional: moving or dropping one shifts every later field onto the
    // wrong bytes.
    octetString = phdData.nextValue();
    invokeId = phdData.nextValue();
    // Java evaluates arguments left to right, so the first value read becomes the first argument
    // of Choice and the next value becomes the second.
    choice = new Choice(phdData.nextValue(), phdData.nextValue());
    objectHandle = PartitionNomenclature.fromCode(phdData.nextValue());

    // This is the only read in the header that uses nextInt rather than nextValue, and changing it
    // moves where every later field starts.
    eventTime = phdData.nextInt();
    eventType = phdData.nextValue();
    eventInfoLength = phdData.nextValue();
    configReportId = phdData.nextValue();

    configObjectListCount = phdData.nextValue();
    configObjectListLength = phdData.nextValue();

    // The count read from the data sizes the list; a count of zero gives an empty list and map,
    // and a negative count makes the ArrayList constructor throw IllegalArgumentException.
    ArrayList<MdcObject> values = new ArrayList<>(configObjectListCount);
    for (int i = 0; i < configObjectListCount; i++) {
      // Each object starts with its own header, read in this order: type, nomenclature, attribute
      // count and attribute byte length.
      MdcPartObj mdcObjectType = MdcPartObj.fromCode(phdData.nextValue());
      PartitionNomenclature mdcObjectNomenclature = PartitionNomenclature.fromCode(phdData.nextValue());
      int mdcObjectAttributeCount = phdData.nextValue();
      int mdcObjectAttributeLength = phdData.nextValue();
      // Only mdcObjectAttributeLength bytes are taken for this object's attributes, so the next
      // iteration starts at the following object's header.
      values.add(MdcObject.parseAttributes(phdData.nextBytes(mdcObjectAttributeLength), mdcObjectType, mdcObjectNomenclature, mdcObjectAttributeCount, mdcObjectAttributeLength));
    }
    mdcObjectList = Collections.unmodifiableList(values);
    // On a duplicate key the first object is kept, so two objects that produce the same key
    // (such as two unknown ones) do not make the report fail.
    mdcObjectMap = new HashMap<>(values.stream().collect(Collectors.toMap(ObjectKeyFunction.INSTANCE, MdcObjectPassthrough.INSTANCE, (first, second) -> first)));
  }

  /**
   * Applies an ObjectDataMapper built from mdcPartObj to the object stored under key, and throws
   * what MissingObjectSupplier supplies when no parsed object produced that key.
   */
  public ByteArray getObjectData(ConfirmedEventReportObjectKey key, MdcPartObj mdcPartObj) {
    return Optional.ofNullable(mdcObjectMap.get(key))
        .map(new ObjectDataMapper(mdcPartObj))
        .orElseThrow(MissingObjectSupplier.INSTANCE);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || ConfirmedEventReport.class != o.getClass()) return false;
    if (!super.equals(o)) return false;
    ConfirmedEventReport that = (ConfirmedEventReport) o;
    // The map is built from the list, so whenever the lists are equal the maps agree as well.
    return octetString == that.octetString &&
        invokeId == that.invokeId &&
        eventTime == that.eventTime &&
        eventType == that.eventType &&
        eventInfoLength == that.eventInfoLength &&
        configReportId == that.configReportId &&
        configObjectListCount == that.configObjectListCount &&
        configObjectListLength == that.configObjectListLength &&
        Objects.equals(choice, that.choice) &&
        objectHandle == that.objectHandle &&
        Objects.equals(mdcObjectList, that.mdcObjectList) &&
        Objects.equals(mdcObjectMap, that.mdcObjectMap);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), choice, octetString, invokeId,
        objectHandle, eventTime, eventType, eventInfoLength,
        configReportId, configObjectListCount, configObjectListLength, mdcObjectList,
        mdcObjectMap);
  }

  @Override
  public String toString() {
    StringBuilder builder = StringHelpers.newBuilderFromString("ConfirmedEventReport{\n");
    builder.append("apduChoice=");
    builder.append(getApduChoice());
    builder.append('\n');
    builder.append("choice=");
    builder.append(choice);
    builder.append('\n');
    builder.append("octetString=");
    builder.append(octetString);
    builder.append('\n');
    builder.append("invokeId=");
    builder.append(invokeId);
    builder.append('\n');
    builder.append("objectHandle=");
    builder.append(objectHandle);
    builder.append('\n');
    builder.append("eventTime=");
    builder.append(eventTime);
    builder.append('\n');
    builder.append("eventType=");
    builder.append(eventType);
    builder.append('\n');
    builder.append("eventInfoLength=");
    builder.append(eventInfoLength);
    builder.append('\n');
    builder.append("configReportId=");
    builder.append(configReportId);
    builder.append('\n');
    builder.append("configObjectListCount=");
    builder.append(configObjectListCount);
    builder.append('\n');
    builder.append("configObjectListLength=");
    builder.append(configObjectListLength);
    builder.append('\n');
    builder.append("mdcObjectList=");
    builder.append(mdcObjectList);
    builder.append("\n}");
    return builder.toString();
  }
}
