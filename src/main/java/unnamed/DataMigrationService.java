/*
 * Defines a Binder interface with five calls, for import and export locations and for clearing an
 * export, plus a client proxy that turns each call into a transaction. asInterface picks between
 * an in-process object and a Proxy; each Proxy method writes the interface token, sends a numbered
 * transaction, rethrows any remote exception from the reply, reads the result and recycles both
 * parcels.
 */
package unnamed;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DataMigrationService extends IInterface {
    public abstract void clearExport()
            throws RemoteException;

    public abstract String getExportPath()
            throws RemoteException;

    public abstract Uri getExportUri()
            throws RemoteException;

    public abstract String getImportPath()
            throws RemoteException;

    public abstract Uri getImportUri()
            throws RemoteException;

    public static abstract class Stub extends Binder implements DataMigrationService
    {
        public static final int DEFAULT_FLAGS;

        static
        {
            DEFAULT_FLAGS = 0;
        }

        /** The local object when the binder is in this process, else a Proxy over it. */
        public static DataMigrationService asInterface(IBinder binder)
        {
            // A null binder gives a null service rather than a proxy.
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns an object only when one was attached to this binder in
            // this process under the same descriptor.
            IInterface local = binder.queryLocalInterface("com.jaldalin.app.datamigration.IDataMigration");
            if (local instanceof DataMigrationService) {
                return (DataMigrationService) local;
            }
            return new Proxy(binder);
        }

        public static class Proxy
                implements DataMigrationService
        {
            /**
             * The binder every call is sent through; asBinder returns it too.
             */
            public IBinder remote;

            public Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return this.remote;
            }

            @Override
            public void clearExport()
                    throws RemoteException
            {
                // Parcels come from a shared pool and must be recycled once after use, which the
                // finally block does even when transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    // The token goes first so the receiving side can check which interface the
                    // call is meant for.
                    data.writeInterfaceToken("com.jaldalin.app.datamigration.IDataMigration");
                    // Transaction code 5 selects clearExport; the getters use codes 1 to 4, and
                    // the receiving side must use the same numbering. Flags 0 makes a two-way call
                    // that waits for the reply.
                    if (!this.remote.transact(5, data, reply, 0)) {
                        int flags = Stub.DEFAULT_FLAGS;
                    }
                    // readException rethrows an exception the remote side wrote into the reply;
                    // clearExport has no result to read.
                    reply.readException();
                    return;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getExportPath()
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.jaldalin.app.datamigration.IDataMigration");
                    // Code 1 fetches the export path as a string, which may be null.
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int flags = Stub.DEFAULT_FLAGS;
                    }
                    reply.readException();
                    // Read only after readException, since the reply starts with the exception
                    // header.
                    String str = reply.readString();
                    return str;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Uri getExportUri()
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.jaldalin.app.datamigration.IDataMigration");
                    // Code 2 returns the export location as a Uri.
                    if (!this.remote.transact(2, data, reply, 0)) {
                        int flags = Stub.DEFAULT_FLAGS;
                    }
                    reply.readException();
                    // The reply holds an int marker before the Uri: nonzero means a Uri follows
                    // and is rebuilt with Uri.CREATOR, zero means null.
                    if (reply.readInt() != 0) {
                        return Uri.CREATOR.createFromParcel(reply);
                    }
                    return null;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getImportPath()
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.jaldalin.app.datamigration.IDataMigration");
                    // Code 3 returns the import path as a string.
                    if (!this.remote.transact(3, data, reply, 0)) {
                        int flags = Stub.DEFAULT_FLAGS;
                    }
                    reply.readException();
                    String str = reply.readString();
                    return str;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Uri getImportUri()
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.jaldalin.app.datamigration.IDataMigration");
                    // Code 4 returns the import location, with the same marker-then-Uri reply
                    // layout as getExportUri.
                    if (!this.remote.transact(4, data, reply, 0)) {
                        int flags = Stub.DEFAULT_FLAGS;
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        return Uri.CREATOR.createFromParcel(reply);
                    }
                    return null;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
};
