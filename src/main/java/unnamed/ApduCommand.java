/*
 * Describes one ISO 7816 command APDU for an IsoDep NFC connection and turns the reply into a
 * typed result through its responseParser. execute assembles class byte 0, the instruction code,
 * the parameter bytes, an optional length-prefixed data field and an optional expected-length
 * byte. It then traces the command, sends it, checks the raw reply and only after that parses it.
 * The four shared commands are built once in the static block, each by setting fields on a
 * ReadCommandBuilder before calling build().
 */
package unnamed;

import android.nfc.tech.IsoDep;

import com.pelbera.digitalhealth.novopen.sdk.nfc.ApduException;
import com.pelbera.digitalhealth.novopen.sdk.nfc.ByteArray;
import com.pelbera.digitalhealth.novopen.sdk.nfc.tag.InstructionCode;

import java.io.IOException;

public class ApduCommand<T extends ApduResponse2> {
  public static final ApduCommand<ApduCommand2> updateNdef;
  public static final ApduCommand<ApduCommand2> selectCapabilityContainer;
  public static final ApduCommand<ApduCommand3> readFileLength;
  public static final ApduCommand<ApduResponse> readCapabilities;
  public final String name;
  public final InstructionCode instruction;
  public final ByteArray parameters;
  public final ByteArray data;
  public final int expectedLength;
  public final ApduResponseParser<T> responseParser;

  public ApduCommand(String name, InstructionCode instruction, ByteArray parameters, ByteArray data, int expectedLength, ApduResponseParser<T> responseParser) {
    this.name = name;
    this.instruction = instruction;
    this.parameters = parameters;
    this.data = data;
    this.expectedLength = expectedLength;
    this.responseParser = responseParser;
  }

  public T execute(IsoDep iso) throws ApduException, IOException {
    // Length-prefixed data, or empty when there is no data
    final ByteArray dataLength =
        this.data != null && this.data.length() > 0
            ? ByteArray.ofInts(this.data.length()).concat(this.data)
            : ByteArray.of();
    // The header is class byte 0 followed by the instruction code and the parameters; with two
    // data bytes the result is header, a length byte of 2, then those two bytes.
    ByteArray command = ByteArray.ofInts(0, this.instruction.code).concat(this.parameters).concat(dataLength);
    // A negative expectedLength appends no trailing length byte, so only commands that ask for a
    // reply length send one.
    if (this.expectedLength > -1) {
      command = command.concat(ByteArray.ofInts(this.expectedLength));
    }
    new CommandTracer(this, command).run();
    byte[] response = iso.transceive(command.toBytes());
    // The reply is checked before it reaches the parser, so the parser only sees replies that
    // ResponseChecker has already examined.
    new ResponseChecker(response).run();
    return responseParser.parse(response);
  }

  static {
    // Each builder is used once and then dropped; the built commands are final static instances
    // shared by every caller of execute.
    ReadCommandBuilder selectBuilder = ReadCommandBuilder.select("SELECT_CAPABILITY_CONTAINER", CapabilityContainerParser.INSTANCE);
    selectBuilder.offset = ByteArray.ofInts(0, 12);
    selectBuilder.data = ByteArray.ofInts(225, 3);
    selectCapabilityContainer = selectBuilder.build();
    ReadCommandBuilder updateBuilder = ReadCommandBuilder.update("UPDATE_NDEF", NdefUpdateParser.INSTANCE);
    updateBuilder.offset = ByteArray.ofInts(0, 0);
    updateBuilder.data = ByteArray.ofInts(0, 3, 208, 0, 0);
    updateNdef = updateBuilder.build();
    ReadCommandBuilder fileLengthBuilder = ReadCommandBuilder.readBinary("READ_FILE_LENGTH", ApduResponseFactory.INSTANCE);
    fileLengthBuilder.offset = ByteArray.ofInts(0, 0);
    fileLengthBuilder.length = 2;
    readFileLength = fileLengthBuilder.build();
    ReadCommandBuilder capabilitiesBuilder = ReadCommandBuilder.readBinary("READ_CAPABILITIES", ApduParser.INSTANCE);
    capabilitiesBuilder.offset = ByteArray.ofInts(0, 0);
    capabilitiesBuilder.length = 15;
    readCapabilities = capabilitiesBuilder.build();
  }
}
