/*
 * Parcelable reply carrying a version, a service binder, the connection account and two access
 * flags, written field by field through ParcelUtils.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A response with the service information
 */
public final class ServiceResponse extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ServiceResponse> CREATOR = new ServiceResponseCreator();

    /**
     * Version of the class {@code ServiceResponse}
     */
    public final int version;

    /**
     * Instance of interface {@code ServiceInterface}
     */
    public IBinder binder;

    /**
     * {@code ConnectionAccount} represented in the current connection
     */
    public ConnectionAccount account;

    public boolean hasAccess;

    public boolean hasConsent;

    public ServiceResponse(int version, IBinder binder, ConnectionAccount account, boolean hasAccess,
                    boolean hasConsent) {
        this.version = version;
        this.binder = binder;
        this.account = account;
        this.hasAccess = hasAccess;
        this.hasConsent = hasConsent;
    }

    /**
     * Converts the binder to a ServiceInterface on each call and returns null when there is no
     * binder.
     */
    public final ServiceInterface getInterface() {
        if (binder == null) return null;
        return ServiceInterface.ServiceInterfaceHelper.asInterface(binder);
    }

    @Override
    public final boolean equals(Object object) {
        if (object == null) return false;
        if (this == object) return true;
        if (!(object instanceof ServiceResponse)) return false;
        final ServiceResponse other = (ServiceResponse) object;
        // Equality uses only the account and the interface; version, hasAccess and hasConsent are
        // ignored, and account must be non-null on the receiver.
        return account.equals(other.account)
                && ParcelUtils.objectsEqual(getInterface(), other.getInterface());
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The start value from beginObjectHeader must be passed to finishObjectHeader at the end;
        // fields are tagged 1 to 5 in the order version, binder, account, hasAccess, hasConsent.
        final int start = ParcelUtils.beginObjectHeader(parcel, 20293);
        ParcelUtils.writeHeader(parcel, 1, 4);
        parcel.writeInt(version);
        ParcelUtils.writeBinder(parcel, 2, binder, false);
        ParcelUtils.writeParcelable(parcel, 3, account, flags, false);
        ParcelUtils.writeHeader(parcel, 4, 4);
        // Booleans are written as the int 1 or 0.
        parcel.writeInt(hasAccess ? 1 : 0);
        ParcelUtils.writeHeader(parcel, 5, 4);
        parcel.writeInt(hasConsent ? 1 : 0);
        ParcelUtils.finishObjectHeader(parcel, start);
    }
}
