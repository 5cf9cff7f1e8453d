/*
 * Reads a value count and records the reader position after it as the start of the values. It then
 * calls skipValue once per value on the caller's reader. getValue exposes the values as a slice of
 * the dex file's bytes.
 */
package unnamed;

import java.util.List;

import org.jf.dexlib2.dexbacked.DexBackedDexFile;

public class DexBackedValueList extends DexBackedItem implements AnnotationListProvider {

    public final DexBackedDexFile dexFile;
    public final int itemCount;
    public final int offset;

    public DexBackedValueList(final DexBackedDexFile dexFile, final DexReader reader) {
        this.dexFile = dexFile;
        itemCount = reader.readCount();
        offset = reader.offset;

        for (int i = 0; i < itemCount; i++) {
            AnnotationReader.skipValue(reader);
        }
    }

    @Override
    public List<? extends Item> getValue() {
        return new ListSlice<Item>(dexFile.b, offset, itemCount) {
        };
    }
}
