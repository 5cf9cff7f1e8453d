/*
 * Mutable key-value entry owned by a SortedArrayMap and ordered by key. equals and hashCode follow
 * the Map.Entry rules (key and value equality, key hash XOR value hash), so it equals an entry of
 * any other Map with the same pair. setValue calls the owning map's checkMutable before writing.
 */
package unnamed;

import java.util.Map;

public final class SortedMapEntry implements Map.Entry, Comparable {
   public final SortedArrayMap map;
   public final Comparable key;
   public Object value;

   public SortedMapEntry(SortedArrayMap map, Comparable key, Object value) {
      this.map = map;
      this.key = key;
      this.value = value;
   }

   public final int compareTo(Object other) {
      // Casts the other object, so comparing with anything but a SortedMapEntry throws
      // ClassCastException, and a null key here throws NullPointerException.
      return this.key.compareTo(((SortedMapEntry)other).key);
   }

   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (!(other instanceof Map.Entry)) {
         return false;
      } else if (this.key == null) {
         if (((Map.Entry)other).getKey() != null) {
            return false;
         }
      } else if (!this.key.equals(((Map.Entry)other).getKey())) {
         return false;
      }

      valueMatches: {
         if (this.value == null) {
            if (((Map.Entry)other).getValue() == null) {
               break valueMatches;
            }
         } else if (this.value.equals(((Map.Entry)other).getValue())) {
            break valueMatches;
         }

         return false;
      }

      return true;
   }

   public final Object getKey() {
      return this.key;
   }

   public final Object getValue() {
      return this.value;
   }

   public final int hashCode() {
      int keyHash;
      if (this.key == null) {
         keyHash = 0;
      } else {
         keyHash = this.key.hashCode();
      }

      int valueHash;
      if (this.value == null) {
         valueHash = 0;
      } else {
         valueHash = this.value.hashCode();
      }

      // Equal key and value hashes cancel: key "a" with value "a" hashes to 0.
      return keyHash ^ valueHash;
   }

   public final Object setValue(Object newValue) {
      int capacity = SortedArrayMap.capacity;
      // If checkMutable throws, the old value stays in place.
      this.map.checkMutable();
      Object oldValue = this.value;
      this.value = newValue;
      return oldValue;
   }

   public final String toString() {
      String keyText = String.valueOf(this.key);
      String valueText = String.valueOf(this.value);
      int keyLength = keyText.length();
      int valueLength = valueText.length();
      // Capacity covers key, '=' and value exactly; key 5 with value "ab" needs 1 + 1 + 2 = 4
      // chars for 5=ab.
      return StringConcat.appendThreeStrings(new StringBuilder(keyLength + 1 + valueLength), keyText, "=", valueText);
   }
}
