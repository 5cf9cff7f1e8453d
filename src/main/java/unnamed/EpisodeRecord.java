package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The glucose episodes that have ended since the alarm state was last stored.
 */
public final class EpisodeRecord {
    public final List<AlarmEpisode> ended = new ArrayList<>();
}
