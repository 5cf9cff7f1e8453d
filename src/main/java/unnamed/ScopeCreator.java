/*
 * Rebuilds Google Play services Scope objects from a Parcel. A header read gives the end position,
 * and fields are consumed until it is reached: id 1 is the version code, id 2 is the scope URI,
 * and any other id is skipped. finishHeader then runs with that end before the Scope is built.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

public final class ScopeCreator implements Parcelable.Creator {
     @Override
     public final Object createFromParcel(Parcel in) {
          int end = ParcelReader.readHeader(in);
          // Missing fields keep these defaults, so a parcel with no field 2 yields a Scope with a
          // null URI.
          int versionCode = 0;
          String scopeUri = null;

          while(in.dataPosition() < end) {
               int param = in.readInt();
               // The lower 16 bits hold the field id.
               switch(65535 & param) {
               case 1:
                    versionCode = ParcelReader.readIntField(in, param);
                    break;
               case 2:
                    scopeUri = ParcelReader.readStringField(in, param);
                    break;
               default:
                    ParcelReader.skipUnknownField(in, param);
               }
          }

          ParcelReader.finishHeader(in, end);
          return new Scope(versionCode, scopeUri);
     }

     @Override
     public final Object[] newArray(int size) {
          return new Scope[size];
     }
}
