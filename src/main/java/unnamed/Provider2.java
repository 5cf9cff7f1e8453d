package unnamed;

/**
 * The provider type of the app's DI graph: javax.inject's Provider under the name the graph uses.
 */
public interface Provider2<T> extends javax.inject.Provider<T> {
}
