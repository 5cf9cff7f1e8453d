/*
 * Looks up values by key in two tables that sit after a 16-byte header at an offset in a dex file.
 * The header values at +4, +8 and +12 give a span to skip in 8-byte units, then the head entry
 * count, then the tail entry count. getHead and getTail each return a forward-only SectionLookup
 * cursor, or the shared empty lookup when that table's count is 0. Keys must be asked for in
 * rising order: a key lower than one already passed returns 0, as does a missing key.
 */
package unnamed;

import org.jf.dexlib2.dexbacked.DexBackedDexFile;

public abstract class IndexRange {
   /**
    * Range with no entries; both ends answer every lookup with 0.
    */
   public static final IndexRange EMPTY = new IndexRange() {
      public IndexLookup getHead() {
         return IndexLookup.EMPTY_LOOKUP;
      }

      public IndexLookup getTail() {
         return IndexLookup.EMPTY_LOOKUP;
      }
   };

   public abstract IndexLookup getHead();

   public abstract IndexLookup getTail();

   public static class DexSection extends IndexRange {
      public final DexBackedDexFile dexFile;
      public final int offset;

      public DexSection(DexBackedDexFile dexFile, int offset) {
         this.dexFile = dexFile;
         this.offset = offset;
      }

      public IndexLookup getHead() {
         int count = this.dexFile.b.f(this.offset + 8);
         // With 2 at +4 and 3 at +8, the head starts at offset + 16 + 16 = offset + 32 and holds 3
         // entries.
         return count == 0 ? IndexLookup.EMPTY_LOOKUP : new IndexRange.DexSection.SectionLookup((this.offset + 16 + this.dexFile.b.f(this.offset + 4) * 8), count);
      }

      public IndexLookup getTail() {
         int count = this.dexFile.b.f(this.offset + 12);
         // The tail follows the head; with the same values it starts at offset + 32 + 24 = offset
         // + 56.
         return count == 0 ? IndexLookup.EMPTY_LOOKUP : new IndexRange.DexSection.SectionLookup((this.offset + 16 + this.dexFile.b.f(this.offset + 4) * 8 + this.dexFile.b.f(this.offset + 8) * 8), count);
      }

      public class SectionLookup implements IndexLookup {
         public final int base;
         /**
          * Key of the entry at position, read ahead so lookup can compare without another read.
          */
         public int cachedValue;
         /**
          * Entry count; position never reaches it.
          */
         public final int limit;
         public int position;

         public SectionLookup(int base, int limit) {
            this.base = base;
            this.limit = limit;
            // Both creators pass a nonzero count, so reading the first key here stays inside the
            // table.
            this.cachedValue = DexSection.this.dexFile.b.f(base);
            this.position = 0;
         }

         // Entries are 8-byte (key, value) pairs; the cursor only moves forward.
         public int lookup(int index) {
            // With keys 3, 7, 9, lookup(7) steps from position 0 to 1 and returns that entry's
            // value; lookup(5) also stops on 7 and returns 0.
            for(int current = this.cachedValue; current < index; current = this.cachedValue) {
               int position = this.position;
               if (position + 1 >= this.limit) {
                  break;
               }

               position = this.position = position + 1;
               this.cachedValue = DexSection.this.dexFile.b.f(this.base + position * 8);
            }

            // A key that was skipped over, or one beyond the last entry, yields 0, the same answer
            // as the empty lookup.
            return this.cachedValue == index ? DexSection.this.dexFile.b.f(this.base + this.position * 8 + 4) : 0;
         }
      }
   }

   public interface IndexLookup {
      IndexRange.IndexLookup EMPTY_LOOKUP = new IndexRange.IndexLookup() {
         public int lookup(int index) {
            return 0;
         }
      };

      int lookup(int index);
   }
}
