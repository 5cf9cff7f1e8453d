/*
 * Parcelable status with a flag, a name and an error code, written as numbered fields 1 to 3
 * inside one header block.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ErrorCodeMapping;

public final class ParcelableErrorStatus extends AbstractSafeParcelable {
  public final boolean enabled;
  public final String name;
  public static final Parcelable.Creator<ParcelableErrorStatus> CREATOR =
      new ErrorStatusCreator();
  public final int errorCode;

  public ParcelableErrorStatus(final boolean enabled, final String name, final int errorCode) {
    this.enabled = enabled;
    this.name = name;
    // The stored code is whatever ErrorCodeMapping.fromCode maps the argument to, so it can differ
    // from the value passed in.
    this.errorCode = ErrorCodeMapping.fromCode(errorCode).code;
  }

  @Override
  public final void writeToParcel(final Parcel parcel, final int n) {
    final int j = ParcelUtils.beginHeader(parcel, 20293);
    ParcelUtils.writeFieldHeader(parcel, 1, 4);
    // The flag goes out as int 1 or 0 under field 1.
    parcel.writeInt(this.enabled ? 1 : 0);
    ParcelUtils.writeString(parcel, 2, this.name, false);
    ParcelUtils.writeFieldHeader(parcel, 3, 4);
    parcel.writeInt(this.errorCode);
    ParcelUtils.endHeader(parcel, j);
  }
}
