/*
 * Client-side binder proxy that sends a getService request as one synchronous transaction on the
 * wrapped IBinder and rethrows any failure unchanged.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

/**
 * The implementation of the proxy for {@link GmsServiceBroker}.
 */
public final class GmsServiceBrokerProxy implements GmsServiceBroker {

    public final IBinder binder;

    public GmsServiceBrokerProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    @Override
    public final void getService(ServiceCallbacks callbacks, GetServiceRequest request) {
        try {
            final Parcel data = Parcel.obtain();
            final Parcel response = Parcel.obtain();

            // The data parcel gets the interface token, the callbacks binder, a 1 ahead of the
            // request marking it present, then the request; readException rethrows any exception
            // the remote call reported.
            try {
                data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
                data.writeStrongBinder((BinderStub) callbacks);
                data.writeInt(1);
                request.writeToParcel(data, 0);
                binder.transact(46, data, response, 0);
                response.readException();
            } finally {
                response.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            // Every failure leaves unwrapped, including a ClassCastException when callbacks isn't
            // a BinderStub.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows the binder's checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
