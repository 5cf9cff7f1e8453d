package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ApduException;
import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;
import com.pelbera.digitalhealth.novopen.sdk.nfc.file.NDEFFile;

import java.io.IOException;

/**
 * Reader for a specific type of NDEF file
 * @param <T> type of the NDEF file
 */
public abstract class NdefFileReader<T extends NDEFFile> {

    /**
     * Builds the command that selects this file type; it is sent before anything else.
     */
    public abstract ApduCommand<?> createSelectCommand(IsoDepTransport transport);

    /**
     * Subclasses override this to pause between select and length read; zero or less means no
     * pause.
     */
    public long getWaitMillis() {
        return 0L;
    }

    public T readFile(IsoDepTransport transport) throws ApduException, IOException {
        createSelectCommand(transport).execute(transport.isoDep);
        long waitMillis = getWaitMillis();
        if (waitMillis > 0) {
            try {
                Thread.sleep(waitMillis);
            } catch (InterruptedException e) {
                throw new ApduException("WAIT EXCEPTION", e);
            }
        }

        ApduCommand3 lengthResponse = ApduCommand.readFileLength.execute(transport.isoDep);
        int fileLength = lengthResponse.fileLength;

        ByteArray data = ByteArray.of();

        // The file is read in chunks of at most 255 bytes.
        int stepSize = 255;
        // Example: a 600-byte file is read as 255, 255 and 90 bytes; an empty file sends no read.
        int toRead = Math.min(stepSize, fileLength);
        int offset = 0;
        while (toRead > 0) {
            ReadCommandBuilder<ApduResponse2> builder = ReadCommandBuilder.readBinary("READ_FILE", ApduResponse2::new);
            builder.offset = ByteArray.ofInts(offset, 2 - offset);
            builder.length = toRead;
            ApduResponse2 partialResponse = builder.build().execute(transport.isoDep);

            data = data.concat(partialResponse.data);
            fileLength = fileLength - toRead;
            toRead = Math.min(stepSize, fileLength);
            offset++;
        }

        T file = parseFile(data);
        // Determine the next state from the PHD message count embedded in the response.
        int messageCount = file.getPhdHeader();

        // are we expecting a response message nr 0?
        if (messageCount == 0) {
            transport.messageCount = 0;
        } else if (messageCount > 0x8F) {
            throw new IllegalArgumentException("Message count from response invalid: " + messageCount);
        } else {
            // remove and inspect 4 most significant bits
            int linkCtrl = messageCount >> 4;
            if (linkCtrl != 0x8) {
                throw new IllegalArgumentException("Unexpected link control: " + linkCtrl);
            }

            // remove link control bits and inspect response bit
            int nextMsgCount = messageCount & 0xF;
            // Only even counts pass; an odd low nibble is treated as not being in response state.
            if ((nextMsgCount & 1) != 0) {
                throw new IllegalStateException("Current session not in response state. Current message count: " + transport.messageCount);
            }

            // Validate our previous message number or update counter
            int expectedNextMsgCount;
            // Example: a stored count of 0x0F expects 0, and stored 3 expects 4, so header 0x84
            // passes only when 3 is stored.
            if (transport.messageCount == 0x0F) { // message count wraps
                expectedNextMsgCount = 0;
            } else {
                expectedNextMsgCount = transport.messageCount + 1;
            }
            if (expectedNextMsgCount != nextMsgCount) {
                throw new IllegalStateException(String.format("Current session not in response state" +
                                " message expectedNextCount: %s, nextMessageCount %s, phdCount: %s",
                        expectedNextMsgCount, nextMsgCount, messageCount));
            }
            // The stored counter advances only after the header has validated.
            transport.messageCount = expectedNextMsgCount;
        } // if we get here, then we got a valid PHD count, so it's OK to send update NDEF.

        // Reached only with a valid or zero header; any check thrown above skips this update.
        ApduCommand.updateNdef.execute(transport.isoDep);
        return file;
    }


    /**
     * Parses the file bytes read from the chip into the NDEF file type.
     */
    public abstract T parseFile(ByteArray fileData);

}
