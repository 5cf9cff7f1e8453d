/*
 * Rebuilds a ServiceInfo2 from a parcel by reading tagged fields up to the end position that the
 * header gives, then builds the object from whatever was found.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class ServiceInfoCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.readHeader(parcel);
      // Fields missing from the parcel keep these defaults: null name and binder, and false for
      // both flags.
      String name = null;
      IBinder binder = null;
      boolean flagI = false;
      boolean flagII = false;

      while (parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // The low 16 bits of each header give the field id, so 65539 & 65535 = 3 selects flagI;
         // unknown ids are skipped.
         switch (65535 & header) {
            case 1:
               name = ParcelReader.readString(parcel, header);
               break;
            case 2:
               binder = ParcelReader.readBinder(parcel, header);
               break;
            case 3:
               flagI = ParcelReader.readBoolean(parcel, header);
               break;
            case 4:
               flagII = ParcelReader.readBoolean(parcel, header);
               break;
            default:
               ParcelReader.skipField(parcel, header);
         }
      }

      // Runs after the loop so ParcelReader can compare the final position with end.
      ParcelReader.checkEnd(parcel, end);
      return new ServiceInfo2(name, binder, flagI, flagII);
   }

   @Override
   public final Object[] newArray(int size) {
      return new ServiceInfo2[size];
   }
}
