/*
 * Collects the parts of an APDU command (name, instruction code, offset, data, expected length and
 * response parser) and passes them to ApduCommand in build. The three static factories differ only
 * in instruction code. Fields are public and mutable, so callers such as the NDEF file reader set
 * offset and length directly before calling build.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;
import com.pelbera.digitalhealth.novopen.sdk.nfc.file.NDEFFile;
import com.pelbera.digitalhealth.novopen.sdk.nfc.tag.InstructionCode;

public class ReadCommandBuilder<T extends ApduResponse2> {

    public final String name;
    public ApduResponseParser<T> responseFactory;
    public InstructionCode instructionCode;
    /**
     * Defaults to a ByteArray built from the ints 0 and 0 when a caller does not replace it.
     */
    public ByteArray offset = ByteArray.ofInts(0, 0);
    public ByteArray data;
    /**
     * Stays -1 unless a caller sets it; build forwards it unchanged.
     */
    public int length = -1;

    public ReadCommandBuilder(String name) {
        this.name = name;
    }

    public static <T extends ApduResponse2> ReadCommandBuilder<T> readBinary(String name, ApduResponseParser<T> responseFactory) {
        ReadCommandBuilder<T> reader = new ReadCommandBuilder<>(name);
        reader.instructionCode = InstructionCode.READ_BINARY;
        reader.responseFactory = responseFactory;
        return reader;
    }

    public static <T extends ApduResponse2> ReadCommandBuilder<T> select(String name, ApduResponseParser<T> responseFactory) {
        ReadCommandBuilder<T> reader = new ReadCommandBuilder<>(name);
        reader.instructionCode = InstructionCode.SELECT;
        reader.responseFactory = responseFactory;
        return reader;
    }

    public static <T extends ApduResponse2> ReadCommandBuilder<T> update(String name, ApduResponseParser<T> responseFactory) {
        ReadCommandBuilder<T> reader = new ReadCommandBuilder<>(name);
        reader.instructionCode = InstructionCode.UPDATE_BINARY;
        reader.responseFactory = responseFactory;
        return reader;
    }

    public ReadCommandBuilder<T> setFile(NDEFFile file) {
        ByteArray updateDataFile = file.toByteArray();
        // Data becomes ByteArray.ofInts(0, length) followed by the file bytes; for example, a
        // 20-byte file gives a prefix from the ints 0 and 20, then the 20 bytes.
        this.data =ByteArray.ofInts(0, updateDataFile.length()).concat(updateDataFile);
        return this;
    }

    public ApduCommand<T> build() {
        // Each call makes a new ApduCommand from the current fields; data is null unless setFile
        // ran first.
        return new ApduCommand<>(name, instructionCode, offset, data, length, responseFactory);
    }

}
