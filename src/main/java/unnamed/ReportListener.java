/*
 * Registers callbacks that hear which item index changed.
 */
package unnamed;

public interface ReportListener {

    void registerCallback(Callback callback);
    void unregisterCallback(Callback callback);

    abstract class Callback {
        public abstract void onItemChanged(ReportListener callback, int index);
    }
}
