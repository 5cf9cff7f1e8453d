/*
 * Drives a NovoPenManager through PenStandIn pens over the shadowed ISO-DEP link and records every
 * update and error that its listener receives. The first test follows one pen through several
 * steps: discovery on a read, registration, a dose-log write, a reload from storage, and a second
 * registration that is refused. The second test checks that a broken exchange and a pen outside
 * the filter list each reach the listener as an error. setUp builds a fresh manager for each test
 * and attaches the recording listener. tearDown detaches it again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.test.core.app.ApplicationProvider;

import android.content.Context;

import com.pelbera.digitalhealth.novopen.sdk.NovoPen;
import com.pelbera.digitalhealth.novopen.sdk.SdkError;
import com.pelbera.digitalhealth.novopen.sdk.SdkModel;
import com.pelbera.digitalhealth.novopen.sdk.nfc.DoseLogNfc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standins.pen.PenStandIn;
import standins.pen.ShadowPenIsoDep;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPenIsoDep.class)
public class NovoPenManagerTest {
    /**
     * Every update and error the manager reports is appended in arrival order, so tests pick
     * errors by position and last() searches the updates.
     */
    final List<SdkModel> updates = new ArrayList<>();
    final List<SdkError> errors = new ArrayList<>();
    final PenListener listener = new PenListener() {
        @Override
        public void onUpdate(SdkModel model) {
            updates.add(model);
        }

        @Override
        public void onError(SdkError error) {
            errors.add(error);
        }
    };
    NovoPenManager manager;

    @Before
    public void setUp() {
        Context context = ApplicationProvider.getApplicationContext();
        // Both Runnable-taking arguments run each task at once on the calling thread. The
        // manager's work and its listener calls have therefore finished when each manager method
        // returns, which the assertions straight after each call rely on.
        ServiceLocator.initialize(new ServiceLocator.Config(context.getFilesDir(), Runnable::run, Runnable::run));
        manager = new NovoPenManager();
        manager.addListener(listener);
    }

    @After
    public void tearDown() {
        // Detaches the listener so the manager keeps no reference to this test's lists after it
        // ends.
        manager.removeListener(listener);
    }

    /**
     * Returns the latest update with the given action, or null when none arrived. The loop scans
     * every update and overwrites on each match, so a later match wins.
     */
    SdkModel last(SdkModel.Action action) {
        SdkModel found = null;
        for (SdkModel model : updates) {
            if (model.getAction() == action) {
                found = model;
            }
        }
        return found;
    }

    @Test
    public void scanPathReadsSavesAndRegistersPens() {
        PenStandIn pen = new PenStandIn("QRS567", "01.08.01", NovoPenDoseLogReaderTest.CLOCK, NovoPenDoseLogReaderTest.doses());
        // ByteBuffer reads big-endian by default, so the eight EUI-64 bytes become the long that
        // findPen and the write's filter list are given.
        long systemId = ByteBuffer.wrap(pen.systemId()).getLong();

        // registerPen() takes no pen argument and is called right after this read, so the read's
        // discovery is what it acts on.
        manager.readFromTag(pen.tag(), NovoPenDoseLogReaderTest.NOW);
        NovoPen discovered = last(SdkModel.Action.NOVO_PEN_DISCOVERED).getDiscoveredPen();
        assertEquals("QRS567", discovered.getSerialNumber());
        manager.registerPen();
        assertNotNull(last(SdkModel.Action.REGISTERED_NOVO_PEN_CREATED));
        assertNotNull(manager.state.registry.findPen(systemId));

        // The filter list holds this pen's own system id, so the write goes through and yields a
        // REGISTERED_NOVO_PEN_UPDATED update.
        manager.writeToTag(pen.tag(), Collections.singletonList(systemId), NovoPenDoseLogReaderTest.NOW);
        NovoPen updated = last(SdkModel.Action.REGISTERED_NOVO_PEN_UPDATED).getPen();
        assertEquals(systemId, updated.getSystemId());
        assertEquals(5, ((DoseLogNfc) updated.getDoseLog()).getDoses().size());
        assertEquals(0, errors.size());

        // The saved pen survives a reload from storage; registering it again is refused.
        manager.reloadRegisteredNovoPens();
        assertEquals(5, ((DoseLogNfc) manager.state.registry.findPen(systemId).getDoseLog()).getDoses().size());
        manager.readFromTag(pen.tag(), NovoPenDoseLogReaderTest.NOW);
        manager.registerPen();
        assertEquals(SdkError.Code.ALREADY_REGISTERED, errors.get(0).getCode());
    }

    @Test
    public void brokenExchangesReachListenersAsSdkErrors() {
        // Only answers to one instruction are altered. Every other command gets the normal
        // PenStandIn response.
        PenStandIn dropped = new PenStandIn("QRS567", "01.08.00", 1000, NovoPenDoseLogReaderTest.doses()) {
            @Override
            public byte[] transceive(byte[] command) {
                byte[] response = super.transceive(command);
                // 0xD6 is UPDATE BINARY. Its answer is cut to the single byte 0x90 instead of a
                // two-byte status word, after super has already applied the write.
                return (command[1] & 0xFF) == 0xD6 ? new byte[]{(byte) 0x90} : response;
            }
        };
        manager.readFromTag(dropped.tag(), NovoPenDoseLogReaderTest.NOW);
        PenStandIn other = new PenStandIn("QRS567", "01.08.00", 1000, NovoPenDoseLogReaderTest.doses());
        // The filter holds only 1, but a pen system id begins with the bytes 00 14 65, so it is
        // far above 1 and never matches.
        manager.writeToTag(other.tag(), Collections.singletonList(1L), NovoPenDoseLogReaderTest.NOW);

        // One error per call: the truncated answer during the read, then the filter mismatch on
        // the write.
        assertEquals(2, errors.size());
        assertEquals(SdkError.Code.APDU_EXCEPTION, errors.get(0).getCode());
        assertEquals(SdkError.Code.FILTER_DOES_NOT_MATCH, errors.get(1).getCode());
        assertNotNull(last(SdkModel.Action.NFC_STATE_CHANGED));
    }
}
