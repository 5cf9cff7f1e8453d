/*
 * An immutable hc0 that holds an event id, its r90 transport context and its event payload. The
 * constructor throws NullPointerException for a null context or event, while the id may be any
 * long. equals accepts any hc0 and compares through its a(), b() and c() accessors, so it can
 * match other hc0 implementations that hold the same values. hashCode mixes the same three fields.
 */
package unnamed;

import java.util.Objects;

public final class PersistedEventValue extends hc0 {
    public final EventPayload event;
    public final long id;
    public final r90 transportContext;

    public PersistedEventValue(long id, r90 transportContext, EventPayload event) {
        this.id = id;
        Objects.requireNonNull(transportContext, "Null transportContext");
        this.transportContext = transportContext;
        Objects.requireNonNull(event, "Null event");
        this.event = event;
    }

    @Override
    public EventPayload a() {
        return this.event;
    }

    @Override
    public long b() {
        return this.id;
    }

    @Override
    public r90 c() {
        return this.transportContext;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof hc0)) {
            return false;
        }
        hc0 persistedEvent = (hc0) obj;
        if (this.id != persistedEvent.b() || !this.transportContext.equals(persistedEvent.c()) || !this.event.equals(persistedEvent.a())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        long id = this.id;
        // The long id is folded to an int by XORing its high and low halves. Each field is then
        // mixed in with XOR and multiplication by 1000003. For example, id 1 gives 1 ^ 1000003 =
        // 1000002 before the first multiply.
        return ((((((int) (id ^ (id >>> 32))) ^ 1000003) * 1000003) ^ this.transportContext.hashCode()) * 1000003) ^ this.event.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder T = StringConcat.newBuilderFromString("PersistedEvent{id=");
        T.append(this.id);
        T.append(", transportContext=");
        T.append(this.transportContext);
        T.append(", event=");
        T.append(this.event);
        T.append("}");
        return T.toString();
    }
}
