/*
 * Tests the dose log reader against a pen object reached through an IsoDep shadow. Each test
 * builds a reader over an IsoDep transport and connects it, then either reads the identity and
 * dose log or runs association alone. Dose times are derived from the phone time in ClockSnapshot
 * and the pen clock, in seconds, given to the pen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.nfc.tech.IsoDep;

import com.pelbera.digitalhealth.novopen.sdk.Dose;
import com.pelbera.digitalhealth.novopen.sdk.SdkError;
import com.pelbera.digitalhealth.novopen.sdk.nfc.ApduException;
import com.pelbera.digitalhealth.novopen.sdk.nfc.DoseLogNfc;
import com.pelbera.digitalhealth.novopen.sdk.nfc.NovoPenNfc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standins.pen.PenStandIn;
import standins.pen.ShadowPenIsoDep;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPenIsoDep.class)
public class NovoPenDoseLogReaderTest {
    /**
     * Phone time in milliseconds, used as the moment of reading.
     */
    static final long NOW = 1_700_000_000_000L;
    /**
     * Pen clock in seconds at the moment of reading; dose stamps use the same clock.
     */
    static final int CLOCK = 500_000;

    static List<PenStandIn.Dose> doses() {
        // Five doses 20,000 s apart on the pen clock, oldest first, with the big-dose flag on the
        // third. The list is mutable so a test can append to it.
        return new ArrayList<>(Arrays.asList(
                new PenStandIn.Dose(400_000, 4.5f, 0),
                new PenStandIn.Dose(420_000, 12f, 0),
                new PenStandIn.Dose(440_000, 2f, Dose.PenStatus.ST_BIG_DOSE.bitFlag),
                new PenStandIn.Dose(460_000, 7.5f, 0),
                new PenStandIn.Dose(480_000, 3f, 0)));
    }

    static NovoPenDoseLogReader reader(PenStandIn pen) throws Exception {
        // connect() runs before the reader is returned, so every caller starts with a connected
        // reader.
        NovoPenDoseLogReader reader = new NovoPenDoseLogReader(new IsoDepTransport(IsoDep.get(pen.tag())));
        reader.connect();
        return reader;
    }

    @Test
    public void readsIdentityAndWholeDoseLog() throws Exception {
        PenStandIn pen = new PenStandIn("ABC234", "01.08.00", CLOCK, doses());

        // A null earlier read makes the reader read the whole log.
        NovoPenNfc read = reader(pen).readDoseLog(null, new ClockSnapshot(NOW));

        assertEquals("ABC234", read.getSerialNumber());
        // The system id bytes are read as one big-endian long, ByteBuffer's default order.
        assertEquals(ByteBuffer.wrap(pen.systemId()).getLong(), read.getSystemId());
        List<Dose> log = ((DoseLogNfc) read.getDoseLog()).getDoses();
        // Newest first, across two segments of the pen's log.
        assertEquals(5, log.size());
        float[] units = {3f, 7.5f, 2f, 12f, 4.5f};
        int[] seconds = {480_000, 460_000, 440_000, 420_000, 400_000};
        for (int i = 0; i < 5; i++) {
            assertEquals(units[i], log.get(i).getUnits(), 0f);
            // Each time is the snapshot minus the dose's age on the pen clock. For the dose at
            // 480,000 s with the clock at 500,000 s, that is NOW − 20,000,000 ms.
            assertEquals(NOW - (CLOCK - seconds[i]) * 1000L, log.get(i).getDoseTime().getTime());
        }
        assertEquals(Dose.PenStatus.ST_BIG_DOSE.bitFlag, log.get(2).getPenStatus());
    }

    @Test
    public void readAfterKnownLogAddsOnlyNewDoses() throws Exception {
        List<PenStandIn.Dose> doses = doses();
        // This first read is passed into the second read, which then adds only the appended dose.
        NovoPenNfc first = reader(new PenStandIn("ABC234", "01.08.00", CLOCK, doses)).readDoseLog(null, new ClockSnapshot(NOW));
        doses.add(new PenStandIn.Dose(490_000, 6f, 0));

        // Both clocks move on by 100 s (100 on the pen, 100,000 ms on the phone), so the earlier
        // doses keep their times.
        NovoPenNfc second = reader(new PenStandIn("ABC234", "01.08.00", CLOCK + 100, doses))
                .readDoseLog(first, new ClockSnapshot(NOW + 100_000));

        List<Dose> log = ((DoseLogNfc) second.getDoseLog()).getDoses();
        assertEquals(6, log.size());
        assertEquals(6f, log.get(0).getUnits(), 0f);
        // The new dose is 500,100 − 490,000 = 10,100 s old, so its time is NOW + 100,000 −
        // 10,100,000 ms.
        assertEquals(NOW + 100_000 - (CLOCK + 100 - 490_000) * 1000L, log.get(0).getDoseTime().getTime());
        // The known doses are the earlier read's entries, unchanged.
        assertEquals(((DoseLogNfc) first.getDoseLog()).getDoses(), log.subList(1, 6));
    }

    @Test
    public void brokenExchangeEndsInSdkErrors() throws Exception {
        PenStandIn errorStatus = new PenStandIn("ABC234", "01.08.00", CLOCK, doses()) {
            // The mask reads the signed byte as a value from 0 to 255 before comparing it with
            // 0xD6; every other command goes to the pen as usual.
            @Override
            public byte[] transceive(byte[] command) {
                // The pen refuses the first PHD message written to it.
                return (command[1] & 0xFF) == 0xD6 ? new byte[]{0x6A, (byte) 0x82} : super.transceive(command);
            }
        };
        // The refused exchange surfaces as an ApduException whose message names the status.
        ApduException status = assertThrows(ApduException.class, () -> reader(errorStatus).associate(new ClockSnapshot(NOW)));
        assertTrue(status.getMessage().contains("FILE_NOT_FOUND"));

        PenStandIn truncated = new PenStandIn("ABC234", "01.08.00", CLOCK, doses()) {
            @Override
            public byte[] transceive(byte[] command) {
                byte[] response = super.transceive(command);
                // The link drops in the middle of the capability container.
                return (command[1] & 0xFF) == 0xB0 && command[4] == 15 ? Arrays.copyOf(response, 1) : response;
            }
        };
        assertThrows(ApduException.class, () -> reader(truncated).associate(new ClockSnapshot(NOW)));

        // Firmware 01.07.00 is refused, while the 01.08.00 used elsewhere is accepted.
        SdkError firmware = assertThrows(SdkError.class,
                () -> reader(new PenStandIn("ABC234", "01.07.00", CLOCK, doses())).associate(new ClockSnapshot(NOW)));
        assertEquals(SdkError.Code.UNSUPPORTED_FIRMWARE_VERSION, firmware.getCode());

        // A pen with no doses gives DOSE_LOG_NOT_AVAILABLE rather than an empty log.
        SdkError empty = assertThrows(SdkError.class,
                () -> reader(new PenStandIn("ABC234", "01.08.00", CLOCK, new ArrayList<>())).readDoseLog(null, new ClockSnapshot(NOW)));
        assertEquals(SdkError.Code.DOSE_LOG_NOT_AVAILABLE, empty.getCode());
    }
}
