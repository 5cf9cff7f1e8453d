package unnamed;

import com.j256.ormlite.field.DatabaseField;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * Base of every stored sensor record. Each row keeps a CRC over the bytes its subclass writes, so
 * a row changed behind the program's back fails isValid when it is read again.
 */
public abstract class StoredRecord {
    @DatabaseField(canBeNull = false, columnName = "CRC")
    private long crc;

    /**
     * Writes the record's stored values in a fixed order; the CRC is taken over these bytes.
     */
    public abstract void writeContent(DataOutputStream out) throws IOException;

    /**
     * Recomputes the CRC after a change of any stored value.
     */
    public final void updateCrc() {
        crc = computeCrc();
    }

    public final boolean isValid() {
        return crc == computeCrc();
    }

    private long computeCrc() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            writeContent(out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        CRC32 crc32 = new CRC32();
        crc32.update(bytes.toByteArray());
        return crc32.getValue();
    }
}
