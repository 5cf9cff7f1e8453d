package unnamed;

/**
 * Static helpers shared across the app.
 */
public final class AnnotationReader {
    private AnnotationReader() {
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
