/*
 * Holds a Context, a LocationManager and a mutable LocationState with an enabled flag and a time
 * value.
 */
package unnamed;

import android.content.Context;
import android.location.LocationManager;

public class LocationHelper {
    public final Context context;
    public final LocationManager locationManager;
    public final LocationState state = new LocationState();

    public static LocationHelper instance;

    public static class LocationState {
        public boolean enabled;
        /**
         * Both LocationState fields start at false and 0 until callers set them.
         */
        public long lastFixTime;
    }

    public LocationHelper(Context context, LocationManager locationManager) {
        this.context      = context;
        this.locationManager = locationManager;
    }

}
