/*
 * Rebuilds a TimedCounters from a parcel by reading id-tagged fields up to the end position from
 * the header. Ids 1 to 3 fill three int counters and ids 4 and 5 fill two long times.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class TimedCountersCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.readHeader(parcel);
      // Any field that is absent from the parcel stays 0.
      int firstCounter = 0;
      int secondCounter = 0;
      int thirdCounter = 0;
      long firstTime = 0L;
      long secondTime = 0L;

      while (parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // Only the low 16 bits select the field, so header 65540 gives 4 and fills firstTime;
         // unknown ids are skipped, not rejected.
         switch (65535 & header) {
            case 1:
               firstCounter = ParcelReader.readInt(parcel, header);
               break;
            case 2:
               secondCounter = ParcelReader.readInt(parcel, header);
               break;
            case 3:
               thirdCounter = ParcelReader.readInt(parcel, header);
               break;
            case 4:
               firstTime = ParcelReader.readLong(parcel, header);
               break;
            case 5:
               secondTime = ParcelReader.readLong(parcel, header);
               break;
            default:
               ParcelReader.skipField(parcel, header);
         }
      }

      // Runs after the loop so ParcelReader can compare the final position with end.
      ParcelReader.checkEnd(parcel, end);
      TimedCounters counters = new TimedCounters(firstCounter, secondCounter, thirdCounter, firstTime, secondTime);
      return counters;
   }

   @Override
   public final Object[] newArray(int size) {
      // Returns an array of the requested length with every slot null.
      return new TimedCounters[size];
   }
}
