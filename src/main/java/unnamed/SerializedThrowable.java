/*
 * Captures a throwable's localized message, class name and transformed stack trace. It follows the
 * cause chain so that each cause becomes a nested instance, each transformed by the same
 * transformer.
 */
package unnamed;

public class SerializedThrowable {

    public final StackTraceElement[] stackTrace;
    public final String message;
    public final String className;
    public final SerializedThrowable cause;

    public SerializedThrowable(Throwable t, StackTraceTransformer stackTraceTransformer) {
        this.message = t.getLocalizedMessage();
        this.className = t.getClass().getName();
        this.stackTrace = stackTraceTransformer.transform(t.getStackTrace());

        Throwable cause = t.getCause();
        // Recursion stops at the first throwable whose cause is null.
        this.cause = (cause == null) ? null : new SerializedThrowable(cause, stackTraceTransformer);
    }
}
