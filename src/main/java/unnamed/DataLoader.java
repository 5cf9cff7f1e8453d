/*
 * Lists the available entry keys and opens one key as an Opener, which later yields the entry
 * itself.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public interface DataLoader<T extends DataEntry> {

    public interface Opener<T extends DataEntry> {
        T get();
    }

    List<String> listKeys() throws IOException;
    Opener<T> open(String s) throws IOException;
}
