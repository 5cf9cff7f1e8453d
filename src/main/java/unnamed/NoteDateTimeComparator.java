package unnamed;

import com.torvodor.app.database.NoteEntity;

import java.util.Comparator;

/**
 * Orders notes by their own local wall-clock time, newest first, as the notes queries order by
 * UTC time.
 */
public final class NoteDateTimeComparator implements Comparator<NoteEntity> {
    public static final NoteDateTimeComparator INSTANCE = new NoteDateTimeComparator();

    @Override
    public int compare(NoteEntity first, NoteEntity second) {
        return second.getDateTime().toLocalDateTime().compareTo(first.getDateTime().toLocalDateTime());
    }
}
