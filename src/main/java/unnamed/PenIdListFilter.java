package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.NovoPen;

import java.util.List;

/**
 * Accepts the pens whose system ids are in the list.
 */
public final class PenIdListFilter implements NovoPenManager.NovoPenFilter {
    public final List<Long> ids;

    public PenIdListFilter(List<Long> ids) {
        this.ids = ids;
    }

    @Override
    public boolean matches(NovoPen pen) {
        return ids.contains(pen.getSystemId());
    }
}
