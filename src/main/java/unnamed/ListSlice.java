/*
 * A lazy sequential list over a span of a byte source, given by an offset and an item count, whose
 * items are decoded only as an iterator reaches them. size returns the count without reading
 * anything. readNext casts the list to EncodedItemSection.Items and decodes against its owner's
 * file, so every concrete list must be of that type.
 */
package unnamed;

import java.util.AbstractSequentialList;
import java.util.ListIterator;

public abstract class ListSlice<T> extends AbstractSequentialList<T> {
    public final int length;
    public final int offset;
    public final ByteSource source;

    public ListSlice(ByteSource source, int i, int i2) {
        this.source = source;
        this.offset = i;
        this.length = i2;
    }

    @Override
    public SliceIterator<T> listIterator(int i) {
        SliceIterator<T> iterator = new SliceIterator<T>(this.source, this.offset, this.length) {
            @Override
            public T readNext(BufferReader reader, int i2) {
                // items are decoded against the section that owns this slice
                return (T) AnnotationReader.readItem(((EncodedItemSection.Items) ListSlice.this).getOwner().file, reader);
            }
        };
        // Positioning decodes each earlier item, so listIterator(3) reads three items before
        // returning and the cost grows linearly with the position.
        for (int i2 = 0; i2 < i; i2++) {
            iterator.next();
        }
        return iterator;
    }

    @Override
    public int size() {
        return this.length;
    }

    @Override
    public ListIterator<T> listIterator() {
        return listIterator(0);
    }
}
