/*
 * Parcelable request holding a StatusInfo, two flags, an optional id array and a version, written
 * as numbered fields 1 to 5 inside one header block; CREATOR supplies the read side.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

public class ParcelableDeviceRequest extends AbstractSafeParcelable {
  @RecentlyNonNull
  public static final Parcelable.Creator<ParcelableDeviceRequest> CREATOR =
      new ResultParcelCreator();
  public final StatusInfo request;
  public final boolean enabled;
  public final boolean forceFlag;
  public final int[] ids;
  public final int version;

  public ParcelableDeviceRequest(@RecentlyNonNull StatusInfo request, boolean enabled,
      boolean forceFlag, int[] ids, int version) {
    this.request = request;
    this.enabled = enabled;
    this.forceFlag = forceFlag;
    this.ids = ids;
    this.version = version;
  }

  @Override
  public void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
    // The position returned by beginHeader must be passed to the matching endHeader at the end;
    // field 4 nests its own begin/end pair inside this one.
    int startPos = ParcelUtils.beginHeader(parcel, 20293);
    ParcelUtils.writeParcelable(parcel, 1, this.request, flags, false);
    ParcelUtils.writeFieldHeader(parcel, 2, 4);
    // Booleans go out as int 1 or 0.
    parcel.writeInt(this.enabled ? 1 : 0);
    ParcelUtils.writeFieldHeader(parcel, 3, 4);
    parcel.writeInt(this.forceFlag ? 1 : 0);
    // A null ids array writes no field 4 at all rather than an empty one, so readers see the field
    // as absent.
    if (this.ids != null) {
      int idsPos = ParcelUtils.beginHeader(parcel, 4);
      parcel.writeIntArray(this.ids);
      ParcelUtils.endHeader(parcel, idsPos);
    }
    ParcelUtils.writeFieldHeader(parcel, 5, 4);
    parcel.writeInt(this.version);
    ParcelUtils.endHeader(parcel, startPos);
  }
}
