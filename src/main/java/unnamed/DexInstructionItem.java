/*
 * Concrete instruction over a dex file; the file, opcode and byte offset go straight to
 * BaseInstruction.
 */
package unnamed;

import org.jf.dexlib2.Opcode;
import org.jf.dexlib2.dexbacked.DexBackedDexFile;

public class DexInstructionItem extends BaseInstruction implements InstructionType {
   public DexInstructionItem(DexBackedDexFile dexFile, Opcode opcode, int offset) {
      super(dexFile, opcode, offset);
   }
}
