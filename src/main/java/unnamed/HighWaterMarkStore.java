package unnamed;

import com.torvodor.app.database.UploadDataSentEntity;

/**
 * The upload high water marks kept in the app database (the highest ids already sent).
 */
public final class HighWaterMarkStore {
    public final NavigationHelper database;

    public HighWaterMarkStore(NavigationHelper database) {
        this.database = database;
    }

    /**
     * Forgets the real-time reading mark, so the next upload sends the real-time readings again
     * from the first one.
     */
    public void reset() {
        UploadDataSentEntity marks = database.getUploadDataSent();
        marks.maxRealtimeReadingId = 0;
        database.saveUploadDataSent(marks);
    }
}
