/*
 * A named, owned and substitutable element that exposes a list of session entries and an active
 * flag.
 */
package unnamed;

import java.util.List;

public interface SessionState extends Element, NamedElement, OwnedElement, Substitutable<SessionState> {
    List<SessionEntry> getEntries();

    boolean isActive();
}
