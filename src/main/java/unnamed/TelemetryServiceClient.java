/*
 * A client for the telemetry service built on GmsServiceClient. It overrides the base to supply
 * the service descriptor, start action, required features, minimum APK version and
 * binder-to-interface conversion.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class TelemetryServiceClient extends GmsServiceClient {
    public TelemetryServiceClient(Context context, Looper looper, ClientConfig config, ConnectionCallback connectionCallback, ConnectionFailureListener failureListener) {
        super(context, looper, 270, config, connectionCallback, failureListener);
    }

    @Override
    public final IInterface createInterface(IBinder iBinder) {
        // A null binder yields null rather than a proxy.
        if (iBinder == null) {
            return null;
        }
        // This descriptor must equal the one returned by getServiceDescriptor for the local lookup
        // to match.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        // A binder in the same process returns its local implementation, which is used directly;
        // otherwise calls go through a TelemetryServiceProxy that wraps the binder.
        if (queryLocalInterface instanceof TelemetryService) {
            return (TelemetryService) queryLocalInterface;
        }
        return new TelemetryServiceProxy(iBinder);
    }

    @Override
    public final ApiFeature[] getRequiredFeatures() {
        return ApiFeatures.TELEMETRY;
    }

    @Override
    public final int getMinApkVersion() {
        return 203390000;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }
}
