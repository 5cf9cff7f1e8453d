package unnamed;

import android.nfc.Tag;

import java.util.List;

/**
 * What an app can ask of the NovoPen SDK; results and errors reach the listeners.
 */
public interface NovoPenApi {
    void registerPen();

    void addListener(PenListener listener);

    void reloadRegisteredNovoPens();

    void removeListener(PenListener listener);

    void writeToTag(Tag tag, List<Long> ids, long now);

    void readFromTag(Tag tag, long now);

    void deleteLocalStorage();
}
