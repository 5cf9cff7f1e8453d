package unnamed;

import java.util.Date;

/**
 * The alarm on screen: its type ("high", "low", "fix_low" or "signal_loss"), the glucose value
 * that raised it and when.
 */
public final class PresentAlarmState {
    public final String type;
    public final double value;
    public final long time;

    public PresentAlarmState(String type, double value, long time) {
        this.type = type;
        this.value = value;
        this.time = time;
    }

    @Override
    public String toString() {
        return "type= '" + type + "'\nvalue: " + value + "\npresented: " + new Date(time);
    }
}
