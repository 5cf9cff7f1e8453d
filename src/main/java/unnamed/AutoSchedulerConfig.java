/*
 * Immutable SchedulerConfig value that pairs a Clock with a Priority-keyed map. It exposes them
 * through the overridden accessors a() and c(), and gives value-style equals, hashCode and
 * toString.
 */
package unnamed;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import java.util.Map;

public final class AutoSchedulerConfig extends SchedulerConfig
{
    public final Clock clock;
    public final Map<Priority, a> values;
    
    public AutoSchedulerConfig(Clock clock, Map<Priority, a> values) {
        super();
        // Both arguments are required; a null clock is reported before values is checked.
        if (clock != null) {
            this.clock = clock;
            if (values != null) {
                this.values = values;
                return;
            }
            throw new NullPointerException("Null values");
        }
        throw new NullPointerException("Null clock");
    }

    @Override
    public Clock a() {
        return this.clock;
    }

    @Override
    public Map<Priority, a> c() {
        return this.values;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (o == this) {
            result = true;
        }
        else if (o instanceof SchedulerConfig == false) {
            result = false;
        }
        else {
            SchedulerConfig schedulerConfig = (SchedulerConfig)o;
            if (!this.clock.equals(schedulerConfig.a()) || !this.values.equals(schedulerConfig.c())) {
                return false;
            }
        }
        return result;
    }
    
    @Override
    public int hashCode() {
        // Multiplication binds tighter than XOR, so this is ((clock hash ^ 0xF4243) * 1000003) ^
        // values hash; 0xF4243 is 1000003 in hex.
        return (this.clock.hashCode() ^ 0xF4243) * 1000003 ^ this.values.hashCode();
    }
    
    @Override
    public String toString() {
        return StringBuilderHelper.newBuilder("SchedulerConfig{clock=").append(this.clock).append(", values=").append(this.values).append("}").toString();
    }
}
