/*
 * Options type whose equals and hashCode both throw NoSuchMethodError whenever called.
 */
package unnamed;

public final  class UnsupportedKey implements ClientApi.Options {

    @Override public boolean equals(Object obj) {
        throw new NoSuchMethodError();
    }

    @Override public int hashCode() {
        throw new NoSuchMethodError();
    }
}
