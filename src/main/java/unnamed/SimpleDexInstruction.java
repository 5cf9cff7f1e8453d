/*
 * A dex instruction built from a dex file, an opcode and a start position, adding nothing beyond
 * its base class.
 */
package unnamed;

import org.jf.dexlib2.Opcode;
import org.jf.dexlib2.dexbacked.DexBackedDexFile;

public class SimpleDexInstruction extends DexInstructionBase implements DexInstructionType, InstructionFormatType {
    public SimpleDexInstruction(DexBackedDexFile dexFile, Opcode opcode, int instructionStart) {
        super(dexFile, opcode, instructionStart);
    }
}
