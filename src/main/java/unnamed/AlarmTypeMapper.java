package unnamed;

import com.torvodor.app.types.GlucoseNotificationType;

/**
 * The alarm a setting belongs to, from the serialized value of its notification type: 1 high, 2
 * low, 3 fixed low, 4 signal loss; 0 for anything else.
 */
public final class AlarmTypeMapper {
    private AlarmTypeMapper() {
    }

    public static int toAlarmType(int value) {
        for (GlucoseNotificationType type : GlucoseNotificationType.values()) {
            if (type.getSerializedValue() == value && value <= 4) {
                return value;
            }
        }
        return 0;
    }
}
