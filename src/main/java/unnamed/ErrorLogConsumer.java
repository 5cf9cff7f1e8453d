package unnamed;

import com.torvodor.app.ui.notes.NotesEntryActivity;

import java.util.regex.Pattern;

public final class ErrorLogConsumer implements ResultConsumer {
    public static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

    @Override
    public final void accept(Object obj) {
        Throwable throwable = (Throwable)obj;
        Pattern pattern = NotesEntryActivity.VALUE_PATTERN;
        Object[] args = new Object[0];
        // Logs the throwable at debug level with no format arguments.
        Logger.TREE.d(throwable, "(2) We got an error", args);
    }
}
