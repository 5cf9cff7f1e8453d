/*
 * A growable list of primitive booleans, kept in an array plus a separate size count, so only the
 * first size slots are list elements. Every mutating method calls ensureMutable before touching
 * the array, and structural changes increment the inherited modCount. When the array is full,
 * single-element adds grow it to a length computed from the current size, while bulk adds from
 * another BooleanArrayList grow it to exactly the combined size. The boxed get, set, add and
 * remove methods convert between Boolean objects and the primitive storage so the class can act as
 * a java.util.List.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.RandomAccess;

public final class BooleanArrayList extends ProtoAbstractList implements ProtoInternal.BooleanList, RandomAccess, PrimitiveCollection {
    public static final BooleanArrayList EMPTY;
    /**
     * Slots from index size up to array.length are spare capacity. They are never read as
     * elements, and after a removal they may still hold old values.
     */
    public boolean[] array;
    public int size;

    static {
        BooleanArrayList booleanArrayList = new BooleanArrayList(new boolean[0], 0);
        EMPTY = booleanArrayList;
        // Clears the mutable flag on the shared zero-length instance, which is the flag that
        // ensureMutable checks.
        booleanArrayList.mutable = false;
    }

    public BooleanArrayList() {
        // Starts with room for 10 elements and no contents.
        this(new boolean[10], 0);
    }

    public void addBoolean(boolean z) {
        ensureMutable();
        int i = this.size;
        boolean[] current = this.array;
        if (i == current.length) {
            // The new length comes from StringConcat.mulDivAdd on the current size, and only the
            // live elements are copied over.
            boolean[] grown = new boolean[StringConcat.mulDivAdd(i, 3, 2, 1)];
            System.arraycopy(current, 0, grown, 0, this.size);
            this.array = grown;
        }
        boolean[] target = this.array;
        int i2 = this.size;
        this.size = i2 + 1;
        target[i2] = z;
    }

    public final void checkIndex(int i) {
        // Valid indexes run from 0 to size-1. For example, with size 3 both 3 and -1 are rejected.
        if (i < 0 || i >= this.size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(i));
        }
    }

    public final String outOfBoundsMessage(int i) {
        // The message combines the requested index and the current size, for example index 5 with
        // size 3.
        StringBuilder concatStringIntString = StringConcat.concatStringIntString("Index:", i, ", Size:");
        concatStringIntString.append(this.size);
        return concatStringIntString.toString();
    }

    @Override
    public ProtoInternal.BooleanList copyWithCapacity(int i) {
        // The new capacity must fit every current element. Arrays.copyOf either pads the copy with
        // false or drops spare slots, so for size 4 and capacity 8 the copy has 8 slots and the
        // first 4 are filled.
        if (i >= this.size) {
            return new BooleanArrayList(Arrays.copyOf(this.array, i), this.size);
        }
        throw new IllegalArgumentException();
    }

    @Override
    public void add(int i, Object o) {
        boolean booleanValue = (Boolean) o;
        ensureMutable();
        // Unlike checkIndex, an index equal to size is accepted here and means appending at the
        // end.
        if (i < 0 || i > this.size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(i));
        }
        int i2 = this.size;
        boolean[] current = this.array;
        // With spare room, the tail shifts right by one in place. Otherwise both halves are copied
        // into a larger array, leaving a gap at i.
        if (i2 < current.length) {
            System.arraycopy(current, i, current, i + 1, i2 - i);
        } else {
            boolean[] grown = new boolean[StringConcat.mulDivAdd(i2, 3, 2, 1)];
            System.arraycopy(current, 0, grown, 0, i);
            System.arraycopy(this.array, i, grown, i + 1, this.size - i);
            this.array = grown;
        }
        this.array[i] = booleanValue;
        this.size++;
        this.modCount++;
    }

    @Override
    public boolean add(Object o) {
        addBoolean((Boolean) o);
        return true;
    }

    @Override
    public boolean addAll(Collection collection) {
        ensureMutable();
        Charset charset = ProtoInternal.CHARSET;
        Objects.requireNonNull(collection);
        // Only another BooleanArrayList gets the bulk array copy. Any other collection goes
        // through the inherited path.
        if (!(collection instanceof BooleanArrayList)) {
            return super.addAll(collection);
        }
        BooleanArrayList booleanArrayList = (BooleanArrayList) collection;
        int i = booleanArrayList.size;
        // An empty source leaves the list and modCount unchanged and reports no change.
        if (i == 0) {
            return false;
        }
        int i2 = this.size;
        // Guards against the combined size overflowing an int. For example, size Integer.MAX_VALUE
        // - 1 plus 2 new elements throws OutOfMemoryError.
        if (Integer.MAX_VALUE - i2 >= i) {
            int i3 = i2 + i;
            boolean[] current = this.array;
            // Grows to exactly the combined size, with no extra headroom.
            if (i3 > current.length) {
                this.array = Arrays.copyOf(current, i3);
            }
            System.arraycopy(booleanArrayList.array, 0, this.array, this.size, booleanArrayList.size);
            this.size = i3;
            this.modCount++;
            return true;
        }
        throw new OutOfMemoryError();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BooleanArrayList)) {
            return super.equals(obj);
        }
        BooleanArrayList booleanArrayList = (BooleanArrayList) obj;
        // Only the first size elements of each list are compared, so differences in spare capacity
        // don't matter.
        if (this.size != booleanArrayList.size) {
            return false;
        }
        boolean[] other = booleanArrayList.array;
        for (int i = 0; i < this.size; i++) {
            if (this.array[i] != other[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object get(int i) {
        checkIndex(i);
        return Boolean.valueOf(this.array[i]);
    }

    @Override
    public int hashCode() {
        int i = 1;
        // Uses the List.hashCode scheme: start at 1, then for each element compute 31 times the
        // running value plus the element's hash from ProtoInternal.hashBoolean.
        for (int i2 = 0; i2 < this.size; i2++) {
            i = (i * 31) + ProtoInternal.hashBoolean(this.array[i2]);
        }
        return i;
    }

    @Override
    public boolean remove(Object obj) {
        ensureMutable();
        for (int i = 0; i < this.size; i++) {
            // Only the first matching element is removed, and the search stops there.
            if (obj.equals(Boolean.valueOf(this.array[i]))) {
                boolean[] current = this.array;
                System.arraycopy(current, i + 1, current, i, this.size - i - 1);
                this.size--;
                this.modCount++;
                return true;
            }
        }
        return false;
    }

    @Override
    public void removeRange(int i, int i2) {
        ensureMutable();
        // The start index is inclusive and the end index exclusive. For example, with size 5,
        // removing 1 to 3 copies slots 3 and 4 down to 1 and 2, and size becomes 3.
        if (i2 >= i) {
            boolean[] current = this.array;
            System.arraycopy(current, i2, current, i, this.size - i2);
            this.size -= i2 - i;
            this.modCount++;
            return;
        }
        throw new IndexOutOfBoundsException("toIndex < fromIndex");
    }

    @Override
    public int size() {
        return this.size;
    }

    /**
     * Uses the given array directly rather than copying it, so the caller must pass a size no
     * larger than array.length.
     */
    public BooleanArrayList(boolean[] array, int i) {
        this.array = array;
        this.size = i;
    }

    @Override
    public Object remove(int i) {
        ensureMutable();
        checkIndex(i);
        boolean[] current = this.array;
        boolean z = current[i];
        int i2 = this.size;
        // Removing the last element needs no shift, because only size shrinks.
        if (i < i2 - 1) {
            System.arraycopy(current, i + 1, current, i, i2 - i - 1);
        }
        this.size--;
        this.modCount++;
        return Boolean.valueOf(z);
    }

    @Override
    public Object set(int i, Object o) {
        // Replaces the element in place and returns the old value, leaving size and modCount
        // unchanged.
        boolean booleanValue = (Boolean) o;
        ensureMutable();
        checkIndex(i);
        boolean[] current = this.array;
        boolean z = current[i];
        current[i] = booleanValue;
        return Boolean.valueOf(z);
    }
}
