/*
 * A shared, stateless error handler for Rx subscriptions that logs a failed agreement text
 * download, with its throwable, through the app logger.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Logs a failed agreement text download.
 */
public final class AgreementTextErrorConsumer implements Consumer<Throwable> {
    public static final AgreementTextErrorConsumer INSTANCE = new AgreementTextErrorConsumer();

    @Override
    public void accept(Throwable error) {
        Logger.tree.error(error, "Agreement text download failed");
    }
}
