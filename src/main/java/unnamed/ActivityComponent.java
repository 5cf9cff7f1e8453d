package unnamed;

/**
 * The app's DI component as screens and jobs receive it (implemented by AppComponent2): it fills
 * the injected fields of the classes that ask for members injection.
 */
public interface ActivityComponent {
}
