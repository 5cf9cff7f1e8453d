/*
 * Logs what it is given as a Throwable, with a fixed sensor-activation message, through one shared
 * RxJava Consumer instance; anything not a Throwable fails the cast.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

public final class AlarmErrorLogger implements Consumer<Object> {
    public static final AlarmErrorLogger INSTANCE = new AlarmErrorLogger();

    @Override
    public final void accept(Object o) {
        Logger.tree.logError((Throwable) o, "[NFC][Sensor] Error activating sensor.", new Object[0]);
    }
}
