/*
 * Exposes one class definition of a DexBackedDexFile, chosen by classDefIndex, as a ClassDefBase
 * whose name, superclass, source file and interfaces are read from the file when asked for. Name
 * and superclass are located from dexFile.t.c(classDefIndex) plus a fixed offset. Source file and
 * interfaces go through getDataOffset, which stores its lookup in cachedDataOffset. getInterfaces
 * returns a list view whose readItem reads each entry at access time.
 */
package unnamed;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.RegularImmutableList;

import java.util.List;

import org.jf.dexlib2.dexbacked.DexBackedDexFile;

public class DexClassDef extends ClassDefBase {
    /**
     * Public and mutable, so writing it directly changes what getSourceFile and getInterfaces
     * read.
     */
    public int cachedDataOffset;
    public final DexBackedDexFile dexFile;
    public final int classDefIndex;

    public DexClassDef(DexBackedDexFile dexFile, int classDefIndex) {
        this.dexFile = dexFile;
        this.classDefIndex = classDefIndex;
    }

    @Override
    public String getSourceFile() {
        int dataOffset = getDataOffset();
        DexBackedDexFile dexFile = this.dexFile;
        // The source file value sits 4 past the data offset; it passes through dexFile.a.f and
        // selects an entry of dexFile.r.
        return dexFile.r.get(dexFile.a.f(dataOffset + 4));
    }

    @Override
    public List<String> getInterfaces() {
        int offset = this.dexFile.a.f(getDataOffset() + 8);
        // An offset of 0 or less skips the list view and returns RegularImmutableList.s instead.
        if (offset > 0) {
            final int size = this.dexFile.b.f(offset + 0);
            offset += 4;
            // Entries are 2 apart after a 4-wide size field, e.g. offset 100 reads the size at
            // 100, so listStart is 104 and entry 3 is read at 110.
            final int listStart = offset;
            return new AbstractStringList() {

                @Override
                public Object readItem(int index) {
                    DexBackedDexFile dexFile = DexClassDef.this.dexFile;
                    return (String) dexFile.r.get(dexFile.b.g(index * 2 + listStart));
                }

                @Override
                public int size() {
                    return size;
                }
            };
        }
        ImmutableListHolder<Object> emptyList = ImmutableList.r;
        return (List<String>) (List) RegularImmutableList.s;
    }

    @Override
    public String getName() {
        DexBackedDexFile dexFile = this.dexFile;
        return dexFile.q.get(dexFile.a.f(dexFile.t.c(classDefIndex) + 4));
    }

    @Override
    public String getSuperclass() {
        DexBackedDexFile dexFile = this.dexFile;
        return dexFile.r.get(dexFile.a.g(dexFile.t.c(classDefIndex) + 0));
    }

    public final int getDataOffset() {
        // Resolved lazily; 0 means not looked up yet
        if (cachedDataOffset == 0) {
            DexBackedDexFile dexFile = this.dexFile;
            // A lookup that itself yields 0 leaves the cache at 0, so it is repeated on every
            // call.
            cachedDataOffset = dexFile.u.c(dexFile.a.g(dexFile.t.c(classDefIndex) + 2));
        }
        return cachedDataOffset;
    }
}
