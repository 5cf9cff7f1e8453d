/*
 * A dex-file instruction that carries a literal value. Its constructor passes the file, opcode and
 * int argument straight to the base instruction.
 */
package unnamed;

import org.jf.dexlib2.Opcode;
import org.jf.dexlib2.dexbacked.DexBackedDexFile;

public class DexBackedInstructionWithLiteral extends BaseDexInstruction implements LiteralValueInstruction {
    public DexBackedInstructionWithLiteral(DexBackedDexFile dexBackedDexFile, Opcode opcode, int i) {
        super(dexBackedDexFile, opcode, i);
    }
}
