package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Logs the error of a background query whose failure changes nothing on screen.
 */
public final class LogOnErrorConsumer implements Consumer<Throwable> {
    public static final LogOnErrorConsumer INSTANCE = new LogOnErrorConsumer();

    @Override
    public void accept(Throwable error) {
        Logger.LOG.error(error, "Request failed");
    }
}
