package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Shared consumer that logs an error of a stream whose failure the screen does not show.
 */
public final class ErrorConsumer implements Consumer<Throwable> {
    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    @Override
    public void accept(Throwable error) {
        Logger.tree.logError(error, "Error loading the scan result chart", new Object[0]);
    }
}
