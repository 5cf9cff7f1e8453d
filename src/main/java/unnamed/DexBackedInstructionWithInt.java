/*
 * A dex-backed instruction, read from an offset in the dex file, that also exposes a value; it
 * adds no state of its own.
 */
package unnamed;

import org.jf.dexlib2.Opcode;
import org.jf.dexlib2.dexbacked.DexBackedDexFile;

public class DexBackedInstructionWithInt extends DexBackedInstruction implements InstructionWithValue {
    public DexBackedInstructionWithInt(DexBackedDexFile dexFile, Opcode opcode, int startOffset) {
        super(dexFile, opcode, startOffset);
    }
}
