/*
 * Presents an OatFile as a collection of DexBackedDexFile. iterator takes the items from a fresh
 * OatFile.c, skips nulls and maps each through its a() method. size counts the same non-null items
 * again, so each call repeats the full pass.
 */
package unnamed;

import java.util.Iterator;
import java.util.Objects;

import org.jf.dexlib2.dexbacked.DexBackedDexFile;
import org.jf.dexlib2.dexbacked.OatFile;

public class OatDexFileList extends IterableCollection<DexBackedDexFile> {
   public final OatFile oatFile;

   public OatDexFileList(OatFile oatFile) {
      this.oatFile = oatFile;
   }

   public Iterator<DexBackedDexFile> iterator() {
      return new MappingIterator(new FilteringIterator(this.oatFile.new c(null), Objects::nonNull), new Mapper() {
         public Object apply(Object entry) {
            return ((OatFile.e)entry).a();
         }
      });
   }

   public int size() {
      return Util.count(new FilteringIterator(this.oatFile.new c(null), Objects::nonNull));
   }
}
