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

    /** Whether the text holds anything besides white space. */
    public static boolean hasText(CharSequence text) {
        return text != null && text.toString().trim().length() > 0;
    }

    /** Whether the text can name a reminder: it holds anything besides white space. */
    public static boolean isValidName(CharSequence text) {
        return hasText(text);
    }
}
