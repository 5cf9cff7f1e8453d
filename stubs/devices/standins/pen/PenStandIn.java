/*
 * Stand-in for the insulin pen, a device this project cannot have: it plays the pen's side of
 * Android's ISO-DEP link (an NFC Forum Type 4 tag whose NDEF file carries IEEE 11073-20601 PHD
 * messages). It answers each command APDU from the pen identity (serial number, firmware
 * version, clock reading) and the dose list it is given. ShadowPenIsoDep hands it the APDUs.
 */
package standins.pen;

import android.nfc.Tag;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class PenStandIn {

    /** One dose log entry: pen clock seconds, units (NaN for "not known") and status flags. */
    public static final class Dose {
        public final int secondsSinceClockStart;
        public final float units;
        public final int status;

        public Dose(int secondsSinceClockStart, float units, int status) {
            this.secondsSinceClockStart = secondsSinceClockStart;
            this.units = units;
            this.status = status;
        }
    }

    public static final int ENTRIES_PER_SEGMENT = 4;

    private static final int ISO_DEP = 3; // android.nfc.tech.TagTechnology.ISO_DEP
    private static final byte[] AID = bytes(0xD2, 0x76, 0x00, 0x00, 0x85, 0x01, 0x01);
    private static final int CC_FILE = 0xE103;
    private static final int NDEF_FILE = 0xE104;
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
    private static final Map<Tag, PenStandIn> PENS = Collections.synchronizedMap(new WeakHashMap<>());

    public final String serialNumber;
    public final String firmwareVersion;
    public final int clockSeconds;
    private final List<Dose> log;

    private final byte[] capabilityContainer = bytes(0x00, 0x0F, 0x20, 0x00, 0xFF, 0x00, 0xFF,
            0x04, 0x06, NDEF_FILE >> 8, NDEF_FILE & 0xFF, 0x04, 0x00, 0x00, 0x00);
    private byte[] ndef = bytes(0, 0);
    private boolean appSelected;
    private int selectedFile;
    private int counter;
    private int invokeId;
    private boolean transferPending;

    public PenStandIn(String serialNumber, String firmwareVersion, int clockSeconds, List<Dose> doses) {
        if (serialNumber.length() != 6) {
            throw new IllegalArgumentException("serial numbers have six base32 characters");
        }
        this.serialNumber = serialNumber;
        this.firmwareVersion = firmwareVersion;
        this.clockSeconds = clockSeconds;
        this.log = new ArrayList<>(doses);
        // The pen sends its newest entry first.
        this.log.sort(Comparator.comparingInt((Dose d) -> d.secondsSinceClockStart).reversed());
    }

    /** A tag with ISO-DEP through which a reader talks to this pen. */
    public Tag tag() {
        Tag tag = Tag.createMockTag(Arrays.copyOf(systemId(), 7), new int[]{ISO_DEP}, new Bundle[]{new Bundle()}, 0L);
        PENS.put(tag, this);
        return tag;
    }

    public static PenStandIn onTag(Tag tag) {
        return PENS.get(tag);
    }

    /** The pen's EUI-64: company 0x1465, model 1 and the 30 bits of the serial number. */
    public byte[] systemId() {
        int serial = 0;
        for (char c : serialNumber.toCharArray()) {
            serial = (serial << 5) | BASE32.indexOf(c);
        }
        int low = (1 << 30) | serial;
        return bytes(0x00, 0x14, 0x65, 0x00, low >>> 24, low >> 16, low >> 8, low);
    }

    public byte[] transceive(byte[] command) {
        int ins = command[1] & 0xFF;
        int p1 = command[2] & 0xFF;
        int offset = (p1 << 8) | (command[3] & 0xFF);
        byte[] data = command.length > 5 ? Arrays.copyOfRange(command, 5, 5 + (command[4] & 0xFF)) : new byte[0];
        switch (ins) {
            case 0xA4:
                return select(p1, data);
            case 0xB0:
                return read(offset, command.length == 5 ? command[4] & 0xFF : 0);
            case 0xD6:
                return update(offset, data);
            default:
                return bytes(0x6D, 0x00);
        }
    }

    private byte[] select(int p1, byte[] data) {
        if (p1 == 0x04) {
            if (!Arrays.equals(data, AID)) {
                return bytes(0x6A, 0x82);
            }
            // A new association: the pen puts its association request in the NDEF file.
            appSelected = true;
            selectedFile = 0;
            transferPending = false;
            invokeId = 0;
            ndef = ndefFile(0x00, association());
            return bytes(0x90, 0x00);
        }
        int file = data.length == 2 ? ((data[0] & 0xFF) << 8) | (data[1] & 0xFF) : -1;
        if (!appSelected || (file != CC_FILE && file != NDEF_FILE)) {
            return bytes(0x6A, 0x82);
        }
        selectedFile = file;
        return bytes(0x90, 0x00);
    }

    private byte[] read(int offset, int length) {
        byte[] file = selectedFile == CC_FILE ? capabilityContainer : selectedFile == NDEF_FILE ? ndef : null;
        if (file == null) {
            return bytes(0x69, 0x86);
        }
        if (offset > file.length) {
            return bytes(0x6B, 0x00);
        }
        int end = Math.min(file.length, offset + (length == 0 ? 256 : length));
        return concat(Arrays.copyOfRange(file, offset, end), bytes(0x90, 0x00));
    }

    private byte[] update(int offset, byte[] data) {
        if (selectedFile != NDEF_FILE) {
            return bytes(0x69, 0x86);
        }
        // The NDEF file grows to whatever offset and length are written, with no size limit. A
        // real NFC Forum Type 4 tag has an NDEF file of fixed size, and an update past its end
        // fails.
        byte[] file = Arrays.copyOf(ndef, Math.max(ndef.length, offset + data.length));
        System.arraycopy(data, 0, file, offset, data.length);
        ndef = file;
        int nlen = ((file[0] & 0xFF) << 8) | (file[1] & 0xFF);
        byte[] message = Arrays.copyOfRange(file, 2, 2 + nlen);
        // A PHD record written by the manager: D1 03 length "PHD" header APDU.
        if (message.length >= 7 && (message[0] & 0xFF) == 0xD1 && new String(message, 3, 3, StandardCharsets.US_ASCII).equals("PHD")) {
            counter = message[6] & 0x0F;
            byte[] reply = answer(Arrays.copyOfRange(message, 7, message.length));
            ndef = ndefFile(0x80 | ((counter + 1) & 0x0F), reply);
        }
        return bytes(0x90, 0x00);
    }

    /** The pen's answer to one manager APDU; an empty answer is an empty PHD message. */
    private byte[] answer(byte[] apdu) {
        if (apdu.length == 0) {
            if (transferPending) {
                transferPending = false;
                return segment(0);
            }
            return new byte[0];
        }
        int type = u16(apdu, 0);
        if (type == 0xE300) {
            // Association response: the manager does not know the configuration, so send it.
            return u16(apdu, 4) == 3 ? configurationReport() : new byte[0];
        }
        if (type != 0xE700) {
            return new byte[0];
        }
        int managerInvokeId = u16(apdu, 6);
        int choice = u16(apdu, 8);
        int handle = u16(apdu, 12);
        switch (choice) {
            case 0x0201: // the manager's answer to an event report
                if (u16(apdu, 18) == 0x0D21 && (apdu[apdu.length - 1] & 0x80) != 0) {
                    int next = (int) u32(apdu, 24);
                    return next < log.size() ? segment(next) : new byte[0];
                }
                return new byte[0];
            case 0x0103: // get: the MDS attributes
                return prst(managerInvokeId, 0x0203, concat(u16(0), attributeList(mdsAttributes())));
            case 0x0107: // confirmed action on the PM-store
                int action = u16(apdu, 14);
                if (action == 0x0C0D) {
                    return prst(managerInvokeId, 0x0207, concat(u16(handle), u16(action), lengthPrefixed(segmentInfo())));
                }
                if (action == 0x0C1C) {
                    int result = log.isEmpty() ? 3 : 0;
                    transferPending = result == 0;
                    byte[] reply = concat(u16(u16(apdu, 18)), u16(result));
                    return prst(managerInvokeId, 0x0207, concat(u16(handle), u16(action), lengthPrefixed(reply)));
                }
                return new byte[0];
            default:
                return new byte[0];
        }
    }

    private byte[] association() {
        byte[] protocolInfo = concat(u32(0x80000000), u16(0xA000), u32(0x80000000), u32(0), u32(0x00800000),
                lengthPrefixed(systemId()), u16(0x4000), bytes(0x00, 0x01, 0x01, 0x00), u32(0));
        byte[] request = concat(u32(0x80000000), u16(1), lengthPrefixed(concat(u16(0x5079), lengthPrefixed(protocolInfo))));
        return concat(u16(0xE200), lengthPrefixed(request));
    }

    private byte[] configurationReport() {
        byte[] objects = concat(
                object(61, 256, attribute(2385, u16(1))),
                object(6, 2, concat(attribute(2351, u32(0x00020000)), attribute(2454, u16(0x1560)))),
                object(5, 3, attribute(2351, u32(0x00030000))),
                object(6, 4, concat(attribute(2351, u32(0x00040000)), attribute(2454, u16(0x1560)))));
        byte[] config = concat(u16(0x4000), u16(4), lengthPrefixed(objects));
        byte[] report = concat(u16(0), u32(0xFFFFFFFF), u16(0x0D1C), lengthPrefixed(config));
        return prst(invokeId++, 0x0101, report);
    }

    private byte[] mdsAttributes() {
        // The model attribute: the name, then the firmware revision, which the SDK reads as seven
        // characters: the version without its leading zero. The product specification keeps the
        // whole version, which the firmware check reads.
        byte[] model = concat(lengthPrefixed(ascii("STAND-IN PEN")), lengthPrefixed(ascii(firmwareVersion.substring(1))));
        byte[] entries = concat(specEntry(1, serialNumber), specEntry(2, "PART-1"), specEntry(3, "HW-1"), specEntry(5, firmwareVersion));
        byte[] productSpec = concat(u16(4), lengthPrefixed(entries));
        return concat(attribute(2344, model), attribute(2436, lengthPrefixed(systemId())),
                attribute(2349, productSpec), attribute(2447, u32(clockSeconds)));
    }

    private byte[] segmentInfo() {
        byte[] info = concat(u16(0), attributeList(concat(attribute(2338, u16(0)), attribute(2427, u32(log.size())))));
        return concat(u16(1), lengthPrefixed(info));
    }

    /** A segment data event with up to ENTRIES_PER_SEGMENT entries from the given index. */
    private byte[] segment(int index) {
        int count = Math.min(ENTRIES_PER_SEGMENT, log.size() - index);
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        for (Dose dose : log.subList(index, index + count)) {
            byte[] units = Float.isNaN(dose.units) ? bytes(0x00, 0x7F, 0xFF, 0xFF)
                    : concat(bytes(0xFF, 0x00), u16(Math.round(dose.units * 10)));
            entries.writeBytes(concat(u32(dose.secondsSinceClockStart), units, u32(dose.status)));
        }
        int status = (index == 0 ? 0x8000 : 0) | (index + count == log.size() ? 0x4000 : 0);
        byte[] event = concat(u16(0), u32(index), u32(count), u16(status), lengthPrefixed(entries.toByteArray()));
        byte[] report = concat(u16(256), u32(clockSeconds), u16(0x0D21), lengthPrefixed(event));
        return prst(invokeId++, 0x0101, report);
    }

    private static byte[] ndefFile(int phdHeader, byte[] apdu) {
        byte[] record = concat(bytes(0xD1, 0x03, apdu.length + 1), ascii("PHD"), bytes(phdHeader), apdu);
        return lengthPrefixed(record);
    }

    private static byte[] prst(int invokeId, int choice, byte[] message) {
        byte[] dataApdu = lengthPrefixed(concat(u16(invokeId), u16(choice), lengthPrefixed(message)));
        return concat(u16(0xE700), lengthPrefixed(dataApdu));
    }

    private static byte[] object(int objectClass, int handle, byte[] attributes) {
        return concat(u16(objectClass), u16(handle), attributeList(attributes));
    }

    private static byte[] attributeList(byte[] attributes) {
        int count = 0;
        for (int offset = 0; offset < attributes.length; offset += 4 + u16(attributes, offset + 2)) {
            count++;
        }
        return concat(u16(count), lengthPrefixed(attributes));
    }

    private static byte[] attribute(int id, byte[] value) {
        return concat(u16(id), lengthPrefixed(value));
    }

    private static byte[] specEntry(int type, String value) {
        return concat(u16(type), u16(0), lengthPrefixed(ascii(value)));
    }

    private static byte[] lengthPrefixed(byte[] value) {
        return concat(u16(value.length), value);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static int u16(byte[] b, int offset) {
        return ((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF);
    }

    private static long u32(byte[] b, int offset) {
        return ((long) u16(b, offset) << 16) | u16(b, offset + 2);
    }

    private static byte[] u16(int value) {
        return bytes(value >> 8, value);
    }

    private static byte[] u32(int value) {
        return bytes(value >>> 24, value >> 16, value >> 8, value);
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }
}
