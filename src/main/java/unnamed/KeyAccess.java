/*
 * Gives a key as a proto message, plus whether it is valid.
 */
package unnamed;

public interface KeyAccess {
    ProtoMessage getKey();
    boolean isValid();
}
