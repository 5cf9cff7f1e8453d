package unnamed;

import java.util.Date;

/**
 * The alarm taken off the screen last: its type and when.
 */
public final class ClearAlarmState {
    public final String type;
    public final long time;

    public ClearAlarmState(String type, long time) {
        this.type = type;
        this.time = time;
    }

    @Override
    public String toString() {
        return "type= '" + type + "'\ncleared: " + new Date(time);
    }
}
