/*
 * Connects protobuf-lite unknown-field storage to the schema interface. Each unknown value is
 * recorded on an UnknownFieldStore under a wire tag built from the field number shifted left three
 * bits, combined with the wire type. A message keeps its store in unknownFields, and
 * getBuilderFromMessage replaces the shared EMPTY store with a new one before anything is added.
 * makeImmutable and toImmutable clear the mutable flag once building is done. Entries are written
 * either through the store's own writeTo or as message-set items keyed by field number.
 */
package unnamed;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.CodedOutputStream;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;

import java.util.Arrays;
import java.util.Objects;

public class UnknownFieldSetLiteSchema extends FieldSetSchema {
    /**
     * Wire type 1 marks a 64-bit fixed value. For example, field 5 gets tag 41.
     */
    @Override
    public void addFixed64(Object obj, int i, long j) {
        ((UnknownFieldStore) obj).storeField((i << 3) | 1, Long.valueOf(j));
    }

    /**
     * Wire type 3 marks a group start, and the nested store is kept as the value.
     */
    @Override
    public void addGroup(Object obj, int i, Object obj2) {
        ((UnknownFieldStore) obj).storeField((i << 3) | 3, (UnknownFieldStore) obj2);
    }

    /**
     * Wire type 2 marks a length-delimited value. For example, field 2 gets tag 18.
     */
    @Override
    public void addLengthDelimited(Object obj, int i, ByteString byteString) {
        ((UnknownFieldStore) obj).storeField((i << 3) | 2, byteString);
    }

    /**
     * Wire type 0 marks a varint, so the tag is simply the field number times 8.
     */
    @Override
    public void addVarint(Object obj, int i, long j) {
        ((UnknownFieldStore) obj).storeField((i << 3) | 0, Long.valueOf(j));
    }

    @Override
    public Object getBuilderFromMessage(Object obj) {
        GeneratedMessageLite generatedMessageLite = (GeneratedMessageLite) obj;
        UnknownFieldStore store = generatedMessageLite.unknownFields;
        // A message still pointing at the shared EMPTY store gets a fresh store installed, so
        // additions never land on the instance that all such messages share.
        if (store != UnknownFieldStore.EMPTY) {
            return store;
        }
        UnknownFieldStore created = UnknownFieldStore.create();
        generatedMessageLite.unknownFields = created;
        return created;
    }

    @Override
    public Object getFromMessage(Object obj) {
        return ((GeneratedMessageLite) obj).unknownFields;
    }

    @Override
    public int getSerializedSize(Object obj) {
        return ((UnknownFieldStore) obj).getSerializedSize();
    }

    @Override
    public int getSerializedSizeAsMessageSet(Object obj) {
        UnknownFieldStore store = (UnknownFieldStore) obj;
        int i = store.cachedSize;
        // A value of -1 means no size has been cached yet. Once computed, the sum is stored on the
        // store and returned directly on later calls.
        if (i != -1) {
            return i;
        }
        int i2 = 0;
        for (int i3 = 0; i3 < store.count; i3++) {
            // Shifting the tag right three bits recovers the field number. Every value must be a
            // ByteString, or the cast fails.
            int i4 = store.tags[i3] >>> 3;
            ByteString byteString = (ByteString) store.values[i3];
            // each entry is a message set item: group tags, type id and payload
            int i5 = CodedOutputStream.w(1) * 2;
            int i6 = CodedOutputStream.x(2, i4) + i5;
            i2 += CodedOutputStream.b(3, byteString) + i6;
        }
        store.cachedSize = i2;
        return i2;
    }

    /**
     * Clears the flag on whichever store the message currently holds, which may be the shared
     * EMPTY one.
     */
    @Override
    public void makeImmutable(Object obj) {
        ((GeneratedMessageLite) obj).unknownFields.mutable = false;
    }

    @Override
    public Object merge(Object obj, Object obj2) {
        UnknownFieldStore store = (UnknownFieldStore) obj;
        UnknownFieldStore other = (UnknownFieldStore) obj2;
        UnknownFieldStore empty = UnknownFieldStore.EMPTY;
        // If the other store equals EMPTY, the receiver is returned as is. Otherwise a new store
        // is built, and neither input is modified.
        if (other.equals(empty)) {
            return store;
        }
        // The combined arrays hold the receiver's entries first and then the other's. For example,
        // 2 plus 3 entries give 5, with the other's entries starting at index 2.
        int i = store.count + other.count;
        int[] copyOf = Arrays.copyOf(store.tags, i);
        System.arraycopy(other.tags, 0, copyOf, store.count, other.count);
        Object[] copyOf2 = Arrays.copyOf(store.values, i);
        System.arraycopy(other.values, 0, copyOf2, store.count, other.count);
        return new UnknownFieldStore(i, copyOf, copyOf2, true);
    }

    @Override
    public Object newBuilder() {
        return UnknownFieldStore.create();
    }

    @Override
    public void setBuilderToMessage(Object obj, Object obj2) {
        ((GeneratedMessageLite) obj).unknownFields = (UnknownFieldStore) obj2;
    }

    @Override
    public void setToMessage(Object obj, Object obj2) {
        ((GeneratedMessageLite) obj).unknownFields = (UnknownFieldStore) obj2;
    }

    @Override
    public boolean shouldDiscardUnknownFields(ProtoReader reader) {
        // Unknown fields are always kept, whatever the reader.
        return false;
    }

    @Override
    public Object toImmutable(Object obj) {
        UnknownFieldStore store = (UnknownFieldStore) obj;
        store.mutable = false;
        return store;
    }

    @Override
    public void writeAsMessageSetTo(Object obj, ProtoWriter writer) throws CodedOutputStream.OutOfSpaceException {
        UnknownFieldStore store = (UnknownFieldStore) obj;
        Objects.requireNonNull(store);
        Objects.requireNonNull(writer);
        // Each entry is written as a message-set item keyed by its field number, with its value
        // passed exactly as stored.
        for (int i = 0; i < store.count; i++) {
            ((CodedProtoWriter) writer).writeItem(store.tags[i] >>> 3, store.values[i]);
        }
    }

    @Override
    public void writeTo(Object obj, ProtoWriter writer) throws CodedOutputStream.OutOfSpaceException {
        ((UnknownFieldStore) obj).writeTo(writer);
    }

    /**
     * Wire type 5 marks a 32-bit fixed value. For example, field 1 gets tag 13.
     */
    @Override
    public void addFixed32(Object obj, int i, int i2) {
        ((UnknownFieldStore) obj).storeField((i << 3) | 5, Integer.valueOf(i2));
    }
}
