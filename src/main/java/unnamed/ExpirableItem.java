/*
 * Abstract Parcelable base for stored items with a label and an expiry DateTime, both mapped as
 * ORMLite columns, the expiry as "expireTimeUTC".
 */
package unnamed;

import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import org.joda.time.DateTime;

public abstract class ExpirableItem implements Parcelable {
    @DatabaseField(columnName = "expireTimeUTC")
    public DateTime expireDateTime;

    @DatabaseField
    public String label;

    @Override
    public int describeContents() {
        return 0;
    }
}
