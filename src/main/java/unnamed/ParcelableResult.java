/*
 * Parcelable wrapper of an int version and a Payload, written in safe-parcel form through
 * ParcelUtils. The single-argument constructor fixes version to 1.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableResult extends AbstractSafeParcelable {

    public final Payload payload;
    public final int version;

    public static final Parcelable.Creator<ParcelableResult> CREATOR = new ParcelableResultCreator();

    public ParcelableResult(final int version, final Payload payload) {
        this.version = version;
        this.payload = payload;
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        final int headerStart = ParcelUtils.beginObjectHeader(parcel, 20293);
        final int version = this.version;
        // Field 1 is declared with length 4, matching the int written next; field 2 holds the
        // payload, and the header opened above is finished last.
        ParcelUtils.writeHeader(parcel, 1, 4);
        parcel.writeInt(version);
        ParcelUtils.writeParcelable(parcel, 2, this.payload, flags, false);
        ParcelUtils.finishObjectHeader(parcel, headerStart);
    }

    public ParcelableResult(final Payload payload) {
        this.version = 1;
        this.payload = payload;
    }
}
