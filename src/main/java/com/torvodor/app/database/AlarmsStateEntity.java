/*
 * Records alarm state at one moment as a row of the ORMLite table alarms_state. For each alarm
 * kind (FixLow, Low, High and SignalLoss) it stores whether an episode is ongoing and whether the
 * alarm was cleared, user-cleared, presented or dismissed. Each row carries a UTC timestamp and
 * zone ID, from which getDateTime builds a cached zoned time. isSameState compares the flags of
 * two rows, and writeToParcel and the Parcel constructor copy every stored field in one fixed
 * order.
 */
package com.torvodor.app.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import unnamed.DatedEntity;

@DatabaseTable(tableName = "alarms_state")
public class AlarmsStateEntity implements DatedEntity, Parcelable
{
    /**
     * Lazily built cache for getDateTime; it is neither stored in the table nor parcelled.
     */
    public DateTime dateTime;

    @DatabaseField(columnName = "Id", generatedId = true)
    public int id;
    @DatabaseField(columnName = "timestampUTC")
    public long timestampUTC;

    @DatabaseField
    public String timeZoneLocal;

    // Alarm's state.
    @DatabaseField
    public boolean isFixLowEpisodeOngoing;
    /**
     * Unlike the other flags, the Cleared flags start true, so a freshly constructed state has
     * every alarm cleared and none presented.
     */
    @DatabaseField
    public boolean isFixLowAlarmCleared = true;
    @DatabaseField
    public boolean isFixLowAlarmUserCleared;
    @DatabaseField
    public boolean isFixLowAlarmPresented;
    @DatabaseField
    public boolean isFixLowAlarmDismissed;
    @DatabaseField
    public boolean isLowEpisodeOngoing;
    @DatabaseField
    public boolean isLowAlarmCleared = true;
    @DatabaseField
    public boolean isLowAlarmUserCleared;
    @DatabaseField
    public boolean isLowAlarmPresented;
    @DatabaseField
    public boolean isLowAlarmDismissed;
    @DatabaseField
    public boolean isHighEpisodeOngoing;
    @DatabaseField
    public boolean isHighAlarmCleared = true;
    @DatabaseField
    public boolean isHighAlarmUserCleared;
    @DatabaseField
    public boolean isHighAlarmPresented;
    @DatabaseField
    public boolean isHighAlarmDismissed;
    /**
     * SignalLoss has no single dismissed flag. It splits dismissal into automatic and user flags,
     * giving it six flags where each other kind has five.
     */
    @DatabaseField
    public boolean isSignalLossAlarmCleared = true;
    @DatabaseField
    public boolean isSignalLossAlarmUserCleared;
    @DatabaseField
    public boolean isSignalLossAlarmPresented;
    @DatabaseField
    public boolean isSignalLossAlarmAutoDismissed;
    @DatabaseField
    public boolean isSignalLossAlarmUserDismissed;
    @DatabaseField
    public boolean isSignalLossEpisodeOngoing;
    /**
     * Excluded from isSameState, so two states that differ only here compare as the same.
     */
    @DatabaseField
    public boolean isAlarmStateUpdated;

    /**
     * Keeps the field defaults, including every Cleared flag set to true.
     */
    public AlarmsStateEntity() {
    }

    @Override
	public DateTime getDateTime() {
        // Builds the value once from timestampUTC in the zone named by timeZoneLocal and keeps it;
        // later field changes do not update it.
        if (this.dateTime == null) {
            this.dateTime = new DateTime(this.timestampUTC).withZone(DateTimeZone.forID(this.timeZoneLocal));
        }
        return this.dateTime;
    }

