/*
 * Immutable parcelable record of profile fields, written to a Parcel through ParcelUtils with each
 * field tagged by an id; CREATOR is a RecordCreator. Of the two constructors, the first checks the
 * key with checkNotEmpty and turns an empty name into null. The second stores every argument as
 * given and takes lastUpdated after visible rather than after source. writeToParcel wraps all
 * fields between one begin and finish header pair. Fixed-size fields get a header of id and byte
 * size, and two fields are left out entirely when null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public final class ProfileRecord extends AbstractSafeParcelable
{
    public final String key;

    public final String displayName;

    public final String source;

    public final long lastUpdated;

    public final String label;

    public final long startTime;

    public final long endTime;

    public final String note;

    public final boolean enabled;

    public final boolean visible;

    public final String url;

    public final long minValue;

    public final long maxValue;

    public final int count;

    public final boolean flagOne;

    public final boolean flagTwo;

    public final String extra;

    public final Boolean optionalFlag;

    public final long timestamp;

    public final List<String> tags;

    public final String firstName;

    public final String lastName;

    /**
     * Android's Parcelable contract needs this static CREATOR field to rebuild instances from a
     * parcel.
     */
    public static final Parcelable.Creator<ProfileRecord> CREATOR = new RecordCreator();

    public ProfileRecord(String key, String name, String source, long lastUpdated, String label,
            long startTime, long endTime, String note, boolean enabled, boolean visible,
            String url, long minValue, long maxValue, int count, boolean flagOne, boolean flagTwo,
            String extra, Boolean optionalFlag, long timestamp, List<String> tags,
            String firstName, String lastName) {
        // The key is validated before anything is stored; the second constructor skips this check.
        ParcelUtils.checkNotEmpty(key);
        this.key = key;
        // TextUtils.isEmpty is true for both null and "", so either input ends up stored as null.
        this.displayName = TextUtils.isEmpty(name) ? null : name;
        this.source = source;
        this.lastUpdated = lastUpdated;
        this.label = label;
        this.startTime = startTime;
        this.endTime = endTime;
        this.note = note;
        this.enabled = enabled;
        this.visible = visible;
        this.url = url;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.count = count;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.extra = extra;
        this.optionalFlag = optionalFlag;
        this.timestamp = timestamp;
        this.tags = tags;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned start position must be handed to finishObjectHeader after the last field,
        // which closes the object; every field write has to fall between the two calls.
        int start = ParcelUtils.beginObjectHeader(parcel, 20293);
        // Field ids run from 2 to 25 with no 17 or 20, and lastUpdated goes out as id 11 after the
        // booleans, so the id order differs from the declaration order.
        ParcelUtils.writeString(parcel, 2, key, false);
        ParcelUtils.writeString(parcel, 3, displayName, false);
        ParcelUtils.writeString(parcel, 4, source, false);
        ParcelUtils.writeString(parcel, 5, label, false);
        long startTimeValue = startTime;
        // A fixed-size field writes a header of its id and byte size, 8 for a long, followed by
        // the raw value.
        ParcelUtils.writeHeader(parcel, 6, 8);
        parcel.writeLong(startTimeValue);
        long endTimeValue = endTime;
        ParcelUtils.writeHeader(parcel, 7, 8);
        parcel.writeLong(endTimeValue);
        ParcelUtils.writeString(parcel, 8, note, false);
        boolean enabledValue = enabled;
        // Booleans go out as 4-byte ints, 1 for true and 0 for false.
        ParcelUtils.writeHeader(parcel, 9, 4);
        parcel.writeInt(enabledValue ? 1 : 0);
        boolean visibleValue = visible;
        ParcelUtils.writeHeader(parcel, 10, 4);
        parcel.writeInt(visibleValue ? 1 : 0);
        long lastUpdatedValue = lastUpdated;
        ParcelUtils.writeHeader(parcel, 11, 8);
        parcel.writeLong(lastUpdatedValue);
        ParcelUtils.writeString(parcel, 12, url, false);
        long minValueValue = minValue;
        ParcelUtils.writeHeader(parcel, 13, 8);
        parcel.writeLong(minValueValue);
        long maxValueValue = maxValue;
        ParcelUtils.writeHeader(parcel, 14, 8);
        parcel.writeLong(maxValueValue);
        int countValue = count;
        ParcelUtils.writeHeader(parcel, 15, 4);
        parcel.writeInt(countValue);
        boolean flagOneValue = flagOne;
        ParcelUtils.writeHeader(parcel, 16, 4);
        parcel.writeInt(flagOneValue ? 1 : 0);
        boolean flagTwoValue = flagTwo;
        ParcelUtils.writeHeader(parcel, 18, 4);
        parcel.writeInt(flagTwoValue ? 1 : 0);
        ParcelUtils.writeString(parcel, 19, extra, false);
        // A null optionalFlag writes nothing under id 21, so its absence in the parcel is what
        // marks null, while false is written as 0.
        Boolean bool = optionalFlag;
        if (bool != null) {
            ParcelUtils.writeHeader(parcel, 21, 4);
            parcel.writeInt(bool.booleanValue() ? 1 : 0);
        }
        long timestampValue = timestamp;
        ParcelUtils.writeHeader(parcel, 22, 8);
        parcel.writeLong(timestampValue);
        List<String> list = tags;
        // A null tags list likewise omits id 23. A non-null list, even an empty one, is wrapped in
        // its own begin and finish header pair around writeStringList.
        if (list != null) {
            int tagsStart = ParcelUtils.beginObjectHeader(parcel, 23);
            parcel.writeStringList(list);
            ParcelUtils.finishObjectHeader(parcel, tagsStart);
        }
        ParcelUtils.writeString(parcel, 24, firstName, false);
        ParcelUtils.writeString(parcel, 25, lastName, false);
        // Closes the outer object opened at the top, using the saved start position.
        ParcelUtils.finishObjectHeader(parcel, start);
    }

    /**
     * Stores every argument as given, with no key check and no empty-name mapping; lastUpdated
     * comes after visible here, not after source as in the other constructor.
     */
    public ProfileRecord(String key, String displayName, String source, String label, long startTime,
            long endTime, String note, boolean enabled, boolean visible, long lastUpdated,
            String url, long minValue, long maxValue, int count, boolean flagOne, boolean flagTwo,
            String extra, Boolean optionalFlag, long timestamp, List<String> tags,
            String firstName, String lastName) {
        this.key = key;
        this.displayName = displayName;
        this.source = source;
        this.lastUpdated = lastUpdated;
        this.label = label;
        this.startTime = startTime;
        this.endTime = endTime;
        this.note = note;
        this.enabled = enabled;
        this.visible = visible;
        this.url = url;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.count = count;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.extra = extra;
        this.optionalFlag = optionalFlag;
        this.timestamp = timestamp;
        this.tags = tags;
        this.firstName = firstName;
        this.lastName = lastName;
    }
}
