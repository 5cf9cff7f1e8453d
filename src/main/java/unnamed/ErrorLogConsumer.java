/*
 * Logs each error it receives at debug level through Logger.TREE with a fixed message and no
 * format arguments.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import com.torvodor.app.ui.notes.NotesEntryActivity;

import java.util.regex.Pattern;

public final class ErrorLogConsumer implements Consumer<Object> {
    public static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

    @Override
    public final void accept(Object obj) {
        // Anything that is not a Throwable fails the cast with ClassCastException.
        Throwable throwable = (Throwable)obj;
        Pattern pattern = NotesEntryActivity.decimalPattern;
        Object[] args = new Object[0];
        Logger.TREE.d(throwable, "(2) We got an error", args);
    }
}