    /**
     * Returns false for null; otherwise it returns true only if all 21 alarm flags match. It
     * ignores id, timestampUTC, timeZoneLocal, dateTime and isAlarmStateUpdated. For example, two
     * rows saved at different times with identical flags compare as the same, while a difference
     * in isHighAlarmPresented alone gives false.
     */
    public boolean isSameState(final AlarmsStateEntity alarmsState) {
        return alarmsState != null && (this.isFixLowEpisodeOngoing == alarmsState.isFixLowEpisodeOngoing && this.isFixLowAlarmCleared == alarmsState.isFixLowAlarmCleared && this.isFixLowAlarmUserCleared == alarmsState.isFixLowAlarmUserCleared && this.isFixLowAlarmPresented == alarmsState.isFixLowAlarmPresented && this.isFixLowAlarmDismissed == alarmsState.isFixLowAlarmDismissed && this.isLowEpisodeOngoing == alarmsState.isLowEpisodeOngoing && this.isLowAlarmCleared == alarmsState.isLowAlarmCleared && this.isLowAlarmUserCleared == alarmsState.isLowAlarmUserCleared && this.isLowAlarmPresented == alarmsState.isLowAlarmPresented && this.isLowAlarmDismissed == alarmsState.isLowAlarmDismissed && this.isHighEpisodeOngoing == alarmsState.isHighEpisodeOngoing && this.isHighAlarmCleared == alarmsState.isHighAlarmCleared && this.isHighAlarmUserCleared == alarmsState.isHighAlarmUserCleared && this.isHighAlarmPresented == alarmsState.isHighAlarmPresented && this.isHighAlarmDismissed == alarmsState.isHighAlarmDismissed && this.isSignalLossAlarmCleared == alarmsState.isSignalLossAlarmCleared && this.isSignalLossAlarmUserCleared == alarmsState.isSignalLossAlarmUserCleared && this.isSignalLossAlarmPresented == alarmsState.isSignalLossAlarmPresented && this.isSignalLossEpisodeOngoing == alarmsState.isSignalLossEpisodeOngoing && this.isSignalLossAlarmAutoDismissed == alarmsState.isSignalLossAlarmAutoDismissed && this.isSignalLossAlarmUserDismissed == alarmsState.isSignalLossAlarmUserDismissed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, timestamp and zone, then 22 flags of one byte each. The Parcel constructor
        // must read them in this same order, or every later flag shifts.
        dest.writeInt(this.id);
        dest.writeLong(this.timestampUTC);
        dest.writeString(this.timeZoneLocal);
        dest.writeByte((byte)(this.isFixLowEpisodeOngoing ? 1 : 0));
        dest.writeByte((byte)(this.isFixLowAlarmCleared ? 1 : 0));
        dest.writeByte((byte)(this.isFixLowAlarmUserCleared ? 1 : 0));
        dest.writeByte((byte)(this.isFixLowAlarmPresented ? 1 : 0));
        dest.writeByte((byte)(this.isFixLowAlarmDismissed ? 1 : 0));
        dest.writeByte((byte)(this.isLowEpisodeOngoing ? 1 : 0));
        dest.writeByte((byte)(this.isLowAlarmCleared ? 1 : 0));
        dest.writeByte((byte)(this.isLowAlarmUserCleared ? 1 : 0));
        dest.writeByte((byte)(this.isLowAlarmPresented ? 1 : 0));
        dest.writeByte((byte)(this.isLowAlarmDismissed ? 1 : 0));
        dest.writeByte((byte)(this.isHighEpisodeOngoing ? 1 : 0));
        dest.writeByte((byte)(this.isHighAlarmCleared ? 1 : 0));
        dest.writeByte((byte)(this.isHighAlarmUserCleared ? 1 : 0));
        dest.writeByte((byte)(this.isHighAlarmPresented ? 1 : 0));
        dest.writeByte((byte)(this.isHighAlarmDismissed ? 1 : 0));
        dest.writeByte((byte)(this.isSignalLossAlarmCleared ? 1 : 0));
        dest.writeByte((byte)(this.isSignalLossAlarmUserCleared ? 1 : 0));
        dest.writeByte((byte)(this.isSignalLossAlarmPresented ? 1 : 0));
        // The SignalLoss flags here follow a different order from their declarations, ending with
        // isSignalLossEpisodeOngoing just before isAlarmStateUpdated; the reader must match this
        // order.
        dest.writeByte((byte)(this.isSignalLossAlarmAutoDismissed ? 1 : 0));
        dest.writeByte((byte)(this.isSignalLossAlarmUserDismissed ? 1 : 0));
        dest.writeByte((byte)(this.isSignalLossEpisodeOngoing ? 1 : 0));
        dest.writeByte((byte)(this.isAlarmStateUpdated ? 1 : 0));
    }

    /**
     * Replaces the true defaults of the Cleared flags with the parcelled values; a byte counts as
     * true when it is non-zero.
     */
    public AlarmsStateEntity(Parcel in) {
        this.id = in.readInt();
        this.timestampUTC = in.readLong();
        this.timeZoneLocal = in.readString();
        this.isFixLowEpisodeOngoing = in.readByte() != 0;
        this.isFixLowAlarmCleared = in.readByte() != 0;
        this.isFixLowAlarmUserCleared = in.readByte() != 0;
        this.isFixLowAlarmPresented = in.readByte() != 0;
        this.isFixLowAlarmDismissed = in.readByte() != 0;
        this.isLowEpisodeOngoing = in.readByte() != 0;
        this.isLowAlarmCleared = in.readByte() != 0;
        this.isLowAlarmUserCleared = in.readByte() != 0;
        this.isLowAlarmPresented = in.readByte() != 0;
        this.isLowAlarmDismissed = in.readByte() != 0;
        this.isHighEpisodeOngoing = in.readByte() != 0;
        this.isHighAlarmCleared = in.readByte() != 0;
        this.isHighAlarmUserCleared = in.readByte() != 0;
        this.isHighAlarmPresented = in.readByte() != 0;
        this.isHighAlarmDismissed = in.readByte() != 0;
        this.isSignalLossAlarmCleared = in.readByte() != 0;
        this.isSignalLossAlarmUserCleared = in.readByte() != 0;
        this.isSignalLossAlarmPresented = in.readByte() != 0;
        this.isSignalLossAlarmAutoDismissed = in.readByte() != 0;
        this.isSignalLossAlarmUserDismissed = in.readByte() != 0;
        this.isSignalLossEpisodeOngoing = in.readByte() != 0;
        this.isAlarmStateUpdated = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild the entity from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<AlarmsStateEntity> CREATOR = new Parcelable.Creator<AlarmsStateEntity>() {
        public AlarmsStateEntity createFromParcel(Parcel source) {
            return new AlarmsStateEntity(source);
        }

        public AlarmsStateEntity[] newArray(int size) {
            return new AlarmsStateEntity[size];
        }
    };
}
