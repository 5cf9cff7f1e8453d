package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Logs an error of the notes-entry food checkbox stream.
 */
public final class FoodCheckedErrorConsumer implements Consumer<Throwable> {
    public static final FoodCheckedErrorConsumer INSTANCE = new FoodCheckedErrorConsumer();

    @Override
    public final void accept(Throwable throwable) {
        Logger.tree.error(throwable, "Food checkbox stream failed", new Object[0]);
    }
}
