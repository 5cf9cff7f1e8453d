/*
 * Returns a BackendTransformer for a name given as a string.
 */
package unnamed;

public interface ResourceFactoryLookup {

    BackendTransformer lookup(String clazz);
}
