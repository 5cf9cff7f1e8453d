/*
 * A dex reference paired with an index that can be ordered against other indexed references.
 */
package unnamed;

public interface IndexedReference extends DexReference, Comparable<IndexedReference> {
    @Override
    boolean equals(Object obj);

    @Override
    int hashCode();

    int getIndex();

    DexReference getReference();
}
