/*
 * Chooses which agreement the user is asked to accept next, for injection.
 */
package unnamed;

import java.util.ArrayList;
import javax.inject.Provider;

/**
 * The first agreement the user has still to accept (null when all are).
 */
public final class DefaultAlarmFactory implements Provider<Agreement> {
    public final AppModuleBase module;
    public final Provider<ArrayList<Agreement>> agreements;

    public DefaultAlarmFactory(AppModuleBase module, Provider<ArrayList<Agreement>> agreements) {
        this.module = module;
        this.agreements = agreements;
    }

    @Override
    public Agreement get() {
        // The list is fetched from its provider on each call and walked in its own order. Example:
        // [accepted, pending A, pending B] gives A. An empty list gives null.
        for (Agreement agreement : agreements.get()) {
            if (!agreement.isAccepted()) {
                return agreement;
            }
        }
        return null;
    }
}
