package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Logs an error of the notes-entry dose type selections.
 */
public final class DoseTypeErrorConsumer implements Consumer<Throwable> {
    public static final DoseTypeErrorConsumer INSTANCE = new DoseTypeErrorConsumer();

    @Override
    public final void accept(Throwable throwable) {
        Logger.tree.error(throwable, "Dose type selection failed", new Object[0]);
    }
}
