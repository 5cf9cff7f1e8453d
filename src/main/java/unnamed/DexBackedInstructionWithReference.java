/*
 * A dex-file instruction whose reference is looked up each time it is requested rather than
 * stored. getReference pairs the opcode's reference type with a value read from the file's data
 * and resolves the two through AnnotationReader.readReference.
 */
package unnamed;

import org.jf.dexlib2.Opcode;
import org.jf.dexlib2.dexbacked.DexBackedDexFile;

public class DexBackedInstructionWithReference extends BaseDexInstruction implements ReferencingInstruction {
    public DexBackedInstructionWithReference(DexBackedDexFile dexBackedDexFile, Opcode opcode, int i) {
        super(dexBackedDexFile, opcode, i);
    }

    @Override
    public DexReference getReference() {
        DexBackedDexFile dexBackedDexFile = this.dexFile;
        // the reference index is stored right after the first code unit
        return AnnotationReader.readReference(dexBackedDexFile, opcode.referenceType, dexBackedDexFile.b.g(this.instructionStart + 2));
    }
}
