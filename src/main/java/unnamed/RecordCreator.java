/*
 * Rebuilds a ProfileRecord from a Parcel written as tagged fields. createFromParcel reads where
 * the object's fields end, then loops over field headers, sending each one on its id to a typed
 * ParcelUtils reader. After the loop it checks that reading stopped at that end, then passes every
 * field to the constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class RecordCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop reads field headers until dataPosition reaches this end position.
        int end = ParcelUtils.readHeaderEnd(parcel);
        // These defaults stand for any field id absent from the parcel: flags 9 and 16 start true,
        // long11 starts at Integer.MIN_VALUE as a long, string25 starts non-null, and all others
        // start at zero, false or null.
        boolean flag9 = true;
        boolean flag16 = true;
        boolean flag10 = false;
        int int15 = 0;
        boolean flag18 = false;
        long long6 = 0L;
        long long7 = 0L;
        long long13 = 0L;
        long long14 = 0L;
        long long22 = 0L;
        String string2 = null;
        String string3 = null;
        String string4 = null;
        String string5 = null;
        String string8 = null;
        String string12 = null;
        String string19 = null;
        Boolean flag21 = null;
        ArrayList<String> list23 = null;
        String string24 = null;
        String string25 = "";
        long long11 = -2147483648L;
        while (parcel.dataPosition() < end) {
            final int v = parcel.readInt();
            // The id is the low 16 bits of the header, so a header of 0x00080002 gives id 2 and
            // fills string2. The whole header is still passed to each reader.
            switch (0xFFFF & v) {
                default: {
                    // Ids with no case here, such as 17 and 20, are skipped using their header, so
                    // extra fields do not stop parsing.
                    ParcelUtils.skipField(parcel, v);
                    break;
                }
                case 2: {
                    string2 = ParcelUtils.readString(parcel, v);
                    break;
                }
                case 3: {
                    string3 = ParcelUtils.readString(parcel, v);
                    break;
                }
                case 4: {
                    string4 = ParcelUtils.readString(parcel, v);
                    break;
                }
                case 5: {
                    string5 = ParcelUtils.readString(parcel, v);
                    break;
                }
                case 6: {
                    long6 = ParcelUtils.readLong(parcel, v);
                    break;
                }
                case 7: {
                    long7 = ParcelUtils.readLong(parcel, v);
                    break;
                }
                case 8: {
                    string8 = ParcelUtils.readString(parcel, v);
                    break;
                }
                case 9: {
                    flag9 = ParcelUtils.readBoolean(parcel, v);
                    break;
                }
                case 10: {
                    flag10 = ParcelUtils.readBoolean(parcel, v);
                    break;
                }
                case 11: {
                    long11 = ParcelUtils.readLong(parcel, v);
                    break;
                }
                case 12: {
                    string12 = ParcelUtils.readString(parcel, v);
                    break;
                }
                case 13: {
                    long13 = ParcelUtils.readLong(parcel, v);
                    break;
                }
                case 14: {
                    long14 = ParcelUtils.readLong(parcel, v);
                    break;
                }
                case 15: {
                    int15 = ParcelUtils.readInt(parcel, v);
                    break;
                }
                case 16: {
                    flag16 = ParcelUtils.readBoolean(parcel, v);
                    break;
                }
                case 18: {
                    flag18 = ParcelUtils.readBoolean(parcel, v);
                    break;
                }
                case 19: {
                    string19 = ParcelUtils.readString(parcel, v);
                    break;
                }
                case 21: {
                    // nullable boolean: a size of 0 means it was written as null
                    int size = ParcelUtils.readSize(parcel, v);
                    if (size == 0) {
                        flag21 = null;
                        break;
                    }
                    // Checks the size against 4 bytes, the width of the int read next; any nonzero
                    // int becomes true.
                    ParcelUtils.checkSize(parcel, size, 4);
                    flag21 = (parcel.readInt() != 0);
                    break;
                }
                case 22: {
                    long22 = ParcelUtils.readLong(parcel, v);
                    break;
                }
                case 23: {
                    list23 = ParcelUtils.readStringList(parcel, v);
                    break;
                }
                case 24: {
                    string24 = ParcelUtils.readString(parcel, v);
                    break;
                }
                case 25: {
                    string25 = ParcelUtils.readString(parcel, v);
                    break;
                }
            }
        }
        // Runs after the loop, so a mismatch between the final position and the recorded end is
        // caught before any record is built.
        ParcelUtils.ensureAtEnd(parcel, end);
        // Arguments go in ascending field-id order. Many neighbouring fields share a type (several
        // Strings, several longs), so a reordering would still compile but would mix values.
        return new ProfileRecord(string2, string3, string4, string5, long6, long7, string8, flag9, flag10, long11, string12, long13, long14, int15, flag16, flag18, string19, flag21, long22, list23, string24, string25);
    }

    @Override
    public final Object[] newArray(int size) {
        // Array sized as requested for the Parcelable array contract; Java fills its elements with
        // null.
        return new ProfileRecord[size];
    }
}
