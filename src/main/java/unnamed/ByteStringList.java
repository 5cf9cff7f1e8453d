/*
 * List contract that adds raw element access, the backing list, mutable copies and ByteString
 * appends.
 */
package unnamed;

import com.google.crypto.tink.shaded.protobuf.ByteString;

import java.util.List;

public interface ByteStringList extends List {
   Object getRawAt(int index);

   List<?> getInternalList();

   ByteStringList mutableCopy();

   void addByteString(ByteString value);
}
