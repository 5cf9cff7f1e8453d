/*
 * Builds PHDC messages by hand and checks how the parsing classes read them. The small builders
 * u16, ascii, attr and prst put together two-byte fields and length-prefixed blocks, ending in an
 * NDEF record that carries a presentation APDU. configReport builds a configuration event report
 * and mdsAttributes an MDS attribute response. The tests read values back through the
 * configuration class and check that missing objects, missing attributes, short input and unknown
 * attribute ids are handled as expected.
 */
package com.pelbera.digitalhealth.novopen.sdk.nfc.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;
import com.pelbera.digitalhealth.novopen.sdk.nfc.NovoPenConfigurationImpl;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.ApduType;
import com.pelbera.digitalhealth.novopen.sdk.nfc.phdc.MdcPartObj;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class PhdcParsingTest {

    /**
     * Each value becomes a two-byte field, joined in argument order; with no arguments the result
     * is empty.
     */
    static ByteArray u16(int... values) {
        ByteArray out = ByteArray.of();
        for (int v : values) {
            out = out.concat(ByteArray.fromInt(v, 2));
        }
        return out;
    }

    /**
     * The US-ASCII bytes of s behind a length prefix, the form used for every string in these
     * messages.
     */
    static ByteArray ascii(String s) {
        return ByteArray.of(s.getBytes(StandardCharsets.US_ASCII)).withLengthPrefix();
    }

    /**
     * An attribute: a two-byte id, then the value behind its own length prefix.
     */
    static ByteArray attr(int id, ByteArray value) {
        return u16(id).concat(value.withLengthPrefix());
    }

    /** An NDEF PHD record holding a PRST APDU: octet-string length, invoke id, choice, message. */
    static ByteArray prst(int choice, ByteArray message) {
        ByteArray dataApdu = u16(7, choice).concat(message.withLengthPrefix()).withLengthPrefix();
        // The record is built with ApduType.PresentationAPDU and 0x82 and turned into bytes, the
        // same input the parsers take.
        return new NDEFFile(ApduType.PresentationAPDU, 0x82, dataApdu).toByteArray();
    }

    static ConfirmedEventReport configReport() {
        // The unit object has a class code, two two-byte fields and a length-prefixed block
        // holding one attribute, the unit code, later read back as 0x1560.
        ByteArray unitObject = u16(MdcPartObj.MDC_MOC_VMO_METRIC_NU.code, 2, 1)
                .concat(attr(MdcPartObj.MDC_ATTR_UNIT_CODE.code, u16(0x1560)).withLengthPrefix());
        // The store object holds one attribute, a segment count of 1, which
        // missingPartsAreReportedNotGuessed reads back.
        ByteArray storeObject = u16(MdcPartObj.MDC_MOC_VMO_PMSTORE.code, 256, 1)
                .concat(attr(MdcPartObj.MDC_ATTR_NUM_SEG.code, u16(1)).withLengthPrefix());
        ByteArray config = u16(0x4000, 2).concat(unitObject.concat(storeObject).withLengthPrefix());
        // The config block comes last, behind a length prefix, after fixed leading fields. prst
        // wraps it with choice 0x0101, while mdsAttributes uses 0x0203.
        ByteArray report = u16(0).concat(ByteArray.fromInt(99, 4)).concat(u16(0x0D1C)).concat(config.withLengthPrefix());
        return new ConfirmedEventReport(prst(0x0101, report));
    }

    static MDSAttributeResponse mdsAttributes(String... specValues) {
        ByteArray entries = ByteArray.of();
        for (int i = 0; i < specValues.length; i++) {
            // Entry i is preceded by the pair (i + 1, 0), so specValues fill entries 1, 2, 3 and
            // so on in order.
            entries = entries.concat(u16(i + 1, 0)).concat(ascii(specValues[i]));
        }
        // The model attribute holds two length-prefixed strings. The relative-time attribute is a
        // four-byte 123456.
        ByteArray attributes = attr(MdcPartObj.MDC_ATTR_ID_MODEL.code, ascii("MAKER").concat(ascii("PEN-MODEL")))
                .concat(attr(MdcPartObj.MDC_ATTR_ID_PROD_SPECN.code, u16(specValues.length).concat(entries.withLengthPrefix())))
                .concat(attr(MdcPartObj.MDC_ATTR_TIME_REL.code, ByteArray.fromInt(123_456, 4)));
        ByteArray result = u16(0, 3).concat(attributes.withLengthPrefix());
        return new MDSAttributeResponse(prst(0x0203, result));
    }

    @Test
    public void parsesConfigurationReportAndMdsAttributes() {
        NovoPenConfigurationImpl config = new NovoPenConfigurationImpl(configReport(),
                mdsAttributes("SERIAL", "PART", "HW", "01.08.00"));

        // With four spec entries the fourth, "01.08.00", is expected as the system name, and the
        // first model string as the model number.
        assertEquals(0x1560, config.getSupervisoryUnitCode());
        assertEquals("MAKER", config.getModelNumber());
        assertEquals("01.08.00", config.getSystemName());
        assertEquals(123_456, config.getNumericCode());
        // Even with no spec entries the two model names still parse.
        assertEquals(Arrays.asList("MAKER", "PEN-MODEL"), mdsAttributes().getModelNames());
    }

    @Test
    public void missingPartsAreReportedNotGuessed() {
        ConfirmedEventReport report = configReport();
        // The segment count is found under VMO_PMSTORE. Asking for an object the report lacks, or
        // an attribute its object lacks, must throw IllegalStateException rather than return a
        // default.
        assertEquals(1, report.getObjectData(ConfirmedEventReportObjectKey.VMO_PMSTORE, MdcPartObj.MDC_ATTR_NUM_SEG).toInt());
        assertThrows(IllegalStateException.class,
                () -> report.getObjectData(ConfirmedEventReportObjectKey.VMO_METRIC_ENUM, MdcPartObj.MDC_ATTR_UNIT_CODE));
        assertThrows(IllegalStateException.class,
                () -> report.getObjectData(ConfirmedEventReportObjectKey.VMO_PMSTORE, MdcPartObj.MDC_ATTR_UNIT_CODE));
        // Fewer than four product specification entries: no firmware to name.
        assertEquals("UNKNOWN", new NovoPenConfigurationImpl(report, mdsAttributes("SERIAL", "PART")).getSystemName());
        // A five-byte input is too short for a report and must be rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> new ConfirmedEventReport(ByteArray.ofInts(0xD1, 0x03, 0x01, 0x50, 0x48)));
    }

    /** Two attributes of ids the parser does not know still parse; the first one is kept. */
    @Test
    public void twoUnknownAttributesDoNotStopParsing() {
        ByteArray attributes = attr(MdcPartObj.MDC_ATTR_ID_MODEL.code, ascii("MAKER").concat(ascii("PEN-MODEL")))
                .concat(attr(0x7F01, u16(1)))
                .concat(attr(0x7F02, u16(2)));
        MDSAttributeResponse response = new MDSAttributeResponse(prst(0x0203, u16(0, 3).concat(attributes.withLengthPrefix())));
        assertEquals(Arrays.asList("MAKER", "PEN-MODEL"), response.getModelNames());
        // Both unknown ids are filed under MdcPartObj.UNKNOWN. The lookup gives 1, the first
        // value, not the later 2.
        assertEquals(1, response.getAttributes().getAttribute(MdcPartObj.UNKNOWN).toInt());
    }
}
