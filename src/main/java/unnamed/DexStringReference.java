/*
 * Points at one string in a dex file by its index; getString passes that index to the file's q
 * member on every call instead of storing the text.
 */
package unnamed;

import org.jf.dexlib2.dexbacked.DexBackedDexFile;

public class DexStringReference extends AbstractStringReference {
    public final DexBackedDexFile dexFile;
    public final int index;

    public DexStringReference(DexBackedDexFile dexFile, int index) {
        this.dexFile = dexFile;
        this.index = index;
    }

    @Override
    public String getString() {
        return this.dexFile.q.get(this.index);
    }
}
