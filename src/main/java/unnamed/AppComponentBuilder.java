package unnamed;

/**
 * Builder slot of AppComponent2's constructor; App builds the component directly and passes null.
 */
public final class AppComponentBuilder {
}
