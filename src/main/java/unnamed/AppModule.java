package unnamed;

/**
 * A module of the app's DI graph (AppComponent2). Its factories build their values themselves and
 * only check that the module is present, so the module holds no state.
 */
public final class AppModule {
}
