package unnamed;

import com.torvodor.app.types.ConsentType;

/**
 * A consent answer to send to the web service: accepted or not, and which consent.
 */
public final class ConsentUpdate {
    public final boolean value;
    public final ConsentType kind;

    public ConsentUpdate(boolean value, ConsentType kind) {
        this.value = value;
        this.kind = kind;
    }
}
