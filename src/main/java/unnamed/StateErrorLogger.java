/*
 * Shared consumer that logs a sensor read error; accept casts its item to Throwable, so any other
 * object throws ClassCastException.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

public final class StateErrorLogger implements Consumer<Object> {
    public static final StateErrorLogger INSTANCE = new StateErrorLogger();

    @Override
    public final void accept(Object o) {
        Logger.tree.logError((Throwable) o, "[NFC][Sensor] Error reading sensor.", new Object[0]);
    }
}
