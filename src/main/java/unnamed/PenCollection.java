/*
 * Persists a list of pens by Java serialization into one file under the storage folder named in
 * the service locator's config. load returns an empty list when the file is absent, and otherwise
 * the deserialized list copied into a fresh ArrayList. store overwrites the file with a copy of
 * the given list, and delete removes the file if it exists.
 */
package unnamed;

import com.pelbera.digitalhealth.novopen.sdk.NovoPen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The registered pens, kept serialized in a file of the SDK's storage folder.
 */
public final class PenCollection<T extends NovoPen> {
    public static final PenCollection<NovoPen> INSTANCE = new PenCollection<>("registered_novopens.ser");

    public final String fileName;

    public PenCollection(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The path is rebuilt on each call, so the storage folder is read from the config when the
     * file is used, not when the collection is built.
     */
    private File file() {
        return new File(ServiceLocator.INSTANCE.config.storageDir, fileName);
    }

    @SuppressWarnings("unchecked")
    public List<T> load() throws IOException, ClassNotFoundException {
        File file = file();
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The cast is unchecked, so element types are not verified here; a wrong type shows up
            // only when an element is used.
            return new ArrayList<>((List<T>) in.readObject());
        }
    }

    public void store(List<T> pens) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()))) {
            out.writeObject(new ArrayList<>(pens));
        }
    }

    public void delete() throws IOException {
        File file = file();
        // A missing file counts as already deleted; only a failed delete of an existing file
        // throws.
        if (file.exists() && !file.delete()) {
            throw new IOException("Cannot delete " + file);
        }
    }
}
