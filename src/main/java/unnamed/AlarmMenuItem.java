/*
 * Holds one alarm row's display state and carries it between screens as a Parcelable.
 * writeToParcel writes the nine fields in a fixed order, and CREATOR reads them back in that same
 * order into the constructor. Anyone adding a field must change both sides at the same position.
 */
package unnamed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the alarm settings list: the alarm's title resource, whether it is on, its status
 * and threshold texts and its tone. Handed to the detail screens as the "MenuItem" extra.
 */
public class AlarmMenuItem implements Parcelable {
    public int title;
    public boolean enabled;
    public String statusText;
    public String thresholdText;
    public boolean selected;
    public String typeName;
    public String soundName;
    public int typeIndex;
    /**
     * Boxed, so a row may have no sound index at all.
     */
    public Integer soundIndex;

    public AlarmMenuItem(int title, boolean enabled, String statusText, String thresholdText, boolean selected,
            String typeName, String soundName, int typeIndex, Integer soundIndex) {
        this.title = title;
        this.enabled = enabled;
        this.statusText = statusText;
        this.thresholdText = thresholdText;
        this.selected = selected;
        this.typeName = typeName;
        this.soundName = soundName;
        this.typeIndex = typeIndex;
        this.soundIndex = soundIndex;
    }

    /**
     * title is a string resource id, resolved against the given context.
     */
    public String getTitle(Context context) {
        return context.getString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(title);
        // Booleans travel as the ints 1 or 0, and any nonzero int reads back as true.
        out.writeInt(enabled ? 1 : 0);
        out.writeString(statusText);
        out.writeString(thresholdText);
        out.writeInt(selected ? 1 : 0);
        out.writeString(typeName);
        out.writeString(soundName);
        out.writeInt(typeIndex);
        // writeValue records the value's type along with it, so a null soundIndex comes back as
        // null rather than failing.
        out.writeValue(soundIndex);
    }

    public static final Creator<AlarmMenuItem> CREATOR = new Creator<AlarmMenuItem>() {
        @Override
        public AlarmMenuItem createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads follow the write order
            // exactly. Swapping any two reads would shift every later field into the wrong slot.
            return new AlarmMenuItem(in.readInt(), in.readInt() != 0, in.readString(), in.readString(),
                    in.readInt() != 0, in.readString(), in.readString(), in.readInt(),
                    (Integer) in.readValue(Integer.class.getClassLoader()));
        }

        @Override
        public AlarmMenuItem[] newArray(int size) {
            return new AlarmMenuItem[size];
        }
    };
}
