/* Stand-in for the crash reporting service (not available): messages and errors are logged. */
package unnamed;

public final class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Logger.tag("ErrorReporter").info("%s", message);
    }

    public void report(Throwable error) {
        Logger.tag("ErrorReporter").error(error, "Reported error");
    }
}
