/*
 * Reads a ParcelableDeviceRequest from a parcel section made of tagged fields, bounded by an end
 * position taken from the header. Each field header carries its id in the low 16 bits. Ids 1 to 5
 * fill status info, two flags, an int array and an extra int. Fields may come in any order or be
 * absent, in which case they keep their null, false or 0 defaults.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResultParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtils.readHeader(parcel);
        StatusInfo statusInfo = null;
        int extraValue = 0;
        boolean firstFlag = false;
        boolean secondFlag = false;
        int[] values = null;
        // Loops until the position reaches the end offset read from the section header.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // For example, header 0x00080004 masks to field id 4.
            int fieldId = 65535 & header;
            if (fieldId == 1) {
                statusInfo = ParcelUtils.readParcelable(parcel, header, StatusInfo.CREATOR);
            } else if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId == 4) {
                        // For the array, size is the field's byte length. After createIntArray the
                        // position is set to start plus size, so the next header is read exactly
                        // at the field's end. Size 0 leaves values null.
                        int size = ParcelUtils.readSize(parcel, header);
                        int dataPosition = parcel.dataPosition();
                        if (size == 0) {
                            values = null;
                        } else {
                            values = parcel.createIntArray();
                            parcel.setDataPosition(size + dataPosition);
                        }
                    } else if (fieldId != 5 ) {
                        // Unknown ids are skipped rather than treated as errors, so parcels with
                        // extra fields still read.
                        ParcelUtils.skipField(parcel, header);
                    } else {
                        extraValue = ParcelUtils.readInt(parcel, header);
                    }
                } else {
                    secondFlag = ParcelUtils.readBoolean(parcel, header);
                }
            } else {
                firstFlag = ParcelUtils.readBoolean(parcel, header);
            }
        }
        // Checks the final position against the end read from the header.
        ParcelUtils.ensureAtEnd(parcel, end);
        return new ParcelableDeviceRequest(statusInfo, firstFlag, secondFlag, values, extraValue);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ParcelableDeviceRequest[i];
    }
}
