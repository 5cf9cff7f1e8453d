/*
 * An Rx consumer that casts each received object to Throwable and logs it with a fixed NFC
 * sensor-retrieval error message.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

public final class SensorErrorLogger implements Consumer<Object> {
    public static final SensorErrorLogger INSTANCE = new SensorErrorLogger();

    @Override
    public final void accept(Object o) {
        Throwable throwable = (Throwable) o;
        Logger.tree.logError(throwable, "[NFC][Sensor] Error retrieving sensor.", new Object[0]);
    }
}
