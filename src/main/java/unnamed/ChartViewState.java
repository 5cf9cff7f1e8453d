package unnamed;

import com.torvodor.app.database.NoteEntity;

import org.joda.time.DateTime;

/**
 * What a glucose chart shows after a load: its model (null when there is not enough data), the
 * real-time reading and the note to highlight, and the number of days with data (-1 when not
 * counted).
 */
public final class ChartViewState {
    public final ChartModelHolder model;
    public final ActivationResult<DateTime> realTimeReading;
    public final NoteEntity note;
    public final int dayCount;

    public ChartViewState(ChartModelHolder model, ActivationResult<DateTime> realTimeReading, NoteEntity note, int dayCount) {
        this.model = model;
        this.realTimeReading = realTimeReading;
        this.note = note;
        this.dayCount = dayCount;
    }
}
