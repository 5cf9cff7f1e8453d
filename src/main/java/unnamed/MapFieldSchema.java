/*
 * The operations a map-valued field needs: viewing stored data as a map, checking and changing
 * mutability, merging two values, sizing a serialized entry and fetching entry metadata.
 */
package unnamed;

import java.util.Map;

public interface MapFieldSchema {
    Map<?, ?> asMap(Object obj);

    Map<?, ?> asMutableMap(Object obj);

    Object forMapData(Object obj);

    MapEntryDescriptor.Metadata<?, ?> forMapMetadata(Object obj);

    int getSerializedSizeOfEntry(int i, Object obj, Object obj2);

    boolean isImmutable(Object obj);

    Object mergeFrom(Object obj, Object obj2);

    Object toImmutable(Object obj);
}
