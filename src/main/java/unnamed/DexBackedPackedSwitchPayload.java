/*
 * Models a packed-switch payload instruction, reading its target count once at construction and
 * deriving its size in code units from it.
 */
package unnamed;

import org.jf.dexlib2.Opcode;
import org.jf.dexlib2.dexbacked.DexBackedDexFile;

public class DexBackedPackedSwitchPayload extends DexBackedInstruction implements InstructionWithValue {
    public final int size;

    public DexBackedPackedSwitchPayload(DexBackedDexFile dexFile, int startOffset) {
        super(dexFile, Opcode.PACKED_SWITCH_PAYLOAD, startOffset);
        this.size = dexFile.b.g(startOffset + 2);
    }

    /**
     * Example: 3 targets give 3 * 2 + 4 = 10 code units.
     */
    @Override
    public int getInstructionSize() {
        // Header of 4 code units plus 2 code units per target.
        return (this.size * 2) + 4;
    }
}
